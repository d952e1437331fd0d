package pt.bratevex.dif.dem.annotations.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import pt.bratevex.dif.dem.annotations.metaannotations.Primary;
import pt.bratevex.dif.dem.objects.parameters.ParameterContext;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;

/**
 * <p>
 * The <param>Parameter</param> annotation can be used for stage <param>@Execute</param>, <param>@CustomParameters</param> and {@link Validator} method parameters, as well as for stage field and network access object field elements
 * </p>
 * <p>
 * Remark:
 * 
 * <list>
 * <li>At least one of these elements must be specified for each server parameter:</li>
 * <li>Parameter ID unicity is guaranteed only inside their {@link ParameterContext}.</li>
 * <li>Valid {@link Validator} methods parameters can only be of type Parameter, and must specify, and not ignore ({@link ParameterScope#IGNORE}), the parameter ID.</li>
 * </list>
 * </p>
 * 
 */

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Primary
public @interface Parameter {

	/**
	 * <p>
	 * The <param>constraints</param> element allows specifying validation to be executed on the parameter
	 * </p>
	 */
	String constraints() default "CGID:Parameter ommited";

	/**
	 * <p>
	 * The <param>context</param> element allows explicitly specifying the parameter context, defaults to the execution context, {@value ParameterContext.SERVICE}.
	 * </p>
	 * 
	 * @return a <param>ParameterContext</param>
	 * @see ParameterContext#FORM
	 * @see ParameterContext#PERSISTENT
	 * @see ParameterContext#SERVICE
	 */
	ParameterContext context() default ParameterContext.SERVICE;

	/**
	 * <p>
	 * The <param>defaultValue</param> element contains the parameter default value (Default value will be used when parameter is accessed).
	 * </p>
	 * 
	 * <p>
	 * Remark: Only String fields and arrays can be used.
	 * </p>
	 * 
	 */
	String defaultValue() default "CGID:Parameter ommited";

	/**
	 * <p>
	 * The <param>id</param> element contains the parameter ID
	 * </p>
	 */
	String id() default "CGID:Must generate ID from lower-case class name";

	/**
	 * <p>
	 * The <param>linkToForm</param> element allows specifying a field within the stage whose value will be used to update the parameter value, prior to validation.
	 * </p>
	 * 
	 * <p>
	 * Remark: Only String fields from stage Object can be linked.
	 * </p>
	 * 
	 * @return (optional) - a <param>fully qualified field</param> e.g. pt.test.formtest.PersonMigratorStage.parentAS
	 */
	String linkToForm() default "CGID:Parameter ommited";

	/**
	 * <p>
	 * The <param>regexp</param> element allows specifying regular expressions that form and parameter values validation.
	 * </p>
	 */
	String[] regexp() default {};

	/**
	 * <p>
	 * The <param>scope</param> element allows explicitly specifying the parameter context, defaults to {@value ParameterScope.REQUEST}
	 * </p>
	 * 
	 * @return a <param>ParameterScope</param>
	 * @see ParameterScope#IGNORE
	 * @see ParameterScope#REQUEST
	 * @see ParameterScope#SERVICE
	 */
	ParameterScope scope() default ParameterScope.REQUEST;

	/**
	 * <p>
	 * The <param>trusted</param> element indicates if the parameter is trusted or not
	 * </p>
	 * 
	 * NOTE: This flag is only used when DIF is configured to force every parameter sent from the Browser to be signed. By default this is NOT true
	 * 
	 */
	boolean trusted() default false;
}
