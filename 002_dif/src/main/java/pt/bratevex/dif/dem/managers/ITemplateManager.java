/*
 * Declares access to stored templates: reading or saving template content by storage folder and
 * name, listing registered templates, refreshing the cache and reporting whether customization is
 * allowed.
 */
package pt.bratevex.dif.dem.managers;

import java.util.List;

import pt.bratevex.dif.dem.managers.impl.HTMLTemplateItem;

public interface ITemplateManager {

	public boolean allowTemplateCustomization();
	
	public void refreshCache();
	
	public StringBuffer getTemplateContent(String storageFolder, String templateName) throws Exception;

	public void saveTemplateContent(String storageFolder, String templateName, String templateContent) throws Exception;
	
	/**
	 * Contains the list of all registered templates in the system.
	 */
	public List<HTMLTemplateItem> getTemplateList() throws Exception;
}
