/*
 * Holds the HTTP security settings as one bean: SQL injection blocking, parameter normalization
 * and sanitization, token client and lifetime, report mail targets and response header values. It
 * is read once through the IoC registry and cached in a static field. getInstance resolves the
 * IConfigurations implementation from DIFIoCRegistry, asks it to read this class and keeps the
 * result, and applyHTTPSecurityHeaders copies the three header properties onto a servlet response.
 * Each public constructor and method body is wrapped in before/after calls to
 * DIFCoreTracingAspect, each fed a static join point descriptor that ajc$preClinit fills during
 * class initialization, so that step must finish before any member is used.
 */
package pt.bratevex.dif.utils.security.configuration;

import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;
import pt.bratevex.dif.utils.logging.DIFExceptionLogAspect;
import pt.bratevex.dif.utils.logging.DIFIoCLogAspect;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigLOVValues;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;
import pt.bratevex.utils.ioc.IIoCRegistry;

/**
 * getInstance passes HTTPSecurityConfiguration.class to readConfiguration, so these class-level
 * annotations travel with the class object and are available to the configurations implementation
 * when it resolves where the values live.
 */
@ConfigID("dif2")
@ConfigSectionID("Security/HTTP")
@ConfigVirtualPathForNode("dif2/Security/HTTP")
public class HTTPSecurityConfiguration {

	/**
	 * Shared cache for the whole JVM class loader. It stays null until a read succeeds and is set
	 * back to null after a failed read, so each later getInstance call tries the lookup again
	 * instead of caching the failure.
	 */
	private static HTTPSecurityConfiguration instance;

	/**
	 * Boxed types are used for every flag, so a property the reader did not fill stays null.
	 * Callers that unbox one into a primitive boolean would then throw NullPointerException.
	 */
	private Boolean blockSQLInjection;

	private String embeddedModeKey;

	private Boolean parameterNormalization;

	private Boolean restrictAccessToReservedWorkstations;

	private String securityViolationMailReportDestination;

	private String securityViolationMailReportTestingDestination;

	private String tokenClient;

	/**
	 * Held as milliseconds in an Integer. The getter's default of 600000 works out as 600000 /
	 * 1000 = 600 seconds, or 10 minutes. Neither the setter nor the getter checks the range, so
	 * zero, negative or null values pass through unchanged.
	 */
	private Integer tokenExpirationTimeInMilliseconds;

	private String tokenSecret;

	private Boolean validateRequestAuthorizations;

	/**
	 * This field and xFrameOptions and xssProtection are the only properties read by
	 * applyHTTPSecurityHeaders; each one becomes the value of one response header.
	 */
	private String xContentTypeOptions;

	private String xFrameOptions;

	private Boolean xssParameterSanitization;

	private String xssParameterSanitizationAPI;

	private Boolean xssParameterSanitizationUnescapeHTMLWhiteListCharacters;

	private String xssProtection;

	/**
	 * Static join point descriptors, numbered 0 to 34, one for the constructor, getInstance,
	 * applyHTTPSecurityHeaders and each of the 32 getters and setters (3 + 16 × 2 = 35). Each body
	 * hands its own descriptor to DIFCoreTracingAspect so the advice can tell which execution it
	 * is tracing.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;
	private static JoinPoint.StaticPart ajc$tjp_25;
	private static JoinPoint.StaticPart ajc$tjp_26;
	private static JoinPoint.StaticPart ajc$tjp_27;
	private static JoinPoint.StaticPart ajc$tjp_28;
	private static JoinPoint.StaticPart ajc$tjp_29;
	private static JoinPoint.StaticPart ajc$tjp_30;
	private static JoinPoint.StaticPart ajc$tjp_31;
	private static JoinPoint.StaticPart ajc$tjp_32;
	private static JoinPoint.StaticPart ajc$tjp_33;
	private static JoinPoint.StaticPart ajc$tjp_34;

	static {
		// Must run before any constructor or method, because every traced body reads one of the
		// ajc$tjp fields; until this call they are all null.
		ajc$preClinit();
	}

	/**
	 * Public no-argument constructor; it sets no fields, so every property starts null until
	 * setters or the configuration reader assign it.
	 */
	public HTTPSecurityConfiguration() {
		// Fires the tracing after-advice with descriptor 0 once construction finishes, which
		// happens for every instance, including one built by the configuration reader.
		DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(ajc$tjp_0) ;
	}

