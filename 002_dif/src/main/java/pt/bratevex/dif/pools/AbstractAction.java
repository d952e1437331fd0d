/*
 * Tracks one action held by a pool as it moves from PENDING through IN_EXECUTION to an ended
 * status, recording times, a reason and any exception. execute runs the subclass's doExecute
 * between two pool.doUpdateAction calls, while cancel, expire and fail call pool.updateAction and
 * then pool.transferToProcessed. finalizeExecution is their shared step: it sets status, reason
 * and end or expiration time, then wakes threads registered through addWaitingThread. The pool and
 * waiting-thread list are transient, so a pool must be set again after deserialization before any
 * of those four methods runs.
 */
package pt.bratevex.dif.pools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

import pt.bratevex.dif.pools.exceptions.ActionInExecutionException;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractAction implements IAction, Serializable {

	/**
	 * Thrown when updateAction reports this action as in execution right after it was given an
	 * ended status.
	 */
	public static final String REPORT_IN_EXECUTION = "Abnormal behaviour: The action is reported as \"In execution\" when we just changed it!";
	
	private static final long serialVersionUID = 4292122762232L;
	
	private Date enrollmentTime;
	
	private Date executionEndTime;
	
	private Date executionStartTime;
	
	private Date expirationTime;

	private Long id;

	/**
	 * Null after construction and after deserialization; the expiration getters fall back to
	 * stored values while it is null.
	 */
	private transient AbstractActionsPoolImpl<? extends AbstractAction> pool;

	private String reason;

	private Exception reasonException;
	
	private ActionStatus status;

	/**
	 * Created on first use by getWaitingThreads, which also covers deserialized instances.
	 */
	private transient List<Thread> waitingThreads;

	public AbstractAction() {
		super();
		
		// Enrollment is the creation moment; the id stays null until setId is called.
		this.enrollmentTime 	= new Date();
		this.id					= null;
		this.pool				= null;
		this.reasonException	= null;
		this.status				= ActionStatus.PENDING;
	}

	/**
	 * Threads are never removed, and each is later woken with notifyAll on its own monitor, so a
	 * waiter must wait on its Thread object.
	 */
	public void addWaitingThread(Thread thread) {
		getWaitingThreads().add(thread);
	}

	@Override
	public synchronized AbstractAction cancel(String reason) throws ConfigurationException {
		try {
			// Waiters are notified here, before the pool has stored the change.
			finalizeExecution(ActionStatus.CANCELED, reason);
			
			// The result is the pool's returned action, which is what callers receive, not
			// necessarily this instance.
			AbstractAction action = pool.updateAction(this);
			
			pool.transferToProcessed(this);
			
			return action;
		} catch (ActionInExecutionException e) {
			// It never should have been in the case 
			throw new RuntimeException(REPORT_IN_EXECUTION); 
		}
	}

	protected abstract AbstractAction doExecute() throws Exception;

	@Override
	public final synchronized AbstractAction execute() {
		setExecutionStartTime(new Date());
		setStatus(ActionStatus.IN_EXECUTION);
		// Stored before doExecute so the pool sees the action as running while it works.
		pool.doUpdateAction(this);

		try {
			// The value doExecute returns is ignored; execute always returns this.
			doExecute();
			finalizeExecution(ActionStatus.EXECUTED, "");
		}
		catch (Exception e) {
			// Any exception becomes a FAILED status with its message as reason; it is kept but not
			// rethrown.
			setReasonException(e);
			finalizeExecution(ActionStatus.FAILED, e.getMessage());
		}
		
		// Unlike cancel, expire and fail, execute does not move the action to the processed set.
		pool.doUpdateAction(this);
		
		return this;
	}

	@Override
	public synchronized AbstractAction expire(String reason) {

		try {
			finalizeExecution(ActionStatus.EXPIRED, reason);
			
			AbstractAction action = pool.updateAction(this);
			
			pool.transferToProcessed(this);
			
			return action;
		} catch (ActionInExecutionException e) {
			// It never should have been in the case 
			throw new RuntimeException(REPORT_IN_EXECUTION); 
		}

	}

	@Override
	public synchronized AbstractAction fail(String reason) {

		try {
			finalizeExecution(ActionStatus.FAILED, reason);

			AbstractAction action = pool.updateAction(this);

			pool.transferToProcessed(this);

			return action;
		} catch (ActionInExecutionException e) {
			// It never should have been in the case
			throw new RuntimeException(REPORT_IN_EXECUTION);
		}

	}

	public void finalizeExecution(ActionStatus status, String reason) {
		setStatus(status);
		setReason(reason);
		
		// EXPIRED stamps the expiration time instead of the end time; any other status stamps
		// neither but still notifies waiters.
		if (status.equals(ActionStatus.EXECUTED) ||
				status.equals(ActionStatus.FAILED) ||
				status.equals(ActionStatus.CANCELED)) {
			setExecutionEndTime(new Date());
		}
		else if (status.equals(ActionStatus.EXPIRED)) {
			setExpirationTime(new Date());
		}
		notifyWaitingThreads();
	}

	/**
	 * @return the enrollmentTime
	 */
	@Override
	public Date getEnrollmentTime() {
		return enrollmentTime;
	}

	/**
	 * @param enrollmentTime the enrollmentTime to set
	 */
	public void setEnrollmentTime(Date enrollmentTime) {
		this.enrollmentTime = enrollmentTime;
	}

	@Override
	public Long getExecutionDuration() {
		// Covers only EXECUTED and FAILED; for example a start at 1000 ms and an end at 1500 ms
		// gives 500. CANCELED falls through to null.
		if ((getStatus().equals(ActionStatus.EXECUTED) || getStatus().equals(ActionStatus.FAILED))
				&& this.executionStartTime != null) {
			return this.executionEndTime.getTime() - this.executionStartTime.getTime();
		}
		else if (getStatus().equals(ActionStatus.IN_EXECUTION)) {
			// Running without a recorded start reports 0 rather than null.
			if (this.executionStartTime != null) {
				return (new Date()).getTime() - this.executionStartTime.getTime();
			}
			else {
				return 0L;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * @return the executionEndTime
	 */
	@Override
	public Date getExecutionEndTime() {
		return executionEndTime;
	}

	/**
	 * @param executionEndTime the executionEndTime to set
	 */
	public void setExecutionEndTime(Date executionEndTime) {
		this.executionEndTime = executionEndTime;
	}

	/**
	 * @return the executionStartTime
	 */
	@Override
	public Date getExecutionStartTime() {
		return executionStartTime;
	}

	/**
	 * @param executionStartTime the executionStartTime to set
	 */
	public void setExecutionStartTime(Date executionStartTime) {
		this.executionStartTime = executionStartTime;
	}

	/**
	 * @return the expirationTime
	 */
	@Override
	public Date getExpirationTime() {
		// While pending, expiration is derived as enrollment plus the pool's expiration time in
		// seconds, e.g. enrolled at 10:00:00 with 30 gives 10:00:30; otherwise the stored value
		// set by finalizeExecution is returned.
		if (getPool() != null && (ActionStatus.PENDING.equals(getStatus())) && getEnrollmentTime() != null) {
			return DateUtils.addSeconds(getEnrollmentTime(), getPool().getExpirationTime().intValue());
		}
		else {
			return expirationTime;
		}
	}

	/**
	 * @param expirationTime the expirationTime to set
	 */
	protected void setExpirationTime(Date expirationTime) {
		this.expirationTime = expirationTime;
	}

	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the pool
	 */
	protected AbstractActionsPoolImpl<? extends AbstractAction> getPool() {
		return pool;
	}

	/**
	 * @param pool the pool to set
	 */
	public void setPool(AbstractActionsPoolImpl<? extends AbstractAction> pool) {
		this.pool = pool;
	}

	/**
	 * @return the reason
	 */
	@Override
	public String getReason() {
		return reason;
	}

	/**
	 * @param reason the reason to set
	 */
	protected void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * @return the reasonException
	 */
	public Exception getReasonException() {
		return reasonException;
	}

	/**
	 * @param reasonException the reasonException to set
	 */
	public void setReasonException(Exception reasonException) {
		this.reasonException = reasonException;
	}

	/**
	 * @return the status
	 */
	@Override
	public ActionStatus getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	protected void setStatus(ActionStatus status) {
		this.status = status;
	}

	@Override
	public Long getTimeToExpire() {
		if (getPool() != null && (ActionStatus.PENDING.equals(getStatus()))) {
			// Read once: an executor may take the action meanwhile, and then there is no expiration time
			Date expirationTime = getExpirationTime();
			if (expirationTime != null && getEnrollmentTime() != null) {
				// Milliseconds left; this becomes negative once the derived moment has passed.
				return expirationTime.getTime() - Calendar.getInstance().getTime().getTime();
			}
			else {
				return null;
			}
		}
		else if (ActionStatus.EXPIRED.equals(getStatus())) {
			// An expired action reports zero time left instead of null.
			return 0L;
		}
		else {
			return null;
		}
	}

	/**
	 * Synchronized so concurrent first calls cannot each create a separate list and lose
	 * registrations.
	 */
	public synchronized List<Thread> getWaitingThreads() {
		if (waitingThreads == null) {
			waitingThreads = new ArrayList<Thread>();
		}
		return waitingThreads;
	}

	@Override
	public boolean hasEnded() {
		
		// True only for the four ended statuses; PENDING and IN_EXECUTION return false.
		return ActionStatus.CANCELED.equals(status) || ActionStatus.FAILED.equals(status) || ActionStatus.EXECUTED.equals(status) ||
			   ActionStatus.EXPIRED.equals(status);
	}

	@Override
	public boolean isExpired() {
		return ActionStatus.EXPIRED.equals(status);
	}

	protected synchronized void notifyWaitingThreads() {

		for (Thread thread : getWaitingThreads()) {
			// notifyAll requires holding that thread's monitor, otherwise it throws
			// IllegalMonitorStateException.
			synchronized (thread) {
				thread.notifyAll();
			}
		}

	}

}
