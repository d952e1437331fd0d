/*
 * Base for jobs that run repeatedly: it fixes the job type as RECURRENT, keeps its own name,
 * description and application name, and registers itself with DIFJobsManager when started.
 */
package pt.bratevex.dif.utils.jobs;

import pt.bratevex.utils.config.ConfigurationException;

public abstract class RecurrentJob extends DIFJob {

  private String jobName;
  private String description;
  private String appName;

  public RecurrentJob(String appName, String jobName) {
    super(null, false);

    this.appName = appName;
    this.jobName = jobName;

    setForceAccessToEncriptedData(true);
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String getJobName() {
    return jobName;
  }

  public void setJobName(String jobName) {
    this.jobName = jobName;
  }

  /**
   * Final, so addJob never sees a subclass as SINGLE_EXECUTION, which it refuses to register.
   */
  @Override
  public final JobType getJobType() {
    return JobType.RECURRENT;
  }

  @Override
  public synchronized void start() {
    super.start();
    try {
      // addJob assigns the ID, reads the configuration and stores the job, calling start again
      // only when isAlive is false.
      if (!DIFJobsManager.getJobs().containsKey(getJobID())) {
        DIFJobsManager.addJob(this);
      }
    } catch (ConfigurationException e) {
      e.printStackTrace();
    }
  }

}
