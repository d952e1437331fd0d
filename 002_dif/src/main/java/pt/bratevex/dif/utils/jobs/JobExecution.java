/*
 * Holds the outcome of one job run: its sequence number, time, elapsed time and success flag are
 * fixed at construction, and an optional feedback text can be set afterwards.
 */
package pt.bratevex.dif.utils.jobs;

import java.util.Date;

public class JobExecution {
  private Long    elapsedTime;
  private Long    executionNumber;
  private String  feedback;
  private boolean success;
  private Date    when;

  public JobExecution(Long executionNumber, Date when, Long elapsedTime, boolean success) {
    this.executionNumber = executionNumber;
    this.when = when;
    this.elapsedTime = elapsedTime;
    this.success = success;
  }

  public Long getElapsedTime() {
    return elapsedTime;
  }

  public Long getExecutionNumber() {
    return executionNumber;
  }

  public String getFeedback() {
    return feedback;
  }

  /**
   * Returns this so the feedback can be attached in the same expression that builds the record.
   */
  public JobExecution setFeedback(String feedback) {
    this.feedback = feedback;
    return this;
  }

  public Date getWhen() {
    return when;
  }

  public boolean isSuccess() {
    return success;
  }

}
