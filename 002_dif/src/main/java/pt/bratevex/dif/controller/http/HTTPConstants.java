/*
 * Holds the string keys for HTTP request parameters and attributes, plus a lazily built list of
 * the parameter names that are handled only on the server side. getPrivateParameters creates that
 * list on its first call and returns the same list on every later call. Because the method is
 * static and synchronized, concurrent first calls run one after another under the class lock, and
 * only the first one finds the field null. Callers receive the shared list itself, so any change a
 * caller makes to it is seen by every later caller.
 */
package pt.bratevex.dif.controller.http;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;

public class HTTPConstants {

	public static final String COMPONENT_MODE_PARAMETER = "component_mode";
	public static final String HELP_MODE_PARAMETER = "help_mode";
	public static final String POPUP_MODE_PARAMETER = "popup_mode";
	public static final String TAB_INDEX_PARAMETER = "tabIndexParam";
	public static final String FORM_PARENT_STAGE_PARAMETER = "_formparentstage";
	public static final String FORMAT_PARAMETER = "format";
	public static final String PAGE_IMPORTED_IDS_PARAMETER = "pageScriptsIDs";
	public static final String PARENT_STAGE_PARAMETER = "_parentstage";
	public static final String STAGE_PARAMETER = "stage";
	public static final String TEMPLATE_MODE_PARAMETER = "template_mode";
	public static final String EMBEDDED_MODE_PARAMETER = "embeddedModeKey";
	public static final String ASSET_ID_PARAMETER = "assetID";

	public static final String DOCID_PARAMETER = "docID";
	public static final String DOCHASH_PARAMETER = "docHASH";
	public static final String DOC_IS_ATTACHMENT_PARAMETER = "docIsAttachment";

	public static final String RESPONSIVE_UI_MODE_PARAMETER = "responsive_ui_mode";

	public static final String INSERT_MODE_PARAMETER = "insert_mode";
	public static final String AJAX_MODE_PARAMETER = "ajax_mode";
	public static final String REST_URL_PARAMETER = "rest_call";
	public static final String CONVENTIONED_HELP_SUFFIX = "Help";
	public static final String CONVENTIONED_HINT_SUFFIX = "Hint";

	public static final String RESPONSE_ATTRIBUTE = "DIFResponseAttribute";

	public static final String ERROR_ATTRIBUTE = "errordescriptor";

	public static final String SUBMIT_ACTION = "submitAction";

	public static final String FORM_SUBMIT_STAGE = "_formsubmitstage";

	public static final String FORM_FIELD_NAMES = "_formfieldnames";
	public static final String FORM_SUBMIT_NAME = "_formsubmitname";
	public static final String FORM_SUBMIT__CONFIG_BUSINESS_ID = "_formsubmitnameconfigbusinessid";
	public static final String PREVENT_PREVIOUS_SUBMIT_AFTER_REDIRECTION = "_preventPreviousSubmitAfterRedirection";
	public static final String FORM_VALIDATION = "_formvalidation";
	public static final String EVENT_ID = "_event";
	public static final String HTTP_CHANNEL_ID = "http";

	public static final String THEME_ID = "themeID";
	public static final String LANGUAGE = "language";
	public static final String WEBUI_MODE = "webui_mode";

	/**
	 * Stays null until the first getPrivateParameters call, then refers to the one list that every
	 * caller gets back.
	 */
	private static List<String> privateParameters;
	public static final String UPLOAD_FILE_SIZE_ERROR = "Upload_File_Size_Error-";
	public static final String MULTI_PART_DIF_FORM = "multiPartDifForm";
	public static final String ON_SUCESS_LOGIN_STAGE = "afterloginstageid";
	public static final String LOG_ME = "logme";
	public static final String CLIENT_REMOTE_ADDR = "ClientRemoteAddress";
	public static final String BACK_REQUEST = "isBackRequest";
	public static final String WEBUI_DEBUG_MODE = "webui_debug_mode";
	public static final String WEBUI_COMPAT_MODE = "webui_compat_mode";
	public static final String WEBUI_USE_MESSAGES_CACHE  ="webui_use_messages_cache";
	public static final String WEBUI_IDE_MODE = "webui_ide_mode";

	/**
	 * Retrieves the list of parameters that should be handled only server side
	 *
	 * @return the list of private parameter names
	 */
	public static synchronized List<String> getPrivateParameters() {

		// The null test and the list build both run under the class lock, so two threads calling
		// this at the same time cannot each build a list.
		if (privateParameters == null) {
			privateParameters = new ArrayList<String>();
			
			privateParameters.add(STAGE_PARAMETER);
			privateParameters.add(HELP_MODE_PARAMETER);
			privateParameters.add(COMPONENT_MODE_PARAMETER);

			privateParameters.add(FORM_SUBMIT_STAGE);
			privateParameters.add(FORM_SUBMIT_NAME);

			privateParameters.add(EVENT_ID);
			privateParameters.add(LANGUAGE);

			privateParameters.add(WEBUI_MODE);
			privateParameters.add(WEBUI_USE_MESSAGES_CACHE);
			
			privateParameters.add(LOG_ME);
			privateParameters.add(ON_SUCESS_LOGIN_STAGE);
			// The user and password keys come from IDIFRequest rather than this class, so this
			// list tracks any change to those two constants.
			privateParameters.add(IDIFRequest.USER_PARAMETER_ID);
			privateParameters.add(IDIFRequest.PASSWORD_PARAMETER_ID);
		}
		
		// After the first call this returns the same instance each time, with the 13 names added
		// above.
		return privateParameters;
	}

	/**
	 * The constructor is public even though every member shown is static.
	 */
	public HTTPConstants() {
		super();
	}
}
