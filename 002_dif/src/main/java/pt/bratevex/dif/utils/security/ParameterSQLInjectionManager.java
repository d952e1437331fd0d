package pt.bratevex.dif.utils.security;

import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.security.configuration.HTTPSecurityConfiguration;
import pt.bratevex.utils.common.StringUtils;

public class ParameterSQLInjectionManager {

	public static Boolean sqlInjectionSafe(String parameteName, String parameterValue, Boolean reportErrors) {
		
		Boolean result = SqlSafeUtil.isSqlInjectionSafe(parameterValue);
		
		// With reportErrors false nothing is logged, but the result is still returned.
		if (! result && reportErrors) {
			
			String message = "SQL Injection detected for parameter ["+parameteName+"] with value ["+parameterValue+"]";
			DIFLogger.getLogger().info(message);			
			
			if(reportErrors){
				DIFLogger.getLogger().warn(new BusinessException("SQL Injection detected").addToExceptionContext("Parameter value", parameterValue).getRenderedExceptionContext());
			}
		}
		
		return result;
	}
	
	/**
	 * Verifies if the parameter pass the SQL injection verification and throws an alert/error if needed
	 * @param parameterName	The name of the parameter to be logged in the exception
	 * @param value			The value of the parameter
	 * @param reportErrors	Whether detected injections are logged
	 * @return The same parameter value
	 */
	public static String verifyInjectionSafe(String parameterName, String value, boolean reportErrors) {
		
		// Read on every call, so configuration changes apply straight away.
		Boolean blockSQLInjection = HTTPSecurityConfiguration.getInstance().getBlockSQLInjection();
		
		// Only an explicit false disables the check. Null, meaning not set, keeps blocking on.
		if (blockSQLInjection != null && ! blockSQLInjection) {
			return value;
		}
		
		// Null or blank values are not checked and are returned unchanged.
		if (StringUtils.isNotBlank(value)) {
			Boolean check = sqlInjectionSafe(parameterName, value, reportErrors);
			
			if (! check) {
				// The message holds the raw parameter value.
				throw new RuntimeException("The parameter ["+parameterName+"] with value ["+value+"] has SQL Injection attack content");
			}
		}
		
		return value;
	}
		
	
	public ParameterSQLInjectionManager() {
		
	}
	
}
