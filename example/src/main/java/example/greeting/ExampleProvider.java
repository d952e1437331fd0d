package example.greeting;

import pt.bratevex.dif.dem.annotations.entities.ProviderDefinition;

/**
 * The provider of the example's application.
 */
@ProviderDefinition(id = "examples", name = "Examples")
public class ExampleProvider {

}
