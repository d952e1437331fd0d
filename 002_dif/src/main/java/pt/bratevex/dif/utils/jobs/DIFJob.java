/*
 * Base for background jobs, each running on its own thread: run() loops and on each pass starts a
 * Worker and joins it. The worker calls the subclass's executeEachTime and records a JobExecution
 * in a log holding the last 100 runs. The schedule comes from the fields: a single-execution job
 * runs once and stops. With a time of day set, each worker waits until that minute; otherwise the
 * loop sleeps for the run interval between runs. Nothing runs until DIFInitializer reports startup
 * complete. Settings are read from and written to the configuration section Jobs/<job name>, and
 * wakeupWorker ends the current wait so the next pass uses changed settings.
 */
package pt.bratevex.dif.utils.jobs;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.management.RuntimeErrorException;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import pt.bratevex.dif.controller.interfaces.IControllerCleanupTask;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.ControllerExecutionStep;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.DIFInitializer;
import pt.bratevex.dif.utils.logging.AuditContext;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.logging.IErrorLogManager;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.TimeUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.IIoCRegistry;

public abstract class DIFJob extends Thread {
	
	/**
	 * Thread that performs a single execution of the job, waiting first for the scheduled time of day if one is set
	 */
	private class Worker extends Thread {
		
		private DIFJob jobInstance;
		
		public Worker(DIFJob jobInstance) {
		
			this.jobInstance = jobInstance;
		}
		
		/**
		 * Runs on its own thread, which the job's run loop starts and then joins. startDate is
		 * taken before the time-of-day wait but the chronometer starts after it. A recorded
		 * execution's start therefore includes the wait, while its duration covers only
		 * executeEachTime. totalExecutions is raised first and used as this run's number.
		 */
		@Override
		public void run() {
			
			Chronometer crono 	= new Chronometer();
			Date		startDate = new Date();
			totalExecutions++;
						
			try {
				
				// The audit context is per thread, so the worker sets it again even though the job
				// thread has already set the same values.
				AuditContext.setProcessNameForCurrentThread("Job:" + jobInstance.getClass().getSimpleName());
				AuditContext.setUserForCurrentThread(userName);
				
				if (getRunTimeOfDay() != null) {
										
					Calendar	now			= Calendar.getInstance();
					Calendar 	scheduledTo = Calendar.getInstance();
					
					scheduledTo.set(Calendar.HOUR_OF_DAY, getRunTimeOfDay().getHour());
					scheduledTo.set(Calendar.MINUTE, getRunTimeOfDay().getMinutes());
					scheduledTo.set(Calendar.SECOND, 0);
					scheduledTo.set(Calendar.MILLISECOND, 0);
					
					// Seconds and milliseconds are zeroed, so a time earlier in the current minute
					// also rolls to the next day. For 02:30 at 02:29:40.500, scheduledTo is
					// 02:30:00.000 and the wait is 19500 ms.
					if (scheduledTo.before(now)) {
						
						// Only the day moves; the hour and minute stay as set. The job loop starts
						// a new worker straight after a run, so a run that ended at 02:30:05 finds
						// 02:30:00 already passed and waits until 02:30 the next day.
						scheduledTo.add(Calendar.DAY_OF_MONTH, 1);
					}
					
					Long timeToWait	= scheduledTo.getTimeInMillis() - now.getTimeInMillis();
					
					// Holding the worker's monitor is required for wait. wakeupWorker notifies
					// this same monitor, which ends the wait early and lets the job execute at
					// once instead of at the scheduled minute.
					synchronized(this) {
						
						DIFLogger.getLogger().debug(jobInstance.getJobName() + ": Wait for next \"Time Of Day\" execution (will wait " + TimeUtils.getTimePassed(timeToWait, TimeUtils.Scale.MILI_SECONDS) + ")...");
						wait(timeToWait);
						DIFLogger.getLogger().debug(jobInstance.getJobName() + ": Wait for next \"Time Of Day\" complete");
					}
				}
				
				DIFLogger.getLogger().debug(jobInstance.getJobName() + ": Executing...");
				
				crono.start();
				// isRunning becomes true only after any time-of-day wait, so a job still waiting
				// for its minute reports not running. cleanUpAfterRun sets it back to false.
				setRunning(true);
				
				/*
				 * Execute the job code, which is defined on the overriden executeEachTime (this code will throws an
				 * exception in case anything bad happened
				 */
				boolean result 	= jobInstance.executeEachTime();
				
				crono.end();
				
				DIFLogger.getLogger().debug(jobInstance.getJobName() + ": Execution complete");
				
				JobExecution jobExecution = new JobExecution(totalExecutions, startDate, crono.getTimePassedInMilisecs(), result);
				
				// The log holds 100 entries, so adding beyond that evicts the oldest execution.
				jobInstance.executionLog.add(jobExecution);
				
			} catch (Exception e) {
				
				crono.end();
								
				// A failed run is still logged as an execution, with a false result and the
				// exception message as feedback.
				JobExecution jobExecution =  new JobExecution(totalExecutions, startDate, crono.getTimePassedInMilisecs(), false).setFeedback(e.getMessage());
				jobInstance.executionLog.add(jobExecution);
				
				// The error ends only this worker thread and skips the cleanUpAfterRun call below.
				// join in the job loop returns normally, and the loop calls cleanUpAfterRun itself
				// on every pass.
				throw new RuntimeErrorException(new Error(e));
			}
			
			jobInstance.cleanUpAfterRun();
		}
	}

