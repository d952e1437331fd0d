/*
 * Recurrent job that, on each run, has the server manager rediscover the other servers sharing the
 * management database, at an interval taken from configuration.
 */
package pt.bratevex.dif.servermanager.jobs;

import pt.bratevex.dif.servermanager.IServerManager;
import pt.bratevex.dif.servermanager.ServerManagerConfigurations;
import pt.bratevex.dif.utils.jobs.RecurrentJob;
import pt.bratevex.utils.config.ConfigurationException;

public class RefreshServerListJob extends RecurrentJob {

    private IServerManager serverManager;

    public RefreshServerListJob(IServerManager serverManager) {

        super("System (DIF)", "Server Manager: Refresh server list");

        this.setDescription("Will refresh the other server list that share the same management database");
        this.serverManager = serverManager;
    }

    @Override
    protected boolean executeEachTime() throws Exception {

        serverManager.discoverServers();

        return true;
    }

    @Override
    protected Long getDefaultRunIntervalInSeconds() throws ConfigurationException {

        // The setting is in minutes, and the 60L literal makes the product a long, so a configured
        // 3 gives 180 seconds; configuration is read each time this method is called.
        return ServerManagerConfigurations.getInstance().getRefreshServersAfterMinutes() * 60L;
    }
}
