/*
 * Extends the session with keep-alive calls, an expiry check and setters that IDIFSession lacks.
 */
package pt.bratevex.dif.controller.interfaces;

import pt.bratevex.dif.controller.objects.ClientDescriptor;

public interface IPrivateDIFSession extends IDIFSession {

    public abstract void forceKeepAlive();

    public abstract boolean hasExpiredAfterTimeOut();

    public abstract void keepAlive();

    public abstract void setClientDescriptor(ClientDescriptor clientDescriptor);

    /**
     * Takes a boxed Boolean, unlike the primitive boolean that isMarkedForRemoval returns.
     */
    public abstract void setMarkedForRemoval(Boolean ammFlag);
}