	/*
	 *
	 *  Job configs
	 * 
	 */
	protected boolean forceAccessToEncriptedData;
	
	/**
	 * An inactive recurring job skips execution but keeps sleeping on its interval, so
	 * reactivation takes effect on a later pass; an inactive single-execution job ends without
	 * running.
	 */
	protected boolean isActive;
	
	protected boolean isRunning;
	
	protected Date lastRunDate;
	
	protected boolean mustHaveEncriptedDataAccess;
	
	/**
	 * Null means getRunIntervalInSeconds falls back to the default. Zero, with no time of day,
	 * means the job never executes and the loop only checks again every 60 seconds.
	 */
	protected Long runIntervalInSeconds;
	
	/**
	 * When set, it takes precedence: the interval is then used neither to decide whether to run
	 * nor to sleep.
	 */
	protected TimeOfDay runTimeOfDay;
	
	/**
	 * Counts worker starts, failed runs included.
	 */
	protected Long totalExecutions;
	
	protected String userName;
	
	private CircularFifoQueue<JobExecution> executionLog;
	
	private Long jobID;
	
	private Worker runningWorker;
	
	/**
	 * A wake-up that came while the job was not waiting, so that its next wait ends at once
	 */
	private boolean wakeupPending;
	
	/**
	 * The audit user is the logged-in session user's ID; without a logged session a fixed marker
	 * name is used. The job starts active, with no interval or time of day, so the subclass
	 * default interval applies until settings say otherwise.
	 */
	public DIFJob(IDIFSession session, boolean mustHaveEncriptedDataAccess) {
		
		this.isActive						= true;
		this.isRunning						= false;
		this.lastRunDate					= null;
		this.runIntervalInSeconds			= null;
		this.runTimeOfDay					= null;
		this.totalExecutions				= 0L;
		this.userName						= null;
		this.executionLog					= new CircularFifoQueue<JobExecution>(100);
		this.runningWorker					= null;
		
		if (session != null &&
			session.isLogged()) {
			
			this.userName = session.getUser().getID();
		} else {
			this.userName = "«DIF»";
		}
		
		this.mustHaveEncriptedDataAccess 	= mustHaveEncriptedDataAccess;
	}
	
	/**
	 * Runs all registered controller cleanup tasks, logging the first failure as a warning
	 */
	protected void cleanUpAfterRun() {
		
		setRunning(false);
		
		ControllerException		exception		= null;
		IControllerCleanupTask	controllerTask	= null;
		
		// Every registered cleanup task runs even after one fails. Only the first failure and its
		// task are kept for the warning; later failures are dropped.
		for (IControllerCleanupTask ccTask : DIFIoCRegistry.getRegistry().getImplementations(IControllerCleanupTask.class)) {
			
			try {
				
				ccTask.doTask(null, true);
			} catch (Exception e) {				
				if (exception == null) {
					exception		= new ControllerException(ControllerExecutionStep.DISPATCHER_CONCLUDE, e); 
					controllerTask	= ccTask;
				}
			}
		}
		
		if (exception != null) {
			
			new BusinessException("Error while cleaning up Job after run" + (controllerTask == null ? "" : " on task " + controllerTask.getClass().getSimpleName()), exception)
				.addToExceptionContext("Task", controllerTask)
				.log(LogLevel.WARN);
		}
	}
	
