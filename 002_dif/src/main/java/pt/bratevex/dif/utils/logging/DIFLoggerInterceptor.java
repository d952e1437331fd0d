/*
 * Keeps recent log lines in memory through one shared interceptor. Each message given to
 * onLogMessage is trimmed, split on newlines and added to two queues of at most 200 lines each.
 * One queue keeps the rolling history. The other is emptied by getCachedLinesSinceLastPool, so a
 * poller gets only the lines added since its last call.
 */
package pt.bratevex.dif.utils.logging;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import pt.bratevex.log.ILoggerInterceptor;
import pt.bratevex.utils.common.StringUtils;

public class DIFLoggerInterceptor implements ILoggerInterceptor {
	
	private static DIFLoggerInterceptor instance = null;
	
	/**
	 * CircularFifoQueue drops its oldest line when full, so after 250 lines only the last 200
	 * remain.
	 */
	CircularFifoQueue<String> lastLines            = new CircularFifoQueue<>(200);
	CircularFifoQueue<String> lastLinesSinceLastPool = new CircularFifoQueue<>(200);

	private boolean active = true;
	
	private DIFLoggerInterceptor() {
	}
	
	public static DIFLoggerInterceptor getInstance() {
		
		if (instance == null) {
			instance = new DIFLoggerInterceptor();
		}
		
		return instance;
	}
	
	public Collection<String> getAllCachedLines() {
		// Returns the live queue itself, so later messages show up in it.
		return lastLines;
	}
	
	public Collection<String> getCachedLinesSinceLastPool() {
		
		ArrayList<String> lines = null;
		
		// Copying and clearing under the lock that onLogMessage also takes means no line added
		// between the two steps is lost.
		synchronized (lastLinesSinceLastPool) {
			lines = new ArrayList<>(lastLinesSinceLastPool);
			lastLinesSinceLastPool.clear();
		}
		
		return lines;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public void onLogMessage(String message) {

		if (isActive()) {
			
			String messageToAdd = StringUtils.stripEnd(message, "\n\r "); //removing spaces and linebreaks.
			
			//lets test if there are embed newlines in the message, since some 
			//objects log the "toString" object withoug escaping linebreaks.
			
			String[] embeddedlines = messageToAdd.split("\n");
			
			for (String embeddedLine : embeddedlines) {
				// Each piece is stripped again, so a "\r\n" line ending leaves no stray "\r".
				embeddedLine = StringUtils.stripEnd(embeddedLine, "\n\r "); //removing spaces and linebreaks
				lastLines.add(embeddedLine);
				synchronized (lastLinesSinceLastPool) {
					lastLinesSinceLastPool.add(embeddedLine);
				}
			}
		}
	}

}
