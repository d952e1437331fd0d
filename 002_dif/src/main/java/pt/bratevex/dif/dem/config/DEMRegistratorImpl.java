/*
 * Records, per Entity kind, names to exclude and hands package names to DEMLoaderHelper. Both
 * exclude methods fetch the current list through getEntitiesToExclude, append to it and store it
 * back, so repeated calls accumulate and duplicates are kept.
 */
package pt.bratevex.dif.dem.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.codegen.util.DEMLoaderHelper;
import pt.bratevex.dif.dem.Entity;

public final class DEMRegistratorImpl implements IDEMRegistrator {

  private final Map<Entity, List<String>> entitiesToExclude = new HashMap<>();

  @Override
  public void excludeEntities(Entity entityType, List<String> entities) {
    List<String> result = getEntitiesToExclude(entityType);
    result.addAll(entities);
    // Needed on the first exclusion for a kind, because the list fetched above is a new one that
    // the map does not yet hold.
    entitiesToExclude.put(entityType, result);
  }

  @Override
  public void excludeEntity(Entity entityType, String entity) {
    List<String> result = getEntitiesToExclude(entityType);
    result.add(entity);
    entitiesToExclude.put(entityType, result);
  }

  @Override
  public List<String> getEntitiesToExclude(Entity entityType) {
    // For a registered kind this is the stored list itself, so a caller's changes alter the map;
    // otherwise an empty list is returned but not stored.
    List<String> result = entitiesToExclude.get(entityType);
    if (result == null) {
      result = new ArrayList<String>();
    }
    return result;
  }

  @Override
  public boolean registerAppSuiteBasePackage(String packageName) {

    // For "pt.x" this tries "pt.x.providers", then applications, services, stages and validators.
    // It tries every package and returns true only if all of them were added.
    if (DEMLoaderHelper.addPackage(packageName + "." + "providers")
      & DEMLoaderHelper.addPackage(packageName + "." + "applications")
      & DEMLoaderHelper.addPackage(packageName + "." + "services")
      & DEMLoaderHelper.addPackage(packageName + "." + "stages")
      & DEMLoaderHelper.addPackage(packageName + "." + "validators")) {
      return true;
    }
    return false;
  }

  @Override
  public boolean registerMetaModelPackage(String packageName) {
    // Returns whatever addPackage reports, unchanged.
    return DEMLoaderHelper.addPackage(packageName);
  }

}
