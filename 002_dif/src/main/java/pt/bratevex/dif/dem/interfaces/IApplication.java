/*
 * Application entity with messages and registration, linked to one provider and a map of services.
 */
package pt.bratevex.dif.dem.interfaces;

import java.util.Map;

public interface IApplication extends IEntity, IMessage, IRegistrable {

    public IProvider getProvider();

    public Map<String, IService> getServices();

}
