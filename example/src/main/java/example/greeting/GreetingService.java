package example.greeting;

import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;

/**
 * The service of the example's stages.
 */
@ServiceDefinition(id = "greetings", name = "Greetings", application = "greetingapp")
public class GreetingService {

}
