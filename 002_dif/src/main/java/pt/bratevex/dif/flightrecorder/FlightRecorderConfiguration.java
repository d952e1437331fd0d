/*
 * Holds the flight recorder's settings, read once through the configurations implementation from
 * the IoC registry and cached in a static instance. getInstance suspends the recorder during the
 * read and afterwards restarts it only if it was running before. A failed read leaves the instance
 * null, so callers can receive null and the next call tries the read again. The log level is kept
 * both as text and as a LogLevel, converted when set or on first read.
 */
package pt.bratevex.dif.flightrecorder;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigLOVValues;
import pt.bratevex.utils.config.annotations.ConfigPrivate;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;
import pt.bratevex.utils.ioc.IIoCRegistry;

@ConfigID ("dif2")
@ConfigSectionID ("logs/FlightRecorder")
@ConfigVirtualPathForNode ("dif2/Logs/Flight recorder")
@ConfigPrivate
public class FlightRecorderConfiguration {

	private static FlightRecorderConfiguration instance;

	private Boolean active;
	private String logLevelToKeep;
	// Cached conversion of logLevelToKeep; the setter refreshes it so that the two fields stay
	// matched.
	private LogLevel logLevelToKeepConverted;
	private Long recordRequestLonguerThan;
	private Boolean recordRequestsWithExceptions;
	private Boolean recordRequestsWithSQLErrors;

	@ConfigIgnore
	public static FlightRecorderConfiguration getInstance() {
		if (FlightRecorderConfiguration.instance == null) {
			// Records the prior state so that the finally block restarts the recorder only when
			// this call suspended it, leaving a recorder suspended elsewhere paused.
			boolean wasSuspended = FlightRecorder.isSuspended();
			try {

				// Suspend the recorder while the configuration is being read
				if (!wasSuspended) {
					FlightRecorder.suspend();
				}

				IIoCRegistry registry = DIFIoCRegistry.getRegistry();
				Class configurationsClass = IConfigurations.class;
				Object implementation = registry.getImplementation(configurationsClass);

				FlightRecorderConfiguration.instance = (FlightRecorderConfiguration) ((IConfigurations) implementation)
						.readConfiguration(FlightRecorderConfiguration.class);

			}
			catch (Exception e) {
				// Any failure, including a failed cast of the implementation or the result, is
				// swallowed; the null return lets a later call retry the read.
				FlightRecorderConfiguration.instance = null;
			}
			finally {
				if (!wasSuspended) {
					FlightRecorder.startup();
				}
			}
		}
		return FlightRecorderConfiguration.instance;
	}

	public FlightRecorderConfiguration() {

	}

	@ConfigDefault ("false")
	public Boolean getActive() {
		return this.active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	@ConfigIgnore
	public LogLevel getLogLevelObjToKeep() {
		// Converts on the first call if no conversion has been cached yet; later calls reuse the
		// cached value.
		if (this.logLevelToKeepConverted == null) {
			this.logLevelToKeepConverted = LogLevel.valueOf(this.logLevelToKeep);
		}
		return this.logLevelToKeepConverted;
	}

	@ConfigLOVValues (value = "FATAL=FATAL,ERROR=ERROR,INFO=INFO,WARN=WARN,DEBUG=DEBUG,TRACE=TRACE")
	@ConfigDefault ("DEBUG")
	public String getLogLevelToKeep() {
		return this.logLevelToKeep;
	}

	public void setLogLevelToKeep(String logLevelToKeep) {
		this.logLevelToKeep = logLevelToKeep;
		this.logLevelToKeepConverted = LogLevel.valueOf(logLevelToKeep);
	}

	@ConfigDefault ("0")
	public Long getRecordRequestLonguerThan() {
		return this.recordRequestLonguerThan;
	}

	public void setRecordRequestLonguerThan(Long recordRequestLonguerThan) {
		this.recordRequestLonguerThan = recordRequestLonguerThan;
	}

	@ConfigDefault ("false")
	public Boolean getRecordRequestsWithExceptions() {
		return this.recordRequestsWithExceptions;
	}

	public void setRecordRequestsWithExceptions(Boolean recordRequestsWithExceptions) {
		this.recordRequestsWithExceptions = recordRequestsWithExceptions;
	}

	@ConfigDefault ("false")
	public Boolean getRecordRequestsWithSQLErrors() {
		return this.recordRequestsWithSQLErrors;
	}

	public void setRecordRequestsWithSQLErrors(Boolean recordRequestsWithSQLErrors) {
		this.recordRequestsWithSQLErrors = recordRequestsWithSQLErrors;
	}

}
