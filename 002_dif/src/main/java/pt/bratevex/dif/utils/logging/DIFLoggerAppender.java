/*
 * Keeps an in-memory copy of recent log output, held in one lazily created instance that receives
 * each message through onLogMessage. Each message is split into lines, which are time-stamped and
 * added to two queues of at most 100 lines. One queue keeps all recent lines, and the other is
 * emptied by each call to getCachedLinesSinceLastPool. While inactive, incoming messages are
 * ignored.
 */
package pt.bratevex.dif.utils.logging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import pt.bratevex.log.ILoggerAppender;
import pt.bratevex.utils.common.StringUtils;

public class DIFLoggerAppender implements ILoggerAppender {

	private static DIFLoggerAppender instance = null;
	
	private static SimpleDateFormat logTimeFormater = new SimpleDateFormat("HH:mm:ss.SSS");
	
	public static DIFLoggerAppender getInstance() {
		
		if (instance == null)
			instance = new DIFLoggerAppender();
		
		return instance;
		
		
	}
	
	private boolean active = true;
	
	/**
	 * Once 100 lines are held, adding another drops the oldest.
	 */
	CircularFifoQueue<String> lastLines             = new CircularFifoQueue<String>(100);
	CircularFifoQueue<String> lastLinesSinceLastPool = new CircularFifoQueue<String>(100);
	
	private DIFLoggerAppender() {
		
		
	}
	
	public Collection<String> getAllCachedLines() {
		
		// Returns the queue itself, so later log lines appear in the returned collection.
		return lastLines;
		
	}
	
	public Collection<String> getCachedLinesSinceLastPool() {

		ArrayList<String> lines;
		
		// Copy and clear share the lock used by onLogMessage, so each concurrently added line
		// lands in this batch or the next one.
		synchronized (lastLinesSinceLastPool) {
			
			lines = new ArrayList<String>(lastLinesSinceLastPool);
			
			lastLinesSinceLastPool.clear();
			
		}
		
		return lines;
		
	}
	
	public boolean isActive() {
		return active;
	}
	
	@Override
	public void onLogMessage(String message) {
		
		if (isActive()) {
			
			// Trailing breaks and spaces are removed first, so a message ending in "\n \n" does
			// not cache a blank line.
			String messageToAdd = StringUtils.stripEnd(message, "\n\r ");
			
			synchronized (lastLinesSinceLastPool) {
				for (String line : messageToAdd.split("\n")) {
					// Each cached line is prefixed with the current time, padded to 14 characters
					line = StringUtils.fillStringRight(logTimeFormater.format(new Date()), 14, " ") + StringUtils.stripEnd(line, "\n\r ");
					lastLines.add(line);
					lastLinesSinceLastPool.add(line);
				}
			}
		
		}
		
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}

}
