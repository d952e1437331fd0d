package pt.bratevex.dif.test.app;

import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;

/**
 * An application that names no provider, so it belongs to the default provider.
 */
@ApplicationDefinition(id = "testapp", name = "Test Application")
public class TestApplication {
}
