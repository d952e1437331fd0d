package pt.bratevex.dif.dem.managers.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.managers.ITemplateManager;
import pt.bratevex.utils.common.StringUtils;

/**
 * Base template manager. Subclasses read a template in one language from their storage; this class
 * falls back from the language to the bare resource and lists the templates found so far.
 */
public abstract class AbstractTemplateManager implements ITemplateManager {

	private final Map<String, HTMLTemplateItem> templatesFound = new LinkedHashMap<String, HTMLTemplateItem>();

	/**
	 * Reads the template from the storage. A null or blank language asks for the bare resource.
	 * 
	 * @return the template content, or null when there is no such template
	 */
	protected abstract StringBuffer doGetTemplateContent(String resource, String language) throws Exception;

	/**
	 * The template in the given language is preferred; when there is none, the bare resource is
	 * used. Null means neither exists.
	 */
	@Override
	public StringBuffer getTemplateContent(String resource, String language) throws Exception {
		StringBuffer content = doGetTemplateContent(resource, language);

		if (content == null && StringUtils.isNotBlank(language)) {
			language = null;
			content = doGetTemplateContent(resource, language);
		}

		if (content != null) {
			synchronized (templatesFound) {
				templatesFound.put(resource + "|" + language, new HTMLTemplateItem(resource, language));
			}
		}

		return content;
	}

	/**
	 * The templates read so far, in the order they were first found.
	 */
	@Override
	public List<HTMLTemplateItem> getTemplateList() throws Exception {
		synchronized (templatesFound) {
			return new ArrayList<HTMLTemplateItem>(templatesFound.values());
		}
	}
}
