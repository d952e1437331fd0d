/*
 * Holds the mutable state built up while one request is handled: status, request, stage instance,
 * view, HTTP headers, result messages and named stage results. The header and stage result maps
 * are created once in the constructor and only ever merged into, while the other fields are plain
 * references that setters replace. Getters return the stored objects themselves rather than
 * copies. The formatter output and toString cover only the view and the stage results.
 */
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

/**
 * Collects, stores and returns the data produced while handling a request: status, HTTP headers, result messages,
 * stage results and view.
 */
public class DIFResponse implements IDIFResponse, IObjectFormatter {

	private DIFResponseStatus 	difResponseStatus;
	
	private Map<String,String> 	httpHeaders;
	
	private IDIFRequest			request;
	
	private ArrayList<ResultMessage> resultMessages;

	private IStageInstance 		stageInstance;
	
	private Map<String,Object>	stageResults;
	
	private ViewObject			theView;
	
	public DIFResponse() {
		
		super();
		
		this.difResponseStatus		= null;
		// Both maps start empty and are never reassigned, so setHTTPHeaders and setStageResults
		// add to these same instances.
		this.httpHeaders			= new java.util.HashMap<String,String>();
		this.request				= null;
		// Stays null until the first addResultMessage or setResultMessages, so getResultMessages
		// can return null.
		this.resultMessages			= null;
		this.stageInstance			= null;
		this.stageResults			= new java.util.HashMap<String,Object>();
		this.theView				= null;
		
	}

	@Override
	public void addHTTPHeader(String name, String value) {
		
		// A repeated name overwrites the earlier value, and HashMap keys are case-sensitive, so
		// names that differ only in case are stored as separate headers.
		this.httpHeaders.put(name, value);
		
	}

	@Override
	public void addResultMessage(ResultMessage resultMessage) {
		
		if (this.resultMessages == null) {

			
			this.resultMessages	= new ArrayList<ResultMessage>();
			
		}

		this.resultMessages.add(resultMessage);
		
	}

	@Override
	public void addStageResult(String resultName, Object resultValue) {
		
		this.stageResults.put(resultName, resultValue);
		
	}	

	@Override
	public Map<String,String> getHTTPHeaders() {

		return	this.httpHeaders;
		
	}

	@Override
	public void setHTTPHeaders(Map<String,String> httpHeadersMap) {

		// Merges rather than replaces: entries not named in the argument stay, and a null argument
		// makes putAll throw NullPointerException.
		this.httpHeaders.putAll(httpHeadersMap);
		
	}

	@Override
	public IDIFRequest getRequest() {


		return	this.request;
		
	}
	
	@Override
	public void setRequest(IDIFRequest request) {

		this.request	= request;
		
	}
	
	@Override
	public DIFResponseStatus getResponseStatus() {

		return	this.difResponseStatus;
		
	}

	@Override
	public void setResponseStatus(DIFResponseStatus status) {
		
		this.difResponseStatus	= status;
		
	}

	@Override
	public ArrayList<ResultMessage> getResultMessages() {

		return	this.resultMessages;
		
	}

	@Override
	public void setResultMessages(ArrayList<ResultMessage> resultMessages) {
		
		// Replaces the list outright, unlike the map setters; passing null returns to the empty
		// state, and the next addResultMessage then starts a new list.
		this.resultMessages = resultMessages;
		
	}

	@Override
	public IStageInstance getStageInstance() {

		return this.stageInstance;
		
	}

	@Override
	public void setStageInstance(IStageInstance stageInstance) {
		
		this.stageInstance	= stageInstance;
		
	}

	@Override
	public Object getStageResult(String resultName) {
		
		// Returns null both for an unknown name and for a name stored with a null value.
		return	this.stageResults.get(resultName);
		
	}

	@Override
	public Map<String, Object> getStageResults() {
		
		// Changes the caller makes to this map change this response.
		return	this.stageResults;
		
	}

	@Override
	public void setStageResults(Map<String, Object> map) {

		this.stageResults.putAll(map);
		
	}

	@Override
	public ViewObject getView() {
		
		return this.theView;
		
	}

	@Override
	public void setView(ViewObject newView) {
		
		this.theView	= newView;
		
	}

	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {

		ObjectFormatter	objectFormatter	= new ObjectFormatter(format, dumpedObjects);
		
		// Status, headers, request and result messages are left out of the formatted output.
		objectFormatter.addItem("View"			, this.theView);
		objectFormatter.addItem("Stage Results"	, this.stageResults);
		
		return	objectFormatter;
		
	}

	@Override
	public String toString() {

		return	this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
		
	}
	
}
