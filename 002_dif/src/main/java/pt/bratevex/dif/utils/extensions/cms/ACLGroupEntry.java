/*
 * An ACLEntry for a group. The constructor stores the given group id through the inherited setter,
 * then reports the constructor execution to DIFCoreTracingAspect, using a join-point descriptor
 * that is built once when the class loads.
 */
package pt.bratevex.dif.utils.extensions.cms;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;

public class ACLGroupEntry extends ACLEntry {

  /** Tracing join point of the constructor execution */
  private static final JoinPoint.StaticPart ajc$tjp_0;

  static {
    try {
      Factory factory = new Factory("ACLGroupEntry.java", Class.forName("pt.bratevex.dif.utils.extensions.cms.ACLGroupEntry"));
      // Describes the public constructor that takes one String parameter named groupID.
      ajc$tjp_0 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.utils.extensions.cms.ACLGroupEntry", "java.lang.String:", "groupID:", ""), 22);
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  public ACLGroupEntry(String groupID) {
    super();
	try {
		setGroupID(groupID);
	} finally {
	    // Because this is in a finally block, the trace is recorded even if setGroupID throws, and
	    // that exception then propagates.
	    DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(ajc$tjp_0);
	}
  }

  /**
   * Rethrows any throwable without declaring it
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Throws the given throwable unchanged; the return type only allows "throw rethrow(ex)" in the
    // static block.
    throw (T) thrown;
  }

}
