package pt.bratevex.dif.dem.managers.impl;

/**
 * A template known to the template manager: the resource name and the language it was found in
 * (null for the bare resource).
 */
public class HTMLTemplateItem {

	private String language;

	private String resource;

	public HTMLTemplateItem(String resource, String language) {
		this.resource = resource;
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public String getResource() {
		return resource;
	}
}
