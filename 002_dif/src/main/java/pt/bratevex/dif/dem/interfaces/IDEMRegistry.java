/*
 * Looks up applications, providers, services and stages, each by its own string id.
 */
package pt.bratevex.dif.dem.interfaces;

public interface IDEMRegistry {

    public IApplication getApplication(String id);

    public IProvider getProvider(String id);

    public IService getService(String id);

    public IStage getStage(String id);

}
