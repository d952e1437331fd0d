/*
 * Base for server messages that derives the type ID from the concrete class's annotation, holds
 * the sender server ID and renders the message as JSON; subclasses still supply execution and
 * destination.
 */
package pt.bratevex.dif.servermanager.messages;

import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class AbstractServerMessage implements IServerMessage {

    private String   messageTypeID;
    private Long     senderServerID;

    public AbstractServerMessage() {

        messageTypeID = null;
    }

    @Override
    public String getMessageTypeID() {

        if (messageTypeID == null) {

            ServerMessageTypeID annotation = this.getClass().getAnnotation(ServerMessageTypeID.class);
            // ServerMessageTypeID is not marked inherited, so every concrete class needs its own
            // annotation or this throws.
            if (annotation == null)
                throw new RuntimeException("Class " + this.getClass().getCanonicalName() + " must have the " + ServerMessageTypeID.class.getSimpleName() + " annotation!");
            messageTypeID = annotation.value();
        }

        return messageTypeID;
    }

    @Override
    public Long getSenderServerID() {

        return senderServerID;
    }

    @Override
    public void setSenderServerID(Long senderServerID) {

        this.senderServerID = senderServerID;
    }

    @Override
    public String toJSON() {

        // The org.json bean constructor reads public getters, so the output holds the type ID, the
        // sender ID and any getter a subclass adds.
        return new JSONObject(this).toString();
    }
}
