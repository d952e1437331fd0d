/*
 * Recurrent job whose every run delegates to the server manager's keepServerAlive call, which by
 * the job description refreshes the current time in this server's database record. The base job
 * class handles the scheduling, and this class supplies only the work and a 120-second default
 * interval.
 */
package pt.bratevex.dif.servermanager.jobs;

import pt.bratevex.dif.servermanager.IServerManager;
import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.config.ConfigurationException;

public class KeepServerAliveJob extends RecurrentJob {

    private IServerManager serverManager;

    public KeepServerAliveJob(IServerManager serverManager) {

        super("System (DIF)", "Server Manager: Keep server alive");

        this.setDescription("Will update the current time in this server's DataBase server instance record");
        this.serverManager = serverManager;
    }

    @Override
    protected boolean executeEachTime() throws Exception {

        serverManager.keepServerAlive();

        return true;
    }

    @Override
    protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {

        return 120L;	// Every 2 minutes
    }
}
