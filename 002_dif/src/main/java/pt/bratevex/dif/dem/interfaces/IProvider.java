/*
 * Provider entity with messages and registration, holding its applications in a string-keyed map.
 */
package pt.bratevex.dif.dem.interfaces;

import java.util.Map;

public interface IProvider extends IEntity, IMessage, IRegistrable {

    public Map<String, IApplication> getApplications();

}
