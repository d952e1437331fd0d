package pt.bratevex.dif.utils.extensions;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

/**
 * Captcha check against the DIF context. Validity means the value the user submitted matches the
 * required value, both obtained from the context.
 */
public interface ICaptcha
{

  /** Id to use in the field identifier */
  public static final String CAPTCHA_INPUT_ID      = "captchaValue";

  /** The name of the flag to be added to the DIF context as a request parameter */
  public static final String CAPTCHA_PRESENT       = "captcha_field_present";

 
 
  /**
   * Obtain the inputted captcha value
   * @param context the DIF context
   * @return the value inputed by the user
   */
  public String getCaptchaSubmitedValue(IDIFContext context);

 /**
  * Obtain the CAPTCHA required value 
  * @param context the DIF context
  * @return the required value
  */

  public String getCaptchaRequiredValue(IDIFContext context);


  /**
   * Validates inputed captcha using DIF context
   * @param context the DIF context
   * @return true if inputed value matches captcha value
   */

  public boolean isCaptchaValueValid(IDIFContext context);
}
