package pt.bratevex.dif.controller.objects;

/**
 * Single Sign-On information. Returned by the dispatcher's getSSOInfo hook (null by default) and
 * taken by its doAfterLogin and doAfterLogout hooks; dispatchers that use SSO subclass it with the
 * data they need.
 */
public class SSOInfo {

}
