package pt.bratevex.dif.test.app;

import pt.bratevex.dif.dem.annotations.entities.ProviderDefinition;

/**
 * The test application's provider, the only one, so the default provider.
 */
@ProviderDefinition(id = "testprovider", name = "Test Provider")
public class TestProvider {
}