	/**
	 * Executes the job's work once
	 * 
	 * @return the execution result
	 * @throws Exception
	 */
	protected abstract boolean executeEachTime() throws Exception;

	/**
	 * Hook for subclasses that run work of their own each time they process.
	 */
	protected void onRun() {
	}
	
	/**
	 * Gets the default running interval in seconds
	 */
	protected abstract Long getDefaultRunIntervalInSeconds() throws ConfigurationException;
	
	public CircularFifoQueue<JobExecution> getExecutionLog() {
		
		return executionLog;
	}
	
	public Long getJobID() {
		
		return jobID;
	}
	
	public void setJobID(Long id) {
		
		this.jobID = id;
	}
	
	abstract public String getJobName();
	
	abstract public JobType getJobType();
	
	public Date getLastRunDate() {
		
		return lastRunDate;
	}
	
	public void setLastRunDate(Date lastRunDate) {

		this.lastRunDate = lastRunDate;
	}
	
	/**
	 * Resolves in order: the explicit value, then the subclass default, then 300. With no explicit
	 * value and a null default it returns 300, while an explicit 0 is returned as is.
	 */
	public Long getRunIntervalInSeconds() throws ConfigurationException {
		
		return runIntervalInSeconds == null ? (getDefaultRunIntervalInSeconds() == null ? 300L : getDefaultRunIntervalInSeconds()) : runIntervalInSeconds;
	}

	public void setRunIntervalInSeconds(Long runIntervalInSeconds) {

		this.runIntervalInSeconds = runIntervalInSeconds;
	}

	public TimeOfDay getRunTimeOfDay() throws ConfigurationException {
		
		return runTimeOfDay;
	}

	public void setRunTimeOfDay(String runTimeOfDay) {
		
		this.runTimeOfDay	= new TimeOfDay(runTimeOfDay);
	}
	
	public void setRunTimeOfDay(TimeOfDay runTimeOfDay) {

		this.runTimeOfDay = runTimeOfDay;
	}

	public Long getTotalExecutions() {
		
		return totalExecutions;
	}

	/**
	 * True when the Jobs/<job name> section under DIF2 holds at least one property, the same test
	 * readConfig applies before restoring settings.
	 */
	public boolean hasConfig() throws ConfigurationException {
		
		IIoCRegistry		regIoC		= DIFIoCRegistry.getRegistry();
		IConfigurations	 	configs 	= regIoC.getImplementation(IConfigurations.class);
		Properties 			props 		= configs.readConfiguration("DIF2", "Jobs/" + getJobName());
		
		if (!props.isEmpty()) {

			return true;
		} else {
			
			return false;
		}				
	}

	public boolean isActive() {
		
		return isActive;
	}

	public void setActive(boolean isActive) {

		this.isActive = isActive;
	}

	public boolean isForceAccessToEncriptedData() {
		
		return forceAccessToEncriptedData;
	}

	public void setForceAccessToEncriptedData(boolean forceAccessToEncriptedData) {

		this.forceAccessToEncriptedData = forceAccessToEncriptedData;
	}

	public boolean isRunning() {
		
		return isRunning;
	}
	
	public void setRunning(boolean isRunning) {

		this.isRunning = isRunning;
	}

