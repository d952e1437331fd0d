/*
 * Declares a tree item as nine string properties, each a getter and setter pair, with no
 * validation, defaults or behaviour of its own.
 */
package pt.bratevex.dif.presentation.definitions;

public interface ITreeItemDefinition{
  
	String getCssClass();
	
	void setCssClass(String cssClass);
	
	String getHelpID();
	
	void setHelpID(String helpID);
	
	String getId();
	
	void setId(String id);
	
	String getJSHandler();
	
	void setJSHandler(String jSHandler);
	
	String getStageID();
	
	void setStageID(String stageID);
	
	/**
	 * Stage parameters are held as a single string, so any format or parsing is left to
	 * implementations and callers.
	 */
	String getStageParameters();
	
	void setStageParameters(String stageParameters);
	
	String getTip();
	
	void setTip(String tip);
	
	String getTitle();
	
	void setTitle(String title);
	
	String getUrl();
	
	void setUrl(String url);
	
}
