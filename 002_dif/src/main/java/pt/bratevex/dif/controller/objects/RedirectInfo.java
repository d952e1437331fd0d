/*
 * Records the stage a request should be redirected to, together with a copy of the request
 * parameters, and renders both through ObjectFormatter for text output. The constructor copies the
 * given map, so the caller's later edits don't reach it, while getRequestParameters hands out that
 * internal copy directly. Each member reports to DIFCoreTracingAspect with a descriptor prepared
 * in the static initialiser, and the after advice runs in a finally block.
 */
package pt.bratevex.dif.controller.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;

public class RedirectInfo implements IObjectFormatter {

	/**
	 * Tracing join point descriptors, one per traced constructor or method
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0;
	private static final JoinPoint.StaticPart ajc$tjp_1;
	private static final JoinPoint.StaticPart ajc$tjp_2;
	private static final JoinPoint.StaticPart ajc$tjp_3;
	private static final JoinPoint.StaticPart ajc$tjp_4;

	static {
		try {
			Factory factory = new Factory("RedirectInfo.java",
					Class.forName("pt.bratevex.dif.controller.objects.RedirectInfo"));
			// Descriptors 0 to 4 belong, in order, to the constructor, the two getters,
			// toObjectFormatter and toString.
			ajc$tjp_0 = factory.makeSJP("constructor-execution",
					factory.makeConstructorSig("1", "pt.bratevex.dif.controller.objects.RedirectInfo",
					"java.lang.String:java.util.Map:", "destinationStage:requestParameters:", ""), 34);
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getDestinationStage",
					"pt.bratevex.dif.controller.objects.RedirectInfo", "", "", "", "java.lang.String"), 50);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getRequestParameters",
					"pt.bratevex.dif.controller.objects.RedirectInfo", "", "", "", "java.util.Map"), 58);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "toObjectFormatter", "pt.bratevex.dif.controller.objects.RedirectInfo",
					"pt.bratevex.dif.utils.ObjectFormatter$Format:java.util.List:", "format:dumpedObjects:", "",
					"pt.bratevex.dif.utils.ObjectFormatter"), 64);
			ajc$tjp_4 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "toString", "pt.bratevex.dif.controller.objects.RedirectInfo", "", "",
					"", "java.lang.String"), 74);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public RedirectInfo(String destinationStage,
			Map<String, Object> requestParameters) {
		super();
		try {
			this.destinationStage = destinationStage;
			// A null map becomes an empty one, so getRequestParameters never returns null. The
			// copy is shallow: the values themselves are still shared with the caller.
			if (requestParameters!=null)
				this.requestParameters = new HashMap<String, Object>(
						requestParameters);
			else
				this.requestParameters = new HashMap<String, Object>();
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(ajc$tjp_0);
		}
	}

	/**
	 * Only the constructor assigns these fields in this class; there is no setter.
	 */
	private String destinationStage;
	
	private Map<String, Object> requestParameters;
	
	public String getDestinationStage() {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_1);
			return destinationStage;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_1);
		}
	}
	
	public Map<String, Object> getRequestParameters() {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_2);
			return requestParameters;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_2);
		}
	}

	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_3);
			// The caller's format and dumpedObjects pass straight to the formatter, which is
			// returned unrendered; toString, for example, then asks it for getFormatedObject().
			ObjectFormatter formater = new ObjectFormatter(format, dumpedObjects);
			formater.addItem("destinationStage", destinationStage);
			formater.addItem("requestParameters", requestParameters);
			return formater;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_3);
		}
	}
	
	@Override
	public String toString() {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_4);
			// This goes through the public toObjectFormatter, so one toString call traces as
			// nested pairs: before toString, then before and after toObjectFormatter, then after
			// toString. It passes null for dumpedObjects.
			return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_4);
		}
	}

	/**
	 * Rethrows any throwable unchecked, keeping its original type
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// Erasure makes the cast to T a no-op at run time, so the original throwable propagates
		// unwrapped and the method never returns.
		throw (T) thrown;
	}
}
