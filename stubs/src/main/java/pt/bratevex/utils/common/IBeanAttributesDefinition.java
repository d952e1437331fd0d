// Replacement of the maker's utility library (the attribute definitions of a bean).
package pt.bratevex.utils.common;

import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public interface IBeanAttributesDefinition {

	public AttributeDefinition getDefinition(String attributeName);

	public CaseInsensitiveHashMap<AttributeDefinition> getDefinitions();
}
