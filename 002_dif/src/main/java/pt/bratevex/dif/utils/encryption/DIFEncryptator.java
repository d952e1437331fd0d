/*
 * Lazily creates one Base64 encryptor, seeds it with a fixed value and returns that same instance
 * to every caller. Both the constructor and getEncryptator report to DIFCoreTracingAspect using
 * join-point descriptors built in the static block. The constructor reports after its body runs,
 * while getEncryptator reports before and, through a finally block, after, even when creating the
 * encryptor throws.
 */
package pt.bratevex.dif.utils.encryption;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;
import pt.bratevex.utils.crypto.IEncryptor;
import pt.bratevex.utils.crypto.impl.EncryptorBase64Impl;

public class DIFEncryptator {

  private static final String SEED = "ENCRYPTION_SEED_PLACEHOLDER";
  private static IEncryptor encryptator;
  /** Tracing join point of the constructor execution */
  private static final JoinPoint.StaticPart ajc$tjp_0;
  /** Tracing join point of the getEncryptator execution */
  private static final JoinPoint.StaticPart ajc$tjp_1;

  static {
    try {
      // If this lookup fails, the throwable is passed on unchanged, and class initialization fails
      // with an ExceptionInInitializerError.
      Factory factory = new Factory("DIFEncryptator.java", Class.forName("pt.bratevex.dif.utils.encryption.DIFEncryptator"));
      ajc$tjp_0 = factory.makeSJP("constructor-execution", factory.makeConstructorSig("1", "pt.bratevex.dif.utils.encryption.DIFEncryptator", "", "", ""), 10);
      ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getEncryptator", "pt.bratevex.dif.utils.encryption.DIFEncryptator", "", "", "", "pt.bratevex.utils.crypto.IEncryptor"), 24);
      encryptator = null;
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  public DIFEncryptator() {
    super();
    DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(ajc$tjp_0);
  }

  public static IEncryptor getEncryptator() {
	  try {
		  DIFCoreTracingAspect.aspectOf().ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_1);
		  // Locking on the class makes the null check and creation one step, so concurrent first
		  // callers share a single instance and setSeed runs only once.
		  synchronized (DIFEncryptator.class) {
		  if (DIFEncryptator.encryptator == null) {
		        DIFEncryptator.encryptator = new EncryptorBase64Impl();
		        DIFEncryptator.encryptator.setSeed("ENCRYPTION_SEED_PLACEHOLDER");
	  	  }
		  return DIFEncryptator.encryptator;
		  }
	  } finally {
	      // Runs on both a normal return and an exception, so every before-trace is paired with an
	      // after-trace.
	      DIFCoreTracingAspect.aspectOf().ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_1);
	  }
  }

  /**
   * Rethrows any throwable without declaring it
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
