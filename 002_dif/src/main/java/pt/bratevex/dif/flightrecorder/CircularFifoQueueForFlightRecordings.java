/*
 * Bounded FIFO of flight-recorder entries, holding up to 10000. Removing an entry, whether
 * directly or when the base queue evicts its oldest entry on add at full capacity, also drops it
 * from FlightRecorder's ID index and session index.
 */
package pt.bratevex.dif.flightrecorder;

import java.util.Map;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import pt.bratevex.utils.common.StringUtils;

public class CircularFifoQueueForFlightRecordings extends CircularFifoQueue<RecorderEntry> {

	private static final int _RECORDER_QUEUE_SIZE = 10000;
	private static final long serialVersionUID = 2735025807153936008L;

	public CircularFifoQueueForFlightRecordings() {
		super(CircularFifoQueueForFlightRecordings._RECORDER_QUEUE_SIZE);
	}

	@Override
	public RecorderEntry remove() {

		RecorderEntry entry = (RecorderEntry) super.remove();

		String sessionID = entry.getSessionID();
		if (StringUtils.isNotBlank(sessionID)) {
			Map indexSession = FlightRecorder.indexRecordingBySessionID.get(sessionID);
			if (indexSession != null) {
				indexSession.remove(entry.getId());
				if (indexSession.isEmpty()) {
					// The two-argument remove deletes the session key only if it still maps to
					// this same map, and only after that session's last entry is gone.
					FlightRecorder.indexRecordingBySessionID.remove(sessionID, indexSession);
				}
			}
		}
		FlightRecorder.indexRecordingByID.remove(entry.getId());

		return entry;
	}
}
