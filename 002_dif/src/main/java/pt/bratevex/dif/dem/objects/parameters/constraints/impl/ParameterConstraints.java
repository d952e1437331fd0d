/*
 * Holds the names of the parameter constraint kinds as string constants, from date checks to
 * sizes, bounds, email and regex.
 */
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

public class ParameterConstraints {

	/**
	 * All fourteen values are distinct lowercase strings, so each can act as its own key.
	 */
	public final static String	PASTDATE			= "pastdate";
	public final static String	FUTUREDATE			= "futuredate";
	public final static String	RELATIVEDATE			= "relativedate";
	public final static String	DATE				= "date";
	public final static String	NUMERIC				= "numeric";
	public final static String	ALPHABETIC			= "alphabetic";
	public final static String	MAXSIZE				= "maxsize";
	public final static String	MINSIZE				= "minsize";
	public final static String	MAX				= "max";
	public final static String	MIN				= "min";
	public final static String	EMAIL				= "email";
	public final static String	EMAILS				= "emails";
	public final static String	ABSOLUTEDATE			= "absolutedate";
	public final static String REGEX				= "regex";

}
