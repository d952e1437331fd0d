package pt.bratevex.dif.utils.jobs;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Provides a static reference to all the {@link DIFJob}'s being assured by the
 * DIF Web Application server.
 * <p/>
 * New jobs can be added to the DIF Jobs Manager to aid in the creation and
 * configuration of DIF Jobs.
 */
public class DIFJobsManager {

  /**
   * Session attribute keys are this prefix plus the job ID, e.g. job 7 uses
   * "AuthorizaJobAccessForSession7".
   */
  private static final String AUTHORIZATION_FOR_JOB_IN_SESSION_PREFIX = "AuthorizaJobAccessForSession";

  public static Map<Long, DIFJob> jobs;

  /**
   * Next ID to hand out. It starts at 1 and only advances when a job is registered, so duplicate
   * and rejected jobs use no ID.
   */
  private static Long currentID;
  static {
    jobs = new HashMap<Long, DIFJob>();
    currentID = 1L;
  }

  /**
   * Adds a job to the DIF Jobs Manager
   * 
   * @param job
   *          the job to add
   * @return the provided job
   * @throws ConfigurationException
   */
  public static DIFJob addJob(DIFJob job) throws ConfigurationException {
    return addJob(job, job.isActive());
  }

  /**
   * Add a job to the DIF Jobs Manager, overriding the _active_ value present in
   * the configuration for the job
   * <p/>
   * The provided value will be used when uninitialized, and when configured the
   * configuration value will take priority.
   * 
   * @param job
   *          the job to add
   * @param defaultActive
   *          the active value to use when the job has no configuration
   * @return the provided job
   * @throws ConfigurationException
   */
  public static synchronized DIFJob addJob(DIFJob job, boolean defaultActive)
      throws ConfigurationException {

    // The default only applies to unconfigured jobs; a configured active value is left as is.
    if (!job.hasConfig()) {
      // If configurations are not yet set, set them
      job.setActive(defaultActive);
    }

    // containsValue scans all registered jobs and relies on DIFJob equality, not on the ID.
    if (jobs.containsValue(job)) {
      // Dont add jobs that are already there
      DIFLogger
          .getLogger()
          .debug(
              "DIF Job ["
                  + job.getJobName()
                  + "] was not added since it was already present in the Manager.");

    } else {
      if (job.getJobType() == JobType.SINGLE_EXECUTION) {
        // The exception is only logged, never thrown, so the caller gets the job back unregistered
        // and without an ID.
        new BusinessException("Cannot add SINGLE_EXECUTION jobs to the DIF Jobs Manager").addToExceptionContext(
            "Job", job).log(LogLevel.WARN);
      } else {
        // Set the ID and increase for the next job
        job.setJobID(currentID++);

        // Configuration is read after the ID is set and before the job becomes visible in the map.
        job.readConfig();
        jobs.put(job.getJobID(), job);

        // A job that is already running, such as one registering itself from its own start(), is
        // not started again.
        if (!job.isAlive()) {
          job.start();
        }
      }
    }

    return job;
  }

  public static Map<Long, DIFJob> getJobs() {
    return DIFJobsManager.jobs;
  }

  /**
   * Authorizes the provided DIF session to access the jobID provided.
   * <p/>
   * This method should be used to allow a user (through the DIF session) to
   * access the job information.
   * 
   * @param session
   *          DIF session to be authorized
   * @param jobID
   *          ID of the job to authorize the user for
   * @param allowActions
   *          Defines if the authorized session is allowed to perform job
   *          actions, like stopping/starting the job
   * @return T if the job exists and the session was authorized
   */
  public static boolean authorizeJobAccessForSession(IDIFSession session, Long jobID,
      Boolean allowActions) {

    if (jobs.get(jobID) != null) {
      session
          .addAttribute(AUTHORIZATION_FOR_JOB_IN_SESSION_PREFIX + jobID,
              allowActions);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Verifies if the provided DIF session has access to the provided job
   * 
   * @param session
   *          DIF session to verify the access for
   * @param jobID
   *          ID of the job to verify the access for
   * @return T if the job exists and the session was authorized for it
   */
  public static boolean hasJobAccessForSession(IDIFSession session, Long jobID) {

    if (jobs.get(jobID) != null) {
      Object authorization = session
          .getAttribute(AUTHORIZATION_FOR_JOB_IN_SESSION_PREFIX + jobID);
      // Any stored value grants read access, including false.
      return (authorization != null);
    } else {
      return false;
    }
  }

  /**
   * Verifies if the provided DIF session has access to the provided job with
   * the ability to perform actions on the job (like stopping and starting the
   * job again)
   * 
   * @param session
   *          DIF session to verify the access for
   * @param jobID
   *          ID of the job to verify the access for
   * @return T if the job exists and the session was authorized with actions
   */
  public static boolean hasJobAccessWithAllowActionsForSession(
      IDIFSession session, Long jobID) {

    if (jobs.get(jobID) != null) {
      Object allowActionsStr = session
          .getAttribute(AUTHORIZATION_FOR_JOB_IN_SESSION_PREFIX + jobID);
      // Action rights need the stored value to read as "true" (case ignored); false or any other
      // value denies them.
      return (allowActionsStr != null)
          && Boolean.valueOf(StringUtils.toStringOrNull(allowActionsStr));
    } else {
      return false;
    }
  }

}
