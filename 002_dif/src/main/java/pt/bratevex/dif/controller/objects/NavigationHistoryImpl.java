/*
 * Keeps a navigation trail of visited stages as Breadcrumb objects in two lists: one in
 * first-visit order, where a revisit replaces the crumb in its old slot, and one in last-visit
 * order, where a revisit moves the crumb to the end. addStage filters requests, builds a crumb
 * (optionally with the session and a query string from getParametersPassed) and hands it to
 * addBreadcrumb, which updates both lists. removeStage and cleanUpAfterLogout prune both lists
 * together; the latter checks access through the managers resolved once in the static block. The
 * getPreviousFor methods return the crumb just before a given stage in either order.
 */
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import pt.bratevex.dif.controller.http.HTTPConstants;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.interfaces.INavigationHistory;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsentiveArrayList;

/**
 * Implementation of the interface {@link INavigationHistory}.
 *
 */
public class NavigationHistoryImpl implements INavigationHistory {

	/**
	 * Private reference to {@link IAuthorizationManager}.
	 */
	private static IAuthorizationManager authorizationManager = null;
	
	/**
	 * Repository of instances of {@link Breadcrumb} ordered by first access.
	 */
	private List<Breadcrumb>	historyFirstAccess;
	
	/**
	 * Repository of instances of {@link Breadcrumb} ordered by last access.
	 */
	private List<Breadcrumb>	historyLastAccess;
	
	/**
	 * Private reference to {@link IDEMManager}.
	 */
	private static IDEMManager demManager = null;
	
