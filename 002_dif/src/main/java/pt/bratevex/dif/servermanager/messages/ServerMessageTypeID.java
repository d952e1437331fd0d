package pt.bratevex.dif.servermanager.messages;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to specify the type ID for all implementations of
 * the IServerMessage interface.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServerMessageTypeID {

    /**
     * @return the message type ID
     */
    String value();
}
