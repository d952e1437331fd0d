package pt.bratevex.dif.model.utils;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributesDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Models an abstract implementation of an {@link IBeanAttributes} that is backed by a POJO.
 * The attribute definitions are obtained by introspecting the POJO properties (see
 * {@link #getDefinitionsFromPOJO(Class)} method).
 */
public abstract class AbstractBeanAttributesFromPOJO extends AbstractBeanAttributes {
	
	/**
	 * Shared by all instances: each class is introspected once and its result is reused on later
	 * calls.
	 */
	static Map<Class, BeanAttributesDefinitionInstance> attributeDefinitionForPOJOClasses = Collections.synchronizedMap(new HashMap<Class, BeanAttributesDefinitionInstance>());
	
	/**
	 * Obtains the attribute's definitions from the POJO class provided
	 * 
	 * @param pojoClass the POJO class to introspect
	 * @return the attribute definitions, cached per class
	 */
	public static IBeanAttributesDefinition getDefinitionsFromPOJO(Class pojoClass) {
		
		BeanAttributesDefinitionInstance definition = attributeDefinitionForPOJOClasses.get(pojoClass);
		
		if (definition == null) {
			CaseInsensitiveHashMap<AttributeDefinition> defs = new CaseInsensitiveHashMap<AttributeDefinition>();
			
			// Bean introspection also reports getClass(), so every class yields at least a "class"
			// attribute.
			for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(pojoClass)) {
				// The description is derived from the property name through camelCaseToString.
				AttributeDefinition def = new AttributeDefinition(descriptor.getName(), descriptor.getPropertyType()).setDescription(StringUtils.camelCaseToString(descriptor.getName()));
				defs.put(descriptor.getName(), def);
			}
			
			definition = new BeanAttributesDefinitionInstance(defs);
			attributeDefinitionForPOJOClasses.put(pojoClass, definition);
			
		}
		
		return definition;
	}
	
	/**
	 * Returns the attribute's definitions obtained by introspecting the POJO.
	 */
	public IBeanAttributesDefinition getDefinitions() {

		// Uses the runtime class, so each subclass gets its own cached definitions.
		return getDefinitionsFromPOJO(getClass());
	}
}
