package pt.bratevex.dif.utils.tests.authorization;

/**
 * The shipped authorization manager kit, run against the static implementation.
 */
public class AuthorizationManagerStaticImplTest extends AbstractAuthorizationManagerImplTest {

	@Override
	protected String getImplementationType() {
		return "static";
	}
}
