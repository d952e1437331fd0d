package pt.bratevex.dif.servermanager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Wrapper for the messages execution result.<br>
 *  
 * <p>In case of success, the result may contain a value or not</li>
 * 
 * <p>In case of error, the originating exception will be set</li>
 *
 */
public class ServerMessageExecutionResult {

	private Exception error;
	private String result;
	private boolean success;


	public ServerMessageExecutionResult(boolean success) {
		this.success = success;
	}

	/**
	 * 
	 * @param success
	 * @param result Must be JSON serializable
	 */
	public ServerMessageExecutionResult(boolean success, String result) {
		this.success = success;
		this.result = result;
	}


	/**
	 * success keeps its default of false, so an error result reports failure unless setSuccess is
	 * called.
	 */
	public ServerMessageExecutionResult(Exception error) {
		this.error = error;
	}


	/**
	 * This also leaves success false, even when a result is given.
	 */
	public ServerMessageExecutionResult(String result, Exception error) {
		this.result = result;
		this.error = error;
	}


	public Exception getError() {
		return error;
	}


	public void setError(Exception error) {
		this.error = error;
	}


	public String getResult() {
		return result;
	}


	public void setResult(String result) {
		this.result = result;
	}


	public boolean isSuccess() {
		return success;
	}


	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	
	public String toJSONString() throws JsonProcessingException {

		String asJSONString = null;

		ObjectMapper mapper = new ObjectMapper();
		// Jackson serializes through the public getters, so the JSON holds the error, result and
		// success properties.
		asJSONString = mapper.writeValueAsString(this);

		return asJSONString;
	}

}
