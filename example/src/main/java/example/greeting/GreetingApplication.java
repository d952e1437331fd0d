package example.greeting;

import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;

/**
 * The example application.
 */
@ApplicationDefinition(id = "greetingapp", name = "Greeting application", provider = "examples")
public class GreetingApplication {

}