	/**
	 * Lazily reads the configuration through the IoC registry; returns null when reading fails.
	 */
	@ConfigIgnore
	public static HTTPSecurityConfiguration getInstance() {

		// The try/finally pairs the before-advice on the next line with the after-advice in the
		// finally block, so the trace is closed even when the body returns early or throws.
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_1) ;
			// Only a call that finds the cache empty touches the registry; once an instance is
			// stored, later calls return it directly. Two threads arriving while it is still null
			// can both run the lookup, and the last assignment wins.
			if(instance == null) {
				try {
					// DIFIoCLogAspect brackets the registry lookup: a before call, then an
					// after-returning call that receives the registry it got back.
					DIFIoCLogAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$1$7bb2981() ;
					IIoCRegistry registry = DIFIoCRegistry.getRegistry();
					DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$2$7bb2981(registry) ;
					Class interfaceClass = IConfigurations.class;
					// The implementation is looked up by the IConfigurations interface. The next
					// advice call receives both the requested interface and whatever object came
					// back, so a wrong or missing binding shows up in the IoC log.
					Object implementation = registry.getImplementation(interfaceClass);
					DIFIoCLogAspect.aspectOf().ajc$afterReturning$pt_bratevex_dif_utils_logging_DIFIoCLogAspect$3$d91053a0(interfaceClass, implementation) ;
					// If the registry returns an object that does not implement IConfigurations,
					// this cast throws ClassCastException. The Exception handler below catches it,
					// and getInstance then returns null.
					IConfigurations configurations = (IConfigurations) implementation;
					// The reader receives the class itself and returns an Object, cast back here.
					// A reader that throws or returns another type ends in the catch block,
					// leaving the cache empty.
					instance = (HTTPSecurityConfiguration) configurations.readConfiguration(HTTPSecurityConfiguration.class);
				}
				catch (Exception exception) {
					// The exception-log advice runs only when DIFExceptionLogAspect's control-flow
					// counter reports that execution is not inside the flow it tracks.
					if(!DIFExceptionLogAspect.ajc$cflowCounter$0.isValid()) {
						DIFExceptionLogAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFExceptionLogAspect$1$8737490a(exception) ;
					}
					Exception e = exception;
					e.printStackTrace();
					// Restores the invariant that a failed read leaves the cache empty, so the
					// next getInstance call starts the whole lookup again.
					instance = null;
				}
			}
			// Can be null after a failure, so callers such as those invoking
			// applyHTTPSecurityHeaders on the result must check before dereferencing.
			return instance;
		}
		finally {
			// Closes the trace opened with descriptor 1, on the normal return path as well as the
			// failure path.
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_1) ;
		}
	}

	/**
	 * Each header is written only when StringUtils.isNotBlank accepts its value, so clearing a
	 * property suppresses its header. HttpServletResponse.setHeader replaces any earlier value of
	 * the same name. If the getters' defaults are in effect, the response gets X-XSS-Protection
	 * "1; mode=block", X-Content-Type-Options "nosniff" and X-Frame-Options "DENY".
	 */
	public void applyHTTPSecurityHeaders(HttpServletResponse httpResponse) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_2) ;
			// Values are read through the getters, not the fields, so each read also passes
			// through the tracing advice. A null httpResponse fails only once some header value is
			// non-blank.
			if(StringUtils.isNotBlank(getXssProtection())) {
				httpResponse.setHeader("X-XSS-Protection", getXssProtection());
			}
			// Same check-then-set pattern as above; a blank value leaves any
			// X-Content-Type-Options header already on the response unchanged.
			if(StringUtils.isNotBlank(getxContentTypeOptions())) {
				httpResponse.setHeader("X-Content-Type-Options", getxContentTypeOptions());
			}
			// The X-Frame-Options value is copied exactly as configured, with no check against a
			// list of allowed values.
			if(StringUtils.isNotBlank(getxFrameOptions())) {
				httpResponse.setHeader("X-Frame-Options", getxFrameOptions());
			}
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_2) ;
		}
	}

	/**
	 * @return the blockSQLInjection
	 */
	@ConfigDefault("true")
	public Boolean getBlockSQLInjection() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_3) ;
			// Returns the stored Boolean as is; the "true" in @ConfigDefault is not applied here,
			// so the result is null if nothing assigned the field.
			return blockSQLInjection;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_3) ;
		}
	}

	/**
	 * @param blockSQLInjection the blockSQLInjection to set
	 */
	public void setBlockSQLInjection(Boolean blockSQLInjection) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_4) ;
			// Stores the value without validation; a null here later reaches callers of
			// getBlockSQLInjection unchanged.
			this.blockSQLInjection = blockSQLInjection;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_4) ;
		}
	}

	/**
	 * @return the embeddedModeKey
	 */
	@ConfigDefault("EMBEDDED_MODE_KEY_PLACEHOLDER")
	public String getEmbeddedModeKey() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_5) ;
			// Returns the configured key unchanged; the getter itself never substitutes the
			// default declared in @ConfigDefault.
			return embeddedModeKey;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_5) ;
		}
	}

	/**
	 * @param embeddedModeKey the embeddedModeKey to set
	 */
	public void setEmbeddedModeKey(String embeddedModeKey) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_6) ;
			this.embeddedModeKey = embeddedModeKey;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_6) ;
		}
	}

	/**
	 * @return the parameterNormalization
	 */
	@ConfigDefault("true")
	public Boolean getParameterNormalization() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_7) ;
			// Defaults to "true" through @ConfigDefault; like the other flags, it returns null
			// when unset rather than false.
			return parameterNormalization;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_7) ;
		}
	}

	/**
	 * @param parameterNormalization the parameterNormalization to set
	 */
	public void setParameterNormalization(Boolean parameterNormalization) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_8) ;
			this.parameterNormalization = parameterNormalization;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_8) ;
		}
	}

	/**
	 * @return the restrictAccessToReservedWorkstations
	 */
	@ConfigDefault("false")
	public Boolean getRestrictAccessToReservedWorkstations() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_9) ;
			// This flag's default is "false", unlike the other Boolean properties here, which
			// declare "true".
			return restrictAccessToReservedWorkstations;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_9) ;
		}
	}

	/**
	 * @param restrictAccessToReservedWorkstations the restrictAccessToReservedWorkstations to set
	 */
	public void setRestrictAccessToReservedWorkstations(Boolean restrictAccessToReservedWorkstations) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_10) ;
			this.restrictAccessToReservedWorkstations = restrictAccessToReservedWorkstations;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_10) ;
		}
	}

	/**
	 * @return the securityViolationMailReportDestination
	 */
	@ConfigDefault("security-reports@vendor.example")
	public String getSecurityViolationMailReportDestination() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_11) ;
			// Returns the report destination as configured; there is no check that the string is a
			// valid mail address.
			return securityViolationMailReportDestination;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_11) ;
		}
	}

	/**
	 * @param securityViolationMailReportDestination the securityViolationMailReportDestination to set
	 */
	public void setSecurityViolationMailReportDestination(String securityViolationMailReportDestination) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_12) ;
			this.securityViolationMailReportDestination = securityViolationMailReportDestination;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_12) ;
		}
	}

	/**
	 * @return the securityViolationMailReportTestingDestination
	 */
	public String getSecurityViolationMailReportTestingDestination() {

		// Declares no @ConfigDefault, unlike the non-testing destination above, so it carries no
		// fallback value in its annotations.
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_13) ;
			return securityViolationMailReportTestingDestination;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_13) ;
		}
	}

	/**
	 * @param securityViolationMailReportTestingDestination the securityViolationMailReportTestingDestination to set
	 */
	public void setSecurityViolationMailReportTestingDestination(String securityViolationMailReportTestingDestination) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_14) ;
			this.securityViolationMailReportTestingDestination = securityViolationMailReportTestingDestination;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_14) ;
		}
	}

	/**
	 * @return the tokenClient
	 */
	@ConfigDefault("")
	public String getTokenClient() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_15) ;
			// Returns the stored client string unchanged, with no trimming.
			return tokenClient;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_15) ;
		}
	}

	/**
	 * @param tokenClient the tokenClient to set
	 */
	@ConfigDefault("")
	public void setTokenClient(String tokenClient) {

		// Unlike the other setters, this one carries @ConfigDefault as well as its getter.
		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_16) ;
			this.tokenClient = tokenClient;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_16) ;
		}
	}

	/**
	 * @return the tokenExpirationTimeInMilliseconds
	 */
	@ConfigDefault("600000")
	public Integer getTokenExpirationTimeInMilliseconds() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_17) ;
			// Returns the boxed value; callers doing arithmetic on it, such as adding it to a
			// current time, unbox it and throw NullPointerException if it is null.
			return tokenExpirationTimeInMilliseconds;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_17) ;
		}
	}

	/**
	 * @param tokenExpirationTimeInMilliseconds the tokenExpirationTimeInMilliseconds to set
	 */
	public void setTokenExpirationTimeInMilliseconds(Integer tokenExpirationTimeInMilliseconds) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_18) ;
			this.tokenExpirationTimeInMilliseconds = tokenExpirationTimeInMilliseconds;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_18) ;
		}
	}

	/**
	 * @return the tokenSecret
	 */
	public String getTokenSecret() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_19) ;
			// Declares no @ConfigDefault, so it has no annotated fallback; it returns whatever the
			// reader or a setter stored.
			return tokenSecret;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_19) ;
		}
	}

	/**
	 * @param tokenSecret the tokenSecret to set
	 */
	public void setTokenSecret(String tokenSecret) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_20) ;
			// Stores the reference passed in, with no copying or validation.
			this.tokenSecret = tokenSecret;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_20) ;
		}
	}

	/**
	 * @return the validateRequestAuthorizations
	 */
	@ConfigDefault("true")
	public Boolean getValidateRequestAuthorizations() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_21) ;
			// Boolean default "true" via @ConfigDefault; null when unset, as with the other flags.
			return validateRequestAuthorizations;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_21) ;
		}
	}

	/**
	 * @param validateRequestAuthorizations the validateRequestAuthorizations to set
	 */
	public void setValidateRequestAuthorizations(Boolean validateRequestAuthorizations) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_22) ;
			this.validateRequestAuthorizations = validateRequestAuthorizations;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_22) ;
		}
	}

	/**
	 * @return the xssParameterSanitization
	 */
	@ConfigDefault("true")
	public Boolean getXssParameterSanitization() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_23) ;
			// Only switches sanitization on or off; which implementation is used is chosen
			// separately by xssParameterSanitizationAPI.
			return xssParameterSanitization;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_23) ;
		}
	}

	/**
	 * @param xssParameterSanitization the xssParameterSanitization to set
	 */
	public void setXssParameterSanitization(Boolean xssParameterSanitization) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_24) ;
			this.xssParameterSanitization = xssParameterSanitization;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_24) ;
		}
	}

	/**
	 * @return the xssParameterSanitizationAPI
	 */
	@ConfigDefault("jhs")
	@ConfigLOVValues("as=OWASP AntiSamy,jhs=OWASP Java HTML Sanitizer")
	public String getXssParameterSanitizationAPI() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_25) ;
			// Returns the raw code. Any string other than the two codes listed in @ConfigLOVValues
			// is stored and returned unchanged, since neither accessor checks it.
			return xssParameterSanitizationAPI;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_25) ;
		}
	}

	/**
	 * @param xssParameterSanitizationAPI the xssParameterSanitizationAPI to set
	 */
	public void setXssParameterSanitizationAPI(String xssParameterSanitizationAPI) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_26) ;
			this.xssParameterSanitizationAPI = xssParameterSanitizationAPI;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_26) ;
		}
	}

	/**
	 * @return the xssParameterSanitizationUnescapeHTMLWhiteListCharacters
	 */
	@ConfigDefault("true")
	public Boolean getXssParameterSanitizationUnescapeHTMLWhiteListCharacters() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_27) ;
			// Defaults to "true"; it is read independently of xssParameterSanitization, and
			// nothing in this class ties the two flags together.
			return xssParameterSanitizationUnescapeHTMLWhiteListCharacters;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_27) ;
		}
	}

	/**
	 * @param xssParameterSanitizationUnescapeHTMLWhiteListCharacters the xssParameterSanitizationUnescapeHTMLWhiteListCharacters to set
	 */
	public void setXssParameterSanitizationUnescapeHTMLWhiteListCharacters(Boolean xssParameterSanitizationUnescapeHTMLWhiteListCharacters) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_28) ;
			this.xssParameterSanitizationUnescapeHTMLWhiteListCharacters = xssParameterSanitizationUnescapeHTMLWhiteListCharacters;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_28) ;
		}
	}

	/**
	 * @return the xssProtection
	 */
	@ConfigDefault("1; mode=block")
	public String getXssProtection() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_29) ;
			// Read by applyHTTPSecurityHeaders for the X-XSS-Protection header; its default "1;
			// mode=block" contains a space, which is written out unchanged.
			return xssProtection;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_29) ;
		}
	}

	/**
	 * @param xssProtection the xssProtection to set
	 */
	public void setXssProtection(String xssProtection) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_30) ;
			// Changing this on the cached instance affects the headers of every later
			// applyHTTPSecurityHeaders call, because getInstance hands out that same object.
			this.xssProtection = xssProtection;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_30) ;
		}
	}

	/**
	 * @return the xContentTypeOptions
	 */
	@ConfigDefault("nosniff")
	public String getxContentTypeOptions() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_31) ;
			// Source of the X-Content-Type-Options header value, default "nosniff".
			return xContentTypeOptions;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_31) ;
		}
	}

	/**
	 * @param xContentTypeOptions the xContentTypeOptions to set
	 */
	public void setxContentTypeOptions(String xContentTypeOptions) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_32) ;
			// Setting a blank value here makes applyHTTPSecurityHeaders skip the
			// X-Content-Type-Options header entirely.
			this.xContentTypeOptions = xContentTypeOptions;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_32) ;
		}
	}

	/**
	 * @return the xFrameOptions
	 */
	@ConfigDefault("DENY")
	public String getxFrameOptions() {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_33) ;
			// Source of the X-Frame-Options header value, default "DENY".
			return xFrameOptions;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_33) ;
		}
	}

	/**
	 * @param xFrameOptions the xFrameOptions to set
	 */
	public void setxFrameOptions(String xFrameOptions) {

		try {
			DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_34) ;
			// Last setter; its trace descriptor, 34, is the highest index filled by ajc$preClinit.
			this.xFrameOptions = xFrameOptions;
		}
		finally {
			DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_34) ;
		}
	}

	/**
	 * Builds every join point descriptor once, from the static initializer. The assignments run in
	 * string order of their index (0, 1, 10, 11, …, 2, 20, …), which is harmless because all of
	 * them finish before any traced body can run.
	 */
	private static void ajc$preClinit() {
		// A single Factory tied to this class and its source file name creates all 35 descriptors,
		// so they share the same declaring type.
		Factory factory = new Factory("HTTPSecurityConfiguration.java", HTTPSecurityConfiguration.class);
		// The first argument gives the join point kind ("constructor-execution" here,
		// "method-execution" below), and the signature strings name the declaring class, parameter
		// types, parameter names and return type.
		ajc$tjp_0 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", ""), 29);
		// The modifier string "9" is Modifier.PUBLIC (1) plus Modifier.STATIC (8), matching the
		// public static getInstance. Every other descriptor uses "1", public only.
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getInstance", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration"), 150);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRestrictAccessToReservedWorkstations", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.Boolean", "restrictAccessToReservedWorkstations", "", "void"), 269);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSecurityViolationMailReportDestination", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 280);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSecurityViolationMailReportDestination", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "securityViolationMailReportDestination", "", "void"), 290);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSecurityViolationMailReportTestingDestination", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 300);
		ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSecurityViolationMailReportTestingDestination", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "securityViolationMailReportTestingDestination", "", "void"), 311);
		ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTokenClient", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 322);
		ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTokenClient", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "tokenClient", "", "void"), 333);
		ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTokenExpirationTimeInMilliseconds", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.Integer"), 344);
		ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTokenExpirationTimeInMilliseconds", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.Integer", "tokenExpirationTimeInMilliseconds", "", "void"), 354);
		ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTokenSecret", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 364);
		// Descriptor 2 belongs to applyHTTPSecurityHeaders and records its single
		// HttpServletResponse parameter named httpResponse.
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "applyHTTPSecurityHeaders", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "javax.servlet.http.HttpServletResponse", "httpResponse", "", "void"), 174);
		ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTokenSecret", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "tokenSecret", "", "void"), 374);
		ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getValidateRequestAuthorizations", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.Boolean"), 385);
		ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setValidateRequestAuthorizations", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.Boolean", "validateRequestAuthorizations", "", "void"), 395);
		ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getXssParameterSanitization", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.Boolean"), 406);
		ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setXssParameterSanitization", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.Boolean", "xssParameterSanitization", "", "void"), 416);
		ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getXssParameterSanitizationAPI", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 428);
		ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setXssParameterSanitizationAPI", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "xssParameterSanitizationAPI", "", "void"), 438);
		ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getXssParameterSanitizationUnescapeHTMLWhiteListCharacters", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.Boolean"), 449);
		ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setXssParameterSanitizationUnescapeHTMLWhiteListCharacters", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.Boolean", "xssParameterSanitizationUnescapeHTMLWhiteListCharacters", "", "void"), 460);
		ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getXssProtection", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 473);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getBlockSQLInjection", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.Boolean"), 196);
		ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setXssProtection", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "xssProtection", "", "void"), 483);
		ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getxContentTypeOptions", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 494);
		ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setxContentTypeOptions", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "xContentTypeOptions", "", "void"), 504);
		ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getxFrameOptions", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 515);
		ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setxFrameOptions", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "xFrameOptions", "", "void"), 525);
		// Descriptors 4 to 9 are assigned only here near the end, yet still before use, because
		// the whole method runs inside class initialization.
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setBlockSQLInjection", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.Boolean", "blockSQLInjection", "", "void"), 206);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getEmbeddedModeKey", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.String"), 217);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEmbeddedModeKey", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.String", "embeddedModeKey", "", "void"), 227);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getParameterNormalization", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.Boolean"), 238);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setParameterNormalization", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "java.lang.Boolean", "parameterNormalization", "", "void"), 248);
		// Descriptor 9 goes to getRestrictAccessToReservedWorkstations; adding a traced method
		// means adding a field, an assignment here and matching advice calls in its body.
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRestrictAccessToReservedWorkstations", "pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration", "", "", "", "java.lang.Boolean"), 259);
	}
}
