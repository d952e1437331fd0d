// Replacement of the maker's utility library (definition of one bean attribute).
package pt.bratevex.utils.common;

public class AttributeDefinition {

	private String name;
	private Class<?> type;
	private String description;

	public AttributeDefinition(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public Class<?> getType() {
		return type;
	}

	public AttributeDefinition setDescription(String description) {
		this.description = description;
		return this;
	}
}
