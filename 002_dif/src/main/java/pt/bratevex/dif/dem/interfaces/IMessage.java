/*
 * Gives one message by key, or the whole map of messages.
 */
package pt.bratevex.dif.dem.interfaces;

import java.util.Map;

public interface IMessage {

    public String getMessage(String key);

    public Map<String, String> getMessages();
}
