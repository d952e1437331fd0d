/*
 * Tracks timing state for one request. init reads the monitoring switch from a session attribute
 * and starts the main chronometer, and getMainTimeString stops it and formats the elapsed time.
 * The stage and view start/end methods build HTML labels and pass them to block hooks that do
 * nothing here. newRequest marks the metrics done, unless trackSubRequest was called first, in
 * which case it only clears that flag.
 */
package pt.bratevex.dif.utils.performance;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.utils.common.Chronometer;

/**
 * Dynamic context metrics
 *
 */
public class PerformanceMetrics implements IPerformanceMetrics {

  /**
   * Session attribute key for the monitoring switch; init reads it and
   * setPerformanceMonitoringEnabled writes it.
   */
  private static final String PERFORMANCE_MONITORING = "_PerformanceMonitoring";

  private boolean             done                   = false;
  /**
   * Times the request from init on.
   */
  private Chronometer         mainChronometer        = new Chronometer();
  /**
   * Defaults to true until init runs; init then sets it to false for a null session or a missing
   * attribute.
   */
  private boolean             performanceMonitoringEnabled = true;
  private IStageInstance      stageInstance;
  /**
   * One-shot flag set by trackSubRequest and cleared by the next newRequest, which then does not
   * mark the metrics done.
   */
  private boolean             trackSubRequest        = false;

  public PerformanceMetrics() {

  }

  @Override
  public PerformanceMetrics eventExecution(String eventId, long time, PerformanceMetricType type) {
    // Do nothing
    return this;
  }

  @Override
  public PerformanceMetrics executionBlockEnd() {
    // Do nothing
    return this;
  }

  @Override
  public PerformanceMetrics executionBlockStart(String blockId, PerformanceMetricType type) {
    // Do nothing
    return this;
  }

  @Override
  public Chronometer getMainChronometer() {
    return mainChronometer;
  }

  @Override
  public String getMainTimeString() {
    // Ends the chronometer before formatting, so the elapsed time runs up to this call.
    mainChronometer.end();
    return mainChronometer.getTimePassedAsFormattedString();
  }

  @Override
  public IStageInstance getStageInstance() {
    return stageInstance;
  }

  @Override
  public PerformanceMetrics init(IDIFSession session) {
    // Only the text "true", in any letter case, enables monitoring; "TRUE" enables it, while "yes"
    // or an absent attribute disables it.
    performanceMonitoringEnabled = ((session != null) && Boolean.TRUE.toString().equalsIgnoreCase(session.getAttributeAsString(PERFORMANCE_MONITORING)));
    mainChronometer.start();
    return this;
  }

  @Override
  public boolean isDone() {
    return done;
  }

  @Override
  public boolean isPerformanceMonitoringEnabled() {
    return performanceMonitoringEnabled;
  }

  @Override
  public void markAsDone() {
    this.done = true;
  }

  @Override
  public PerformanceMetrics newRequest() {
    // After trackSubRequest, the first newRequest leaves done false and a second newRequest marks
    // it done.
    if (trackSubRequest) {
      trackSubRequest = false;
    } else {
      markAsDone();
    }

    return this;
  }

  @Override
  public PerformanceMetrics setExecutingStage(IStageInstance stageInstance) {
    this.stageInstance = stageInstance;
    return this;
  }

  @Override
  public void setPerformanceMonitoringEnabled(IDIFSession session, boolean performanceMonitoringEnabled) {
    this.performanceMonitoringEnabled = performanceMonitoringEnabled;
    if (session != null) {
      // Stores the flag in the session so init can read it back on later requests.
      session.addAttribute(PERFORMANCE_MONITORING, performanceMonitoringEnabled);
    }
  }

  @Override
  public PerformanceMetrics stageExecutionEnd() {
    return executionBlockEnd();
  }

  @Override
  public PerformanceMetrics stageExecutionStart() {
    String text = "Stage";
    // Without an executing stage the block label is just "Stage".
    if (getStageInstance() != null) {
      // Block label is HTML, e.g. Stage&nbsp;<b>"id"</b>&nbsp;<i>(name)</i>.
      text += "&nbsp;<b>\"" + getStageInstance().getID() + "\"</b>&nbsp;<i>(" + this.stageInstance.getName() + ")</i>";
    }
    return executionBlockStart(text, PerformanceMetricType.STAGE);
  }

  @Override
  public PerformanceMetrics trackSubRequest() {
    this.trackSubRequest = true;
    return this;
  }

  @Override
  public PerformanceMetrics viewExecutionEnd() {
    return executionBlockEnd();
  }

  @Override
  public PerformanceMetrics viewExecutionStart(ViewObject viewObject) {
    // viewObject must be non-null, since its target is read directly into the bold, quoted label.
    return executionBlockStart("View&nbsp;<b>\"" + viewObject.getTarget() + "\"</b>", PerformanceMetricType.VIEW);
  }

}
