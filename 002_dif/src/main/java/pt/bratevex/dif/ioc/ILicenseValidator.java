/*
 * Reports premium and standard registration as boxed Boolean values rather than primitives.
 */
package pt.bratevex.dif.ioc;

public interface ILicenseValidator {

	public Boolean isRegisteredPremium();

	public Boolean isRegisteredStandart();
}
