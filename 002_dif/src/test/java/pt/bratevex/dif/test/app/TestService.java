/*
 * Declares testservice, the service teststage belongs to, under application testapp.
 */
package pt.bratevex.dif.test.app;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

@ServiceDefinition(id = "testservice", name = "Test Service", application = "testapp")
public class TestService {
}
