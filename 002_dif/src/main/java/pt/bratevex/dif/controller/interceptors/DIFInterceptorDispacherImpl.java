/*
 * Shows the recorded startup problems to the first request that arrives after startup, once for
 * the whole application. executeBefore reads the shared flags on the usage-issues singleton. Under
 * a static lock it fetches the "usageerrorsstage" stage and its messages through the IoC registry,
 * redirects the context there and adds an info message. It then marks the issues as seen, so later
 * requests pass through unchanged.
 */
package pt.bratevex.dif.controller.interceptors;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class DIFInterceptorDispacherImpl implements IDIFInterceptorDispatcher {

  /**
   * Static, so it is shared by all instances and only one request at a time can claim the notice.
   */
  private static final Object STARTUP_ISSUES_LOCK = new Object();

  public DIFInterceptorDispacherImpl() {
  }

  @Override
  public void executeBefore(IDIFContext context)
      throws BusinessFlowException, ControllerException {

    if (UsageIssuesManagerImpl.getInstance().isHasStartupIssues()
        && !UsageIssuesManagerImpl.getInstance().isHasStartupIssuesBeenSeen()) {
      synchronized (STARTUP_ISSUES_LOCK) {
        // Checked again inside the lock because another thread may have shown the issues in the
        // meantime; without this, two requests could both be redirected.
        if (!UsageIssuesManagerImpl.getInstance().isHasStartupIssuesBeenSeen()) {

          IDEMManager demManager = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
          IMessageManager messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);

          IStage stage = demManager.getStage("usageerrorsstage");

          Map<String, String> messageMap = messageManager.getMessages(stage, context.getLanguage());

          context.redirectTo(stage.getID());

          context.addResultMessage("info", messageMap.get("title"), messageMap.get("page.desc"), true, true);

          // Set only after the redirect and the message are in place; once it is true, every later
          // call skips the whole block.
          UsageIssuesManagerImpl.getInstance().setHasStartupIssuesBeenSeen(true);
        }
      }
    }
  }
}
