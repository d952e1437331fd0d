/*
 * Declares stage typesstage, with one parameter field for each type: String, Long, Double,
 * BigDecimal, Boolean, Date, Timestamp and StringArray. Constraints are comma-separated strings,
 * and one field uses a regexp. The injected ParameterErrors field receives the failures.
 */
package pt.bratevex.dif.test.params;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.types.StringArray;

/**
 * A parameter of each type, with the constraints of the Parameter annotation.
 */
@StageDefinition(id = "typesstage", name = "Types", service = "paramsservice")
public class TypesStage {

	/**
	 * Two constraints in one string: text must be given and be at most 5 long, so "abcdef", at 6,
	 * breaks maxsize.
	 */
	@Parameter(constraints = "required,maxsize=5")
	public String			text;

	@Parameter(constraints = "alphabetic")
	public String			name;

	@Parameter(constraints = "email")
	public String			mail;

	@Parameter(constraints = "numeric")
	public String			digits;

	@Parameter(constraints = "date")
	public String			day;

	@Parameter(constraints = "timestamp")
	public String			when;

	/**
	 * Two or three lowercase letters, so "ab" and "abc" fit the pattern and "a1" does not.
	 */
	@Parameter(regexp = "[a-z]{2,3}")
	public String			code;

	/**
	 * The bounds apply to the converted Long, so 0 and 11 fall outside while 1 and 10 are in
	 * range.
	 */
	@Parameter(constraints = "min=1,max=10")
	public Long				count;

	@Parameter(constraints = "max=2")
	public Double			ratio;

	@Parameter(constraints = "min=0")
	public BigDecimal		amount;

	@Parameter(constraints = "max=3")
	public String			level;

	@Parameter
	public Boolean			flag;

	/**
	 * Checked against the current date, as is due below.
	 */
	@Parameter(constraints = "pastdate")
	public Date				born;

	@Parameter(constraints = "futuredate")
	public Date				due;

	@Parameter
	public Timestamp		moment;

	@Parameter
	public StringArray		tags;

	@InjectParameterErrors
	public ParameterErrors	errors;
}
