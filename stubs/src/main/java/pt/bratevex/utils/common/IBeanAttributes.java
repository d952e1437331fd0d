// Replacement of the maker's utility library (attribute access by name).
package pt.bratevex.utils.common;

public interface IBeanAttributes {

	public Object getAttribute(String attributeName);

	public String getAttributeAsString(String attributeName);

	public IBeanAttributesDefinition getDefinitions();

	public void setAttribute(String attributeName, Object attributeValue);

	public void setAttributeFromString(String attributeName, String attributeValue);
}
