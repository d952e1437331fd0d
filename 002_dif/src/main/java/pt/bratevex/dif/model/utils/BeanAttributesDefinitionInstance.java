package pt.bratevex.dif.model.utils;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * {@link IBeanAttributesDefinition} implementation with a simple declarative way to provide attributes definitions
 */
public class BeanAttributesDefinitionInstance extends AbstractBeanAttributesDefinition {

	private CaseInsensitiveHashMap<AttributeDefinition> defs;
	
	/**
	 * Creates an instance with the attribute definitions provides
	 * @param defs	the definitions. The key of the HashMap represents the attribute name and the value represents the related {@link AttributeDefinition} 
	 */
	public BeanAttributesDefinitionInstance(CaseInsensitiveHashMap<AttributeDefinition> defs) {
		super();
		this.defs = defs;
	}

	/**
	 * Creates an instance with the definitions from the POJO class provided
	 * @param pojoClass the POJO class to introspect
	 */
	public BeanAttributesDefinitionInstance(Class<?> pojoClass) {
		
		// Holds the same map as the cached per-class definition, so changes made through either
		// one show in both.
		defs = AbstractBeanAttributesFromPOJO.getDefinitionsFromPOJO(pojoClass).getDefinitions();
	}
	
	/**
	 * Returns a {@link CaseInsensitiveHashMap} with all existing attribute definitions
	 */
	@Override
	protected CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap() {

		// Returned without copying; getDefinitions stores it as its cache on the first call.
		return defs;
	}
}
