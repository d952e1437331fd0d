/*
 * Keeps running statistics for one SQL statement run against one database: how many times it ran,
 * its first and last dates, its total and average time, whether it failed and the call stack at
 * the moment the entry was created. A caller builds an entry with the first timing, then calls
 * incrementExecutions for each repeat, which keeps the total and average in step. Every field can
 * also be read or written by name through the IBeanAttributes methods, as objects or as strings,
 * and those name-based setters go through the ordinary setters. Ids come from one static counter
 * shared by every instance.
 */
package pt.bratevex.dif.flightrecorder;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.jdbc.util.BasicFormatterImpl;

import pt.bratevex.dif.model.utils.AbstractBeanAttributesFromPOJO;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.IBeanAttributesDefinition;
import pt.bratevex.utils.common.StringUtils;

/**
 * Log of an executed SQL query, keeping its number of executions and its
 * total and average execution time
 */
public class SQLExecutionLog implements IBeanAttributes {

	/**
	 * Shared by every instance; each constructor call increments it under the class lock, so ids
	 * given by the constructors start at 1 and do not repeat.
	 */
	private static long lastID = 0;
	
	/**
	 * averageExecutionTime is recomputed from the other two only in incrementExecutions; the plain
	 * setters change one value without touching the others.
	 */
	private Long	averageExecutionTime,
					executions,
					totalExecutionTime;
	
	private String databaseID,
				   sql,
				   lastStackTrace;
	
	private Date firstDate,
				 lastDate;
	
	private long id;
	
	private Exception exception;
	
	/**
	 * Set only from whether an exception was passed at construction; setException leaves it
	 * unchanged.
	 */
	private boolean success;

	
	public SQLExecutionLog(Date date, String databaseID, String sql, Long executionTime) {
		this(date, databaseID, sql, executionTime, null);
	}
	
	/**
	 * The given time becomes both the total and the average, since at this point there is exactly
	 * one execution.
	 */
	public SQLExecutionLog(Date date, String databaseID, String sql, Long executionTime, Exception exception) {
		this.executions = 1l;
		// The lock makes the read and increment of the shared counter one step, so two threads
		// creating entries at once cannot get the same id.
		synchronized (SQLExecutionLog.class) { this.id = ++lastID; }
		this.firstDate = date;
		this.lastDate = date;
		this.databaseID = databaseID;
		this.sql = sql;
		this.averageExecutionTime = executionTime;
		this.totalExecutionTime = executionTime;
		this.exception = exception;
		this.success = exception == null;
		// Captures the stack of the code that created this entry, not that of any failure; the
		// Throwable is only built for its trace and is never thrown.
		this.lastStackTrace = ExceptionUtils.getFullStackTrace(new Throwable());
	}
	
	@Override
	public Object getAttribute(String attributeName) {
		// Names are matched ignoring case, except databaseID, which must match exactly; any other
		// name gives null.
		if ("averageExecutionTime".equalsIgnoreCase(attributeName))
			return averageExecutionTime;
		else if ("databaseID".equals(attributeName))
			return databaseID;
		else if ("exception".equalsIgnoreCase(attributeName))
			return exception;
		else if ("executions".equalsIgnoreCase(attributeName))
			return executions;
		else if ("firstDate".equalsIgnoreCase(attributeName))
			return firstDate;
		else if ("id".equalsIgnoreCase(attributeName))
			return id;
		else if ("lastDate".equalsIgnoreCase(attributeName))
			return lastDate;
		else if ("lastStackTrace".equalsIgnoreCase(attributeName))
			return lastStackTrace;
		else if ("sql".equalsIgnoreCase(attributeName))
			return sql;
		else if ("success".equalsIgnoreCase(attributeName))
			return success;
		else if ("totalExecutionTime".equalsIgnoreCase(attributeName))
			return totalExecutionTime;
		return null;
	}
	
