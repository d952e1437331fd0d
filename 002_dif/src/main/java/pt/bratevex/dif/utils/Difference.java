/*
 * Holds one reported difference between two objects: an id, a description, and optional left and
 * right values as strings; no setters exist, so the fields cannot change after construction.
 */
package pt.bratevex.dif.utils;

/**
 * Simple class for comparing differences in a POJO.
 */
public class Difference {

	private String	description;
	private String	id;
	private String	leftValue;
	private String	rightValue;

	public Difference(String id, String description, String leftValue, String rightValue) {
		this.id = id;
		this.description = description;
		this.leftValue = leftValue;
		this.rightValue = rightValue;
	}
	
	/**
	 * Leaves leftValue and rightValue null, so their getters return null.
	 */
	public Difference(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getLeftValue() {
		return leftValue;
	}

	public String getRightValue() {
		return rightValue;
	}

}
