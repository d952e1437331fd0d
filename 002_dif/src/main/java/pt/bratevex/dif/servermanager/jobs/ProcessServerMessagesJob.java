/*
 * Recurrent job that, on each run, has the server manager process the pending server messages
 * stored in the database, with a default interval of 300 seconds.
 */
package pt.bratevex.dif.servermanager.jobs;

import pt.bratevex.dif.servermanager.IServerManager;
import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.config.ConfigurationException;

public class ProcessServerMessagesJob extends RecurrentJob {

    private IServerManager serverManager;

    public ProcessServerMessagesJob(IServerManager serverManager) {

        super("System (DIF)", "Server Manager: Process server messages");

        this.setDescription("Will process pending servers messages in DataBase that were not notified by WS");
        this.serverManager = serverManager;
    }

    @Override
    protected boolean executeEachTime() throws Exception {

        // This polling handles messages the description says the web-service notification did not
        // deliver, up to five minutes after they were stored.
        serverManager.processServerMessages();

        return true;
    }

    @Override
    protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {

        return 300L;	// Every 5 minutes
    }
}