	/**
	 * Changes nothing when the section is empty. Otherwise active and the interval change only
	 * when present and not blank, but the time of day is cleared when it is absent or blank, so a
	 * saved empty runTimeOfDay removes one set earlier.
	 */
	public void readConfig() throws ConfigurationException {
		
		IIoCRegistry		regIoC		= DIFIoCRegistry.getRegistry();
		IConfigurations	 	configs 	= regIoC.getImplementation(IConfigurations.class);
		Properties 			props 		= configs.readConfiguration("DIF2", "Jobs/" + getJobName());
		
		if (!props.isEmpty()) {

			DIFLogger.getLogger().info("           Restoring Job \"" + getJobName() + "\" from saved settings " + props.toString());
			
			String rawActive 					= readProperty(props, "active");
			String rawRunIntervalInSeconds 		= readProperty(props, "runIntervalInSeconds");
			String rawRunTimeOfDay 				= readProperty(props, "runTimeOfDay");
		
			if (rawActive != null) {
				setActive(Boolean.parseBoolean(rawActive));
			}
			
			if (rawRunIntervalInSeconds != null) {
				// A non-numeric value makes parseLong throw NumberFormatException, leaving active
				// already updated and the time of day unchanged.
				setRunIntervalInSeconds(Long.parseLong(rawRunIntervalInSeconds));
			}
			
			if (rawRunTimeOfDay == null) {
				setRunTimeOfDay((TimeOfDay) null);
			} else {
				setRunTimeOfDay(new TimeOfDay(rawRunTimeOfDay));
			}
		}
	}
	
	/**
	 * Reads a property, treating blank values as absent
	 */
	private String readProperty(Properties props, String propertyName) {
		
		// Blank values, such as the empty runTimeOfDay that writeConfig saves, come back as null.
		String property = StringUtils.toStringOrNull(props.get(propertyName));
		
		if (StringUtils.isBlank(property)) {
			property = null;
		}
		
		return property;
	}
	
	/**
	 * Each pass waits for startup, derives the schedule from the current settings, runs one worker
	 * if due, cleans up, then sleeps or stops. The schedule is read again on every pass, so
	 * setting changes apply from the next one. final keeps subclasses from replacing the loop.
	 */
	@Override
	public final void run() {
		
		boolean isWhileAnswer = true;
				
		while(isWhileAnswer) {
							
			try {
					
				/*
				 * Wait for the system to complete its startup
				 */
				while (!DIFInitializer.isInitialized()) {
					
					synchronized(this) {
						
						// Polls every 10 seconds. A wakeupWorker call also ends this wait early,
						// and its pending flag then stays set until the interval sleep consumes
						// it.
						this.wait(10000);
					}
				}
				
				boolean isSingleRun			= getJobType() == JobType.SINGLE_EXECUTION;
				boolean hasTimeOfDaySet		= (getRunTimeOfDay() != null);
				// An interval counts only without a time of day and when it is not zero. Example:
				// a recurring job with interval 0 and no time of day gets false for all three
				// flags, so nothing executes.
				boolean hasToRunOnInterval	= (!hasTimeOfDaySet  && 
											   !new Long(0L).equals(getRunIntervalInSeconds()));
				
				/*
				 * Set execution context in current thread
				 */
				AuditContext.setProcessNameForCurrentThread("Job:" + this.getClass().getSimpleName());
				AuditContext.setUserForCurrentThread(userName);
				
				/*
				 * If it is a single run job, has a time of day scheduled or has to run on an interval
				 */
				if ((isSingleRun 		|| 
					 hasTimeOfDaySet 	||
					 hasToRunOnInterval) && isActive()) {
					
					try {
					
						// runningWorker is kept during the join so that wakeupWorker can notify
						// the worker out of its time-of-day wait.
						runningWorker = new Worker(this);
						runningWorker.start();
						runningWorker.join();
						runningWorker = null;
						
						// Records when the worker finished, not when it started, and is set after
						// every join that returns.
						setLastRunDate(new Date());
					} catch (Exception e) {
						
						runningWorker = null;
						
						BusinessException businessException = new BusinessException("Error executing Job " + this.getName() + " run", e);
						businessException.log(LogLevel.WARN);
						
						IIoCRegistry		 registry		= null;
						IErrorLogManager	 errorLogger 	= null;
											 
						registry 		= DIFIoCRegistry.getRegistry();
						errorLogger 	= (IErrorLogManager) registry.getImplementation(IErrorLogManager.class);
						 
						errorLogger.logError("DIF", "DIFJob:" + this.getName(), businessException);
					}
				}
		
				// Runs on every pass, also when nothing was executed.
				cleanUpAfterRun();
				
				/*
				 * Sleep configured seconds, if isn't a single execution and if it doesn't have a specific time to run (or is inactive)
				 */
				if (!isSingleRun 		&&
					(!hasTimeOfDaySet || !isActive())) {
					
					// Reached for recurring jobs without a time of day, or for inactive ones. An
					// active time-of-day job skips this sleep because its next worker does the
					// waiting.
					synchronized(this) {
						
						// Zero or null falls back to 60 seconds. Example: interval 300 gives
						// 300000 ms, and interval 0 gives 60000 ms.
						long msToSleep = (new Long(0L).equals(getRunIntervalInSeconds()) || getRunIntervalInSeconds() == null ? 60 : getRunIntervalInSeconds()) * 1000;
						
						DIFLogger.getLogger().debug(getJobName() + ": Wait for next recurrent execution (will wait " + TimeUtils.getTimePassed(msToSleep, TimeUtils.Scale.MILI_SECONDS) + ")...");
						
						// A wake-up that arrived while no wait was in progress skips this sleep
						// instead of being lost. The flag is cleared however the wait ended.
						if (!wakeupPending)
							this.wait(msToSleep);
						wakeupPending = false;
					}
				} else if (isSingleRun) {
					
					// A single-execution job leaves the loop after its one pass, whether or not it
					// was active.
					isWhileAnswer = false;
				}
			} catch (Exception e) {
				
				// Reached when something outside the worker fails, such as reading the schedule
				// settings. The loop then backs off for 60 seconds, or not at all if a wake-up is
				// pending, and tries again.
				BusinessException businessException = new BusinessException("Error executing Job " + this.getName() + " run", e);
				businessException.log(LogLevel.WARN);
				
				IIoCRegistry		 registry		= null;
				IErrorLogManager	 errorLogger 	= null;
									 
				registry 		= DIFIoCRegistry.getRegistry();
				errorLogger 	= (IErrorLogManager) registry.getImplementation(IErrorLogManager.class);
				 
				errorLogger.logError("DIF", "DIFJob:" + this.getName(), businessException);
				
				synchronized(this) {
					try {
						if (!wakeupPending)
							this.wait(60 * 1000);
					} catch (InterruptedException ie) {
						// Continue with the next pass, as an interrupted wait does above.
					}
					wakeupPending = false;
				}
			}
		}
	}
	