	@Override
	public String getAttributeAsString(String attributeName) {
		// Uses the same name matching as getAttribute; sql is returned as stored, without the
		// formatting that getSql applies.
		if ("averageExecutionTime".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(averageExecutionTime);
		else if ("databaseID".equals(attributeName))
			return databaseID;
		else if ("exception".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(exception);
		else if ("executions".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(executions);
		else if ("firstDate".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(firstDate);
		else if ("id".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(id);
		else if ("lastDate".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(lastDate);
		else if ("lastStackTrace".equalsIgnoreCase(attributeName))
			return lastStackTrace;
		else if ("sql".equalsIgnoreCase(attributeName))
			return sql;
		else if ("success".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(success);
		else if ("totalExecutionTime".equalsIgnoreCase(attributeName))
			return StringUtils.toStringOrNull(totalExecutionTime);
		return null;
	}
	
	public Long getAverageExecutionTime() {
		return averageExecutionTime;
	}

	public void setAverageExecutionTime(Long averageExecutionTime) {
		this.averageExecutionTime = averageExecutionTime;
	}

	public String getDatabaseID() {
		return databaseID;
	}

	public void setDatabaseID(String databaseID) {
		this.databaseID = databaseID;
	}

	public IBeanAttributesDefinition getDefinitions() {
		// The definitions are worked out from this class rather than from the instance, so every
		// entry reports the same set.
		return AbstractBeanAttributesFromPOJO.getDefinitionsFromPOJO(this.getClass());
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public Long getExecutions() {
		return executions;
	}

	public void setExecutions(Long executions) {
		this.executions = executions;
	}

	public Date getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(Date firstDate) {
		this.firstDate = firstDate;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getLastDate() {
		return lastDate;
	}

	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}

	public String getLastStackTrace() {
		return lastStackTrace;
	}

	public void setLastStackTrace(String lastStackTrace) {
		this.lastStackTrace = lastStackTrace;
	}

	public String getSql() {
		// Returns the statement reformatted by Hibernate's SQL formatter; if formatting throws for
		// any reason, the stored text is returned unchanged.
		try {
			return new BasicFormatterImpl().format(sql);
		} catch (Exception e) {
			return sql;
		}
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Long getTotalExecutionTime() {
		return totalExecutionTime;
	}

	public void setTotalExecutionTime(Long totalExecutionTime) {
		this.totalExecutionTime = totalExecutionTime;
	}

	/**
	 * Adds one run and recomputes the average. Example: an entry created with 10 ms, then called
	 * with 5, has 2 executions, a total of 15 and an average of 7. A null argument or a null total
	 * fails on unboxing. Dates and the stack trace are not updated.
	 */
	public SQLExecutionLog incrementExecutions(Long newExecutionTime) {
		executions += 1l;
		this.totalExecutionTime += newExecutionTime;
		// Long division truncates, so the average is rounded down.
		this.averageExecutionTime = totalExecutionTime / executions; 
		return this;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public void setAttribute(String attributeName, Object attributeValue) {
		// Each name is tested in its own if, not an else-if chain; a value of the wrong type
		// throws ClassCastException, and an unknown name changes nothing.
		if ("averageExecutionTime".equalsIgnoreCase(attributeName))
			setAverageExecutionTime((Long) attributeValue);
		if ("databaseID".equalsIgnoreCase(attributeName))
			setDatabaseID((String) attributeValue);
		if ("exception".equalsIgnoreCase(attributeName))
			setException((Exception) attributeValue);
		if ("executions".equalsIgnoreCase(attributeName))
			setExecutions((Long) attributeValue);
		if ("firstDate".equalsIgnoreCase(attributeName))
			setFirstDate((Date) attributeValue);
		// The value is cast to Long and unboxed into the primitive id, so a null value throws
		// NullPointerException.
		if ("id".equalsIgnoreCase(attributeName))
			setId((Long) attributeValue);
		if ("lastDate".equalsIgnoreCase(attributeName))
			setLastDate((Date) attributeValue);
		if ("lastStackTrace".equalsIgnoreCase(attributeName))
			setLastStackTrace((String) attributeValue);
		if ("sql".equalsIgnoreCase(attributeName))
			setSql((String) attributeValue);
		if ("success".equalsIgnoreCase(attributeName))
			setSuccess((Boolean) attributeValue);
		if ("totalExecutionTime".equalsIgnoreCase(attributeName))
			setTotalExecutionTime((Long) attributeValue);
	}

	@Override
	public void setAttributeFromString(String attributeName, String attributeValue) {
		// Only ParseException from date parsing is caught here; NumberFormatException from
		// Long.parseLong on a bad number reaches the caller.
		try {		
			if ("averageExecutionTime".equalsIgnoreCase(attributeName))
				setAverageExecutionTime(Long.parseLong(attributeValue));
			if ("databaseID".equalsIgnoreCase(attributeName))
				setDatabaseID(attributeValue);
			if ("exception".equalsIgnoreCase(attributeName)) {
				// an exception cannot be set from its string form
			}
			if ("executions".equalsIgnoreCase(attributeName))
				setExecutions(Long.parseLong(attributeValue));
			if ("firstDate".equalsIgnoreCase(attributeName))
				setFirstDate(DateUtils.stringToSimpleDate(attributeValue));
			if ("id".equalsIgnoreCase(attributeName))
				setId(Long.parseLong(attributeValue));
			if ("lastDate".equalsIgnoreCase(attributeName))
				setLastDate(DateUtils.stringToSimpleDate(attributeValue));
			if ("lastStackTrace".equalsIgnoreCase(attributeName))
				setLastStackTrace(attributeValue);
			if ("sql".equalsIgnoreCase(attributeName))
				setSql(attributeValue);
			// Boolean.parseBoolean yields true only for "true" in any case; any other text, null
			// included, gives false.
			if ("success".equalsIgnoreCase(attributeName))
				setSuccess(Boolean.parseBoolean(attributeValue));
			if ("totalExecutionTime".equalsIgnoreCase(attributeName))
				setTotalExecutionTime(Long.parseLong(attributeValue));
		} catch (ParseException e) {
			// A date that cannot be parsed leaves the field unchanged; the error is only printed.
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Nested names get no special handling; the call is passed straight to setAttribute.
	 */
	public void setNestedAttribute(String attributeName, Object attributeValue) {
		setAttribute(attributeName, attributeValue);
	}  

	public void setNestedAttributeFromString(String attributeName, String attributeValue) {
		setAttributeFromString(attributeName, attributeValue);
	}
	
}
