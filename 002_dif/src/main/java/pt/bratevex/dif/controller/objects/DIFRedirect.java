/*
 * Carries the data for a redirect: an action, a target url and a map of extra string parameters
 * for the link, each readable and replaceable through accessors. The constructor and every public
 * method report to DIFCoreTracingAspect, each using a join point descriptor built once in the
 * static initialiser, so those descriptors exist before any instance is made. Methods call the
 * before advice first and the after advice in a finally block, so the after call runs both on
 * normal return and when an exception escapes. The constructor reports only after.
 */
package pt.bratevex.dif.controller.objects;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import pt.bratevex.dif.utils.logging.DIFCoreTracingAspect;

/**
 * This class represents all information needed to launch a redirect.
 */
public class DIFRedirect {

	/**
	 * Tracing join point descriptors, one per traced constructor or method
	 */
	private static final JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Each descriptor is tied to one member by its assignment in the static block: 1 is
	 * addParameter, 2 and 3 are the action accessors, 4 and 5 are the params accessors, and 6 and
	 * 7 are the url accessors.
	 */
	private static final JoinPoint.StaticPart ajc$tjp_1;
	private static final JoinPoint.StaticPart ajc$tjp_2;
	private static final JoinPoint.StaticPart ajc$tjp_3;
	private static final JoinPoint.StaticPart ajc$tjp_4;
	private static final JoinPoint.StaticPart ajc$tjp_5;
	private static final JoinPoint.StaticPart ajc$tjp_6;
	private static final JoinPoint.StaticPart ajc$tjp_7;

	static {
		try {
			// The Factory is bound to this class through Class.forName. Any failure here goes to
			// rethrow$, so the class fails to initialise and cannot be used.
			Factory factory = new Factory("DIFRedirect.java",
					Class.forName("pt.bratevex.dif.controller.objects.DIFRedirect"));
			ajc$tjp_0 = factory.makeSJP("constructor-execution",
					factory.makeConstructorSig("1", "pt.bratevex.dif.controller.objects.DIFRedirect",
					"pt.bratevex.dif.controller.objects.RedirectAction:java.lang.String:", "action:url:", ""), 31);
			ajc$tjp_1 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "addParameter", "pt.bratevex.dif.controller.objects.DIFRedirect",
					"java.lang.String:java.lang.String:", "key:value:", "", "void"), 44);
			ajc$tjp_2 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getAction", "pt.bratevex.dif.controller.objects.DIFRedirect", "", "",
					"", "pt.bratevex.dif.controller.objects.RedirectAction"), 54);
			ajc$tjp_3 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setAction", "pt.bratevex.dif.controller.objects.DIFRedirect",
					"pt.bratevex.dif.controller.objects.RedirectAction:", "action:", "", "void"), 64);
			ajc$tjp_4 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getParams", "pt.bratevex.dif.controller.objects.DIFRedirect", "", "",
					"", "java.util.Map"), 74);
			ajc$tjp_5 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setParams", "pt.bratevex.dif.controller.objects.DIFRedirect",
					"java.util.Map:", "params:", "", "void"), 84);
			ajc$tjp_6 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "getUrl", "pt.bratevex.dif.controller.objects.DIFRedirect", "", "", "",
					"java.lang.String"), 94);
			ajc$tjp_7 = factory.makeSJP("method-execution",
					factory.makeMethodSig("1", "setUrl", "pt.bratevex.dif.controller.objects.DIFRedirect",
					"java.lang.String:", "url:", "", "void"), 104);
		} catch (Throwable undeclared$) {
			// This is written as a throw so the block visibly ends here, which lets every final
			// descriptor count as assigned on all paths.
			throw rethrow$(undeclared$);
		}
	}

	public DIFRedirect(RedirectAction  action, String url) {
		super();
		try {
			// The map starts empty, so addParameter can be called straight away without first
			// calling setParams.
			this.params = new HashMap<String,String>();
			this.action = action;
			this.url    = url;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$1$ce5b7a7b(ajc$tjp_0);
		}
	}
	
  public void addParameter(String key, String value) {
    try {
      DIFCoreTracingAspect.aspectOf()
          .ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_1);
      // With the initial HashMap, a repeated key replaces the earlier value, and null keys or
      // values are accepted. If setParams was last given null, this throws NullPointerException,
      // and the after advice still runs.
      params.put(key, value);
    } finally {
      DIFCoreTracingAspect.aspectOf()
          .ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_1);
    }
  }
	
	/**
	 * The action to be performed after the redirect
	 */
	private RedirectAction action;
	
	/**
	 * A map with aditional information to be included in the link
	 */
	private Map<String,String> params;
	
	/**
	 * The url of the redirect link
	 */
	private String url;
	
	public RedirectAction getAction() {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_2);
			return action;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_2);
		}
	}
	
	public void setAction(RedirectAction action) {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_3);
			this.action = action;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_3);
		}
	}
	
	public Map<String, String> getParams() {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_4);
			// Returns the live map, not a copy, so any puts or removes by the caller change this
			// redirect's parameters.
			return params;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_4);
		}
	}
	
	public void setParams(Map<String, String> params) {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_5);
			// Replaces the map reference outright. Parameters added earlier are dropped, and later
			// addParameter calls write into the caller's map.
			this.params = params;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_5);
		}
	}
	
	public String getUrl() {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_6);
			return url;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_6);
		}
	}
	
	public void setUrl(String url) {
		try {
			DIFCoreTracingAspect.aspectOf()
					.ajc$before$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$2$e491792(ajc$tjp_7);
			this.url = url;
		} finally {
			DIFCoreTracingAspect.aspectOf()
					.ajc$after$pt_bratevex_dif_utils_logging_DIFCoreTracingAspect$3$e491792(ajc$tjp_7);
		}
	}

	/**
	 * Rethrows any throwable unchecked, keeping its original type
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable is thrown without wrapping. The
		// method never returns normally; the RuntimeException return type only lets callers write
		// throw rethrow$(...).
		throw (T) thrown;
	}
	
}