	/**
	 * Wakes up the worker in order to allow the job to read its configurations again.
	 */
	public void wakeupWorker() {
		
		// Read once into a local because the job thread sets runningWorker to null when a run
		// ends. Notifying the worker ends a time-of-day wait, after which the worker executes the
		// job at once.
		Worker worker = runningWorker;
		if (worker != null) {
			
			synchronized(worker) {
				worker.notify();
			}
		}
		
		synchronized(this) {
			// The flag covers the case where the job thread is not yet waiting, so its next
			// interval sleep or error back-off is skipped.
			wakeupPending = true;
			this.notify();
		}
		
		DIFLogger.getLogger().info("Waked up Job \"" + getJobName() + "\" to read new settings");
	}
	
	/**
	 * Saves the effective interval, so an unset interval is stored as the subclass default or 300
	 * and reads back as an explicit value. A missing time of day is stored as an empty string,
	 * which readConfig turns back into null.
	 */
	public void writeConfig() throws ConfigurationException {
		
		IIoCRegistry		regIoC		= DIFIoCRegistry.getRegistry();
		IConfigurations	 	configs 	= regIoC.getImplementation(IConfigurations.class);
		Properties 			props 		= new Properties();
		
		props.setProperty("active", Boolean.toString(isActive()));
		props.setProperty("runIntervalInSeconds", Long.toString(getRunIntervalInSeconds()));
		props.setProperty("runTimeOfDay", getRunTimeOfDay() == null ? "" : getRunTimeOfDay().asString());
		
		configs.writeConfiguration("DIF2", "Jobs/" + getJobName(), props);
		
		DIFLogger.getLogger().info("Saving Job \"" + getJobName() + "\" settings...\n" + props.toString());
	}
}
