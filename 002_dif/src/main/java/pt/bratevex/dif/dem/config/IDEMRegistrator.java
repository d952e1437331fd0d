package pt.bratevex.dif.dem.config;

import java.util.List;

import pt.bratevex.dif.dem.Entity;

public interface IDEMRegistrator {

    /**
     * This takes a list of names even though the parameter is called name, while excludeEntity
     * adds a single one.
     */
    public void excludeEntities(Entity entity, List<String> name);

    public void excludeEntity(Entity entity, String name);

    /**
     * Returns the names excluded for the given entity.
     */
    public List<String> getEntitiesToExclude(Entity entity);

    /**
     *
     * @param appSuiteBasePackage
     * @return true if the package was newly registered or false if the package was already registered
     */
    public boolean registerAppSuiteBasePackage(String appSuiteBasePackage);

    /**
     *
     * @param metaModelPackage
     * @return true if the package was newly registered or false if the package was already registered
     */
    public boolean registerMetaModelPackage(String metaModelPackage);

}
