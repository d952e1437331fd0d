package pt.bratevex.dif.utils.security;

import java.util.regex.Pattern;

/**
 * Detects SQL injection content in request parameter values. Plain text, apostrophes included
 * (e.g. "O'Brien"), is safe; what is matched are the shapes of an injection: a quote closing a
 * literal followed by a comment or a tautology, a UNION SELECT, a stacked statement, or a call to
 * a delay or system procedure.
 */
public class SqlSafeUtil {

	private static final Pattern[] INJECTION_PATTERNS = {
			// closing quote followed by a comment: x' --, x')/*
			Pattern.compile("['\"]\\s*\\)*\\s*(--|/\\*)"),
			// closing quote followed by a boolean tautology: ' or '1'='1, ' or 1=1, ') and x like
			Pattern.compile("['\"]\\s*\\)*\\s*\\b(or|and)\\b\\s*\\(*\\s*['\"]?[\\w-]*['\"]?\\s*(=|<|>|\\blike\\b)", Pattern.CASE_INSENSITIVE),
			// numeric tautology: 1 or 1=1
			Pattern.compile("\\b(or|and)\\s+(\\d+)\\s*=\\s*\\2\\b", Pattern.CASE_INSENSITIVE),
			// union based extraction: union select, union all select
			Pattern.compile("\\bunion\\b(\\s+all)?\\s+select\\b", Pattern.CASE_INSENSITIVE),
			// stacked statement: ; drop table ...
			Pattern.compile(";\\s*(select|insert|update|delete|drop|alter|create|truncate|exec|execute|grant|revoke|shutdown)\\b", Pattern.CASE_INSENSITIVE),
			// time based and system procedure calls
			Pattern.compile("\\b(pg_sleep|sleep|benchmark)\\s*\\(|\\bwaitfor\\s+delay\\b|\\b(exec|execute)\\s+(xp_|sp_)\\w+", Pattern.CASE_INSENSITIVE)
	};

	/**
	 * @param value the parameter value to check
	 * @return true when the value holds no SQL injection content (null and empty values are safe)
	 */
	public static boolean isSqlInjectionSafe(String value) {
		if (value == null) {
			return true;
		}

		for (Pattern pattern : INJECTION_PATTERNS) {
			if (pattern.matcher(value).find()) {
				return false;
			}
		}

		return true;
	}
}
