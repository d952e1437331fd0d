/*
 * Service entity with messages and registration, tied to one application and holding a map of
 * stages.
 */
package pt.bratevex.dif.dem.interfaces;

import java.util.Map;

public interface IService extends IEntity, IRegistrable, IMessage {

    public IApplication getApplication();

    public Map<String, IStage> getStages();

}
