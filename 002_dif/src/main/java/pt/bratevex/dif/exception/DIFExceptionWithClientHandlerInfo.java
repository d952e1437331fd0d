package pt.bratevex.dif.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Defines an exception that is able to inform to the front end, the possible 
 * actions for this exception.
 * Each action has a name and an optional javascript handler.
 * 
 * Example:
 * <code>
 *  return errorBuilder.error(new DIFExceptionWithClientHandlerInfo("Some exception message").addAction("ok", null).addAction("cancel", "document.location='loginPanel.htm'"));
 * </code>
 * 
 * When no action has been defined, a single "OK" action without a Javascript handler is returned.
 * 
 */
public class DIFExceptionWithClientHandlerInfo extends DIFException {
	
	public class Action {
		private String name;
		private String jsAction;
		
		public Action(String name, String jsAction) {
			this.name = name;
			this.jsAction = jsAction;
		}
		public String getJsAction() {
			return jsAction;
		}
		public String getName() {
			return name;
		}
	}
	
	private String icon;
	private String title;
	private List<Action> actions;
	
	private static final long serialVersionUID = -3672094128580228263L;
	
	public DIFExceptionWithClientHandlerInfo(Exception exception) {
		// The wrapped exception's message becomes the reason, and the exception is kept as the
		// cause.
		this(exception.getMessage(), exception);
	}

	public DIFExceptionWithClientHandlerInfo(String reason) {
		super(reason);
		actions = new ArrayList<DIFExceptionWithClientHandlerInfo.Action>();
	}

	public DIFExceptionWithClientHandlerInfo(String reason, Exception exception) {
		super(reason, exception);
		actions = new ArrayList<DIFExceptionWithClientHandlerInfo.Action>();
	}

	/**
	 * Actions keep insertion order and duplicates, and this is returned so calls can be chained.
	 */
	public DIFExceptionWithClientHandlerInfo addAction(String name, String jsAction) {
		actions.add(new Action(name, jsAction));
		return this;
	}

	/**
	 * The stored list itself is returned when it has entries, so edits by callers change this
	 * exception's actions.
	 */
	public List<Action> getActions() {
		// With no actions added, a new single "OK" list with no handler is built on each call, so
		// changes to it are not kept.
		if (actions.isEmpty()) {
			List<Action> okActions = new ArrayList<DIFExceptionWithClientHandlerInfo.Action>();
			okActions.add(new Action("OK", null));
			return okActions;
		} else
			return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

}