	static {
		// Both managers are static, so every instance shares them; they are looked up once when
		// the class loads and are used only by cleanUpAfterLogout.
		authorizationManager	= DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class);
		demManager				= DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
	}
	
	/**
	 * Default constructor.
	 */
	public NavigationHistoryImpl() {
		historyFirstAccess	= new ArrayList<Breadcrumb>();
		historyLastAccess	= new ArrayList<Breadcrumb>();
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#addBreadcrumb(pt.bratevex.dif.controller.objects.Breadcrumb)
	 */
	public synchronized void addBreadcrumb(Breadcrumb crumb) {
		// A revisit replaces the first crumb with the same stage ID in place, so first-access
		// order is kept: [A,B,C] plus B' gives [A,B',C].
		int		total	= historyFirstAccess.size();
		int		i		= 0;
		boolean	added	= false;
		
		while ((!added) && (i < total)) {
			if (historyFirstAccess.get(i).getStageID().equals(crumb.getStageID())) {
				historyFirstAccess.set(i, crumb);
				added	= true;
			}
			else {
				i++;
			}
		}
		
		if (!added) historyFirstAccess.add(crumb);
		
		total	= historyLastAccess.size();
		i		= 0;
		added	= false;
		
		// Every crumb with the same stage ID is removed, not only the first; total shrinks with
		// the list and i stays put so the shifted element is checked. Then the crumb is appended:
		// [A,B,C] plus B' gives [A,C,B'].
		while (i < total) {
			if (historyLastAccess.get(i).getStageID().equals(crumb.getStageID())) {
				historyLastAccess.remove(i);
				total--;
			}
			else {
				i++;
			}
		}
		
		historyLastAccess.add(crumb);		
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#addStage(pt.bratevex.dif.dem.interfaces.IStageInstance)
	 */
	public void addStage(IStageInstance stage) {
		// Only stages with a callback enabled, reached by a full-page request, are recorded;
		// popup, AJAX and component requests leave the history unchanged.
		if (stage.hasCallbackEnabled() && !stage.getContext().getRequest().isPopupMode() && !stage.getContext().getRequest().isAjaxMode() && !stage.getContext().getRequest().isComponentMode()) {
			
			Breadcrumb	crumb	= new Breadcrumb(stage.getID());
			
			// SAVE_SESSION crumbs keep the session and the parameters, SAVE_PARAMETERS crumbs keep
			// only the parameters, and any other callback type keeps just the stage ID.
			if (stage.getCallbackType().equals(CallbackType.SAVE_SESSION)) {
				crumb.setDifSession(stage.getContext().getSession());
			}
			if (stage.getCallbackType().equals(CallbackType.SAVE_PARAMETERS) || stage.getCallbackType().equals(CallbackType.SAVE_SESSION)) {
				String	parameters						= this.getParametersPassed(stage);
				// getParametersPassed returns null when no parameter qualifies, so the crumb's
				// parameter is then left unset.
				if (StringUtils.isNotBlank(parameters)) {
					crumb.setParameterPassed(parameters);
				}
			}
			
			addBreadcrumb(crumb);
		}
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#cleanUpAfterLogout(pt.bratevex.dif.controller.interfaces.IDIFSession)
	 */
	public void cleanUpAfterLogout(IDIFSession session) {
		
		IDIFUser currentUser	= session.getUser();
		boolean	 hasAccess;
		// The loop runs over a copy because removeStage removes from historyFirstAccess, which
		// would break iteration over the live list.
		List<Breadcrumb>	crumbsList = new ArrayList<Breadcrumb>();
		crumbsList.addAll(historyFirstAccess);
		for (Breadcrumb crumb : crumbsList) {
			IStage		stage						= demManager.getStage(crumb.getStageID());
			
			// With no logged-in user, access is decided by the stage's public access; otherwise by
			// the user's own permissions.
			if (currentUser == null) {
				hasAccess	= authorizationManager.hasAccessPublic(stage);
			}
			else {
				hasAccess	= currentUser.canAccess(stage);
			}
			
			if (!hasAccess) {
				removeStage(crumb.getStageID());
			}
		}		
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#getHistoryFirstAccess()
	 */
	public List<Breadcrumb> getHistoryFirstAccess() {
		// These getters return the live lists, so a caller's changes alter the history directly.
		return historyFirstAccess;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#getHistoryLastAccessed()
	 */
	public List<Breadcrumb> getHistoryLastAccessed() {
		return historyLastAccess;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#getParametersPassed(pt.bratevex.dif.dem.interfaces.IStageInstance)
	 */
	public String getParametersPassed(IStageInstance stageInstance) {
		return getParametersPassed(stageInstance, null);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#getParametersPassed(pt.bratevex.dif.dem.interfaces.IStageInstance, java.lang.String)
	 */
	public String getParametersPassed(IStageInstance stageInstance, String parametersToDiscard) {
		// Get parameters
		String					parameters						= null;
		// A null discard list becomes "", which splits into a single empty name. Names are split
		// on commas with no trimming, so "a, b" yields "a" and " b".
		CaseInsentiveArrayList<String>	parametersToDiscardList		= new CaseInsentiveArrayList<String>(Arrays.asList(StringUtils.nvl(parametersToDiscard, "").split(",")));
		Iterator<Entry<String, Object>>	entryIt							= stageInstance.getContext().getRequest().getParameters().entrySet().iterator();
		
		while (entryIt.hasNext()) {
			Entry<String, Object>	entry			= entryIt.next();
			
			// Parameters in HTTPConstants' private list, null values and discarded names are
			// skipped; the rest are joined in the map's iteration order as key=value pairs with
			// "&", e.g. x=1 and y=2 give "x=1&y=2". Values use toString and are not encoded.
			if (HTTPConstants.getPrivateParameters().indexOf(entry.getKey()) == -1) {
				Object	value	= entry.getValue();

				if (value != null) {
					if (!parametersToDiscardList.contains(entry.getKey())) {
						if (parameters == null) {
							parameters	= entry.getKey() + "=" + entry.getValue().toString();
						}
						else {
							parameters	= parameters + "&" + entry.getKey() + "=" + entry.getValue().toString();
						}
					}
				}
			}
		}
		
		return parameters;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#getPreviousForByFirstAccess(java.lang.String)
	 */
	public Breadcrumb getPreviousForByFirstAccess(String stageToFindPrevious) {
		Iterator<Breadcrumb>	crumbIt		= historyFirstAccess.iterator();
		Breadcrumb				previous	= null;
		
		// The argument is lower-cased but compared with equals, so it matches only lower-case
		// stored IDs. For [A,B,C]: C gives B, A gives null, and an unknown stage gives the last
		// crumb, C; an empty list gives null.
		stageToFindPrevious		= stageToFindPrevious.toLowerCase();
		
		while (crumbIt.hasNext()) {
			Breadcrumb	current		= crumbIt.next();
			
			if (current.getStageID().equals(stageToFindPrevious)) {
				return previous;
			}
			previous	= current;
		}

		return previous;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.controller.interfaces.INavigationHistory#getPreviousForByLastAccess(java.lang.String)
	 */
	public Breadcrumb getPreviousForByLastAccess(String stageToFindPrevious) {
		Iterator<Breadcrumb>	crumbIt		= historyLastAccess.iterator();
		Breadcrumb				previous	= null;
		
		// Same search as getPreviousForByFirstAccess, run over the last-access order.
		stageToFindPrevious		= stageToFindPrevious.toLowerCase();
		
		while (crumbIt.hasNext()) {
			Breadcrumb	current		= crumbIt.next();
			
			if (current.getStageID().equals(stageToFindPrevious)) {
				return previous;
			}
			previous	= current;
		}

		return previous;
	}
	
	public boolean isEmpty() {
		// addBreadcrumb and removeStage always change both lists for the same stage ID, so they
		// normally become empty together.
		return historyFirstAccess.isEmpty() || historyLastAccess.isEmpty();
	}

	/** 
	 * Method to remove a stage from {@link NavigationHistoryImpl} object.
	 * @param stage The stageID to be removed.
	 */ 
	public void removeStage(String stage) {
		// Each list is scanned separately, and i advances only when nothing was removed, so every
		// crumb whose ID exactly equals stage is dropped.
		int	i	= 0;
		
		while (i < historyFirstAccess.size()) {
			if (historyFirstAccess.get(i).getStageID().equals(stage)) {
				historyFirstAccess.remove(i);
			}
			else {
				i++;
			}
		}
		
		i	= 0;
		while (i < historyLastAccess.size()) {
			if (historyLastAccess.get(i).getStageID().equals(stage)) {
				historyLastAccess.remove(i);
			}
			else {
				i++;
			}
		}
	}
	
}
