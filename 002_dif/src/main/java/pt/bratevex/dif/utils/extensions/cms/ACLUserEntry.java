/*
 * An ACLEntry for a single user. The constructor passes the user id to the inherited setUserID,
 * then reports its own execution to DIFCoreTracingAspect, using a static join-point descriptor
 * created when the class is initialized.
 */
package pt.bratevex.dif.utils.extensions.cms;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;

public class ACLUserEntry extends ACLEntry {

  /** Tracing join point of the constructor execution */
  private static final JoinPoint.StaticPart ajc$tjp_0;

  static {
    try {
      Factory factory = new Factory("ACLUserEntry.java", Class.forName("pt.bratevex.dif.utils.extensions.cms.ACLUserEntry"));
      // Records the public constructor signature with its one String parameter, userID; a failed
      // class lookup fails initialization of this class.
      ajc$tjp_0 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.utils.extensions.cms.ACLUserEntry", "java.lang.String:", "userID:", ""), 22);
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  /**
   * @param userID the userID to set
   */
  public ACLUserEntry(String userID) {
    super();
	try {
		setUserID(userID);
	} finally {
	    // The finally block reports the constructor even when setUserID throws, and that exception
	    // still reaches the caller afterwards.
	    DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(ajc$tjp_0);
	}
  }

  /**
   * Rethrows any throwable without declaring it
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Erasure makes the cast a no-op, so any checked or unchecked throwable escapes unchanged.
    throw (T) thrown;
  }

}
