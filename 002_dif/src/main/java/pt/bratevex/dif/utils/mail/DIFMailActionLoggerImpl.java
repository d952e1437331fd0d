/*
 * Supplies a no-op mail action builder and logger: building always yields an empty MailAction and
 * logging discards it.
 */
package pt.bratevex.dif.utils.mail;

import java.util.Map;

public class DIFMailActionLoggerImpl implements IMailActionLogger, IMailActionBuilder {

    
    public DIFMailActionLoggerImpl() {
    }
    
    @Override
    public MailAction buildMailAction(Map<String, String> parameters, String processName, String applicationName, String businessUser) {
        // Every argument is ignored, and each call returns a fresh MailAction.
        return new MailAction();
    }

    @Override
    public void logMailAction(MailAction mailAction) {
        // Default implementation does not log anything
    }

}
