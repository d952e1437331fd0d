package pt.bratevex.dif.utils.logging.demfixture;

import pt.bratevex.dif.dem.annotations.entities.ProviderDefinition;

/**
 * The one DEM entity of this package, for DEMEntityLogAspectTest to find.
 */
@ProviderDefinition(id = "logaspecttestprovider", name = "Log Aspect Test Provider")
public class LogAspectTestProvider {
}
