package pt.bratevex.dif.model.utils;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributesDefinition;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * Base class for all {@link IBeanAttributesDefinition} implementations
 */
public abstract class AbstractBeanAttributesDefinition implements IBeanAttributesDefinition {

    /**
     * Filled on the first call to getDefinitions and kept for the life of this instance, so
     * createDefinitionsMap normally runs once.
     */
    private CaseInsensitiveHashMap<AttributeDefinition> definitionsCache;

    /**
     * Returns a {@link CaseInsensitiveHashMap} with all existing attribute definitions.
     * @return the CaseInsensitiveHashMap with all existing attribute definitions.
     */
    protected abstract CaseInsensitiveHashMap<AttributeDefinition> createDefinitionsMap();

    public List<String> getAttributeIDs() {

        // A new list of the keys, so changes to it never alter the definitions.
        return new ArrayList<String>(getDefinitions().keySet());
    }
    
    @Override
    public AttributeDefinition getDefinition(String attributeName) {

        return getDefinitions().get(attributeName);
    }

    @Override
    public final CaseInsensitiveHashMap<AttributeDefinition> getDefinitions() {

        // If createDefinitionsMap returns null the cache stays null, and the map is rebuilt on
        // every later call.
        if (this.definitionsCache == null) {
            this.definitionsCache = createDefinitionsMap();
        }
        return this.definitionsCache;
    }
}
