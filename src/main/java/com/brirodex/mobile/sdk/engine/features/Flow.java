/*
 * Keeps the state of one open context (the BrirodexContext, its ContextReport and its boot
 * timestamp) and runs the features registered for each stage: stage 1 on newContext, stage 2 on
 * endContext and stage 5 on addEvent. newContext first lets stage-1 features see the previous
 * report, hands that report to the ReportManager, then builds a fresh report for the new context.
 * endContext runs stage-2 features, reports the open context and clears it. setUserID,
 * setCorrelationID, addMetaData and addEvent do nothing while no context is open. The factory
 * methods bind each new feature to this flow through handle, and LogicAddEvent sets the
 * received-event flags.
 */
package com.brirodex.mobile.sdk.engine.features;

import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.engine.listeners.OnBaseListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFlowListener;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.events.UnMetaData;
import com.brirodex.mobile.sdk.managers.EventManager;
import com.brirodex.mobile.sdk.managers.InputDeviceManager;
import com.brirodex.mobile.sdk.managers.ReportManager;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;
import com.brirodex.mobile.sdk.utils.MetaDataUtils;

import java.util.List;

public class Flow extends OnFlowListener {
  /**
   * These three flags are reset to false by each newContext and set by LogicAddEvent, so each one
   * covers only the current context.
   */
  public boolean receivedTouchEvent;
  public boolean receivedKeyEvents;
  public boolean receivedSensorsEvents;
  public final String apiKey;
  public final String sessionId;
  public final BrirodexConfig config;
  public final boolean isExtraTest;
  public final boolean isReplayMode;
  public final ReportManager reportManager;
  private BrirodexContext brirodexContext;
  private ContextReport contextReport;
  /**
   * Base subtracted from raw event timestamps in addEvent; dispose zeroes it, but endContext
   * leaves it as it is.
   */
  private long contextBootTimestamp;
  private Logger LOG;

  public Flow(String name, String apiKey, String sessionId, ReportManager reportManager,
              BrirodexConfig config, boolean extraTest, boolean replayMode) {

    super(name);
    this.apiKey = apiKey;
    this.config = config;
    this.sessionId = sessionId;
    this.isExtraTest = extraTest;
    this.isReplayMode = replayMode;
    this.reportManager = reportManager;

    // The tag joins the flow name and the runtime class name, so a Flow named "main" logs as
    // "main_Flow".
    LOG = new Logger(name + "_" + getClass().getSimpleName());
  }

  @Override
  public void dispose() {
    super.dispose();
    // After dispose the logger is gone, so this flow is not meant to receive further calls.
    LOG = null;
    contextReport = null;
    brirodexContext = null;
    contextBootTimestamp = 0L;
  }

  private OnFeatureListener handle(OnFeatureListener features) {
    // Binds the feature to this flow so it can reach getBrirodexContext and the received-event
    // flags.
    features.setFlow(this);
    return features;
  }

  /**
   * Adds features to a specific stage of evaluation in this flow.
   *
   * @param featuresStage a specific stage of evaluation in Flow.
   * @param features      a list of features that will be used on a specific stage.
   */
  @Override
  public OnBaseListener addFeature(int featuresStage, OnFeatureListener... features) {
    return super.addFeature(featuresStage, features);
  }

  public SessionEventCounter createSessionEventCounter(String name) {
    // Each factory casts the result of handle back to the concrete type; the cast holds because
    // handle returns the same object it was given.
    return (SessionEventCounter) handle(new SessionEventCounter(name));
  }

  public FilterEpsilon createEpsilonFeature(String name) {
    return (FilterEpsilon) handle(new FilterEpsilon(name));
  }

  /**
   * The sample-rate filter is given the epsilon filter and the add-event logic it works with, so
   * the caller has to create those two first.
   */
  public FilterSampleRate createSampleRateFeature(String name,
                                                  FilterEpsilon epsilonModule,
                                                  LogicAddEvent logicAddEvent) {
    return (FilterSampleRate) handle(new FilterSampleRate(name, epsilonModule, logicAddEvent));
  }

  public BeforeEpsilon createBeforeEpsilon(String name) {
    return (BeforeEpsilon) handle(new BeforeEpsilon(name));
  }

  public BeforeSampleRate createBeforeSampleRate(String name) {
    return (BeforeSampleRate) handle(new BeforeSampleRate(name));
  }

  public LogicUpdateCache createUpdateCacheLogic(String name) {
    return (LogicUpdateCache) handle(new LogicUpdateCache(name));
  }

  public LogicBoostMode createBoostModeLogic(String name, boolean defaultNewValue) {
    return (LogicBoostMode) handle(new LogicBoostMode(name, defaultNewValue));
  }

  public LogicAddEvent createAddEventLogic(String name) {
    return (LogicAddEvent) handle(new LogicAddEvent(name));
  }

  @Override
  public void newContext(EventManager.Command command, BrirodexContext context, int trigger, int reportType) {

    contextBootTimestamp = context.bootTimestamp; // always first

    // Stage-1 features see the report of the context being replaced, which is null when no context
    // is open; one returning false skips the remaining stage-1 features.
    List<OnFeatureListener> list = getFeatureForStage(1);
    if (list != null) {
      for (int i = 0, len = list.size(); i < len; i++) {
        boolean keep = list.get(i).newContext(contextReport);
        if (!keep) break;  // a feature that interrupts.
      }
    }

    // end previous context
    if (contextReport != null) {
      // The previous context is reported with the reportType of this new call, not the one it was
      // opened with.
      reportManager.onReport(contextReport, reportType);
    }

    // This check runs only when Logger.shouldCreateLog(6) allows it, and it only logs; the report
    // has already been handed on.
    if (contextReport != null && Logger.shouldCreateLog(6)) {
      String correlationId = contextReport.correlationId;
      if (correlationId == null || correlationId.isEmpty()) {
        LOG.e(null, "[!] ERROR: ContextName = \"" + contextReport.contextName + "\" - CorrelationId wasn't set or is empty!");
      }
    }

    if (Logger.shouldCreateLog(4)) {
      if (contextReport != null) {
        LOG.i(null, "\t[END CONTEXT] = \"" + contextReport.contextName + "\" - due to Start Context.");
        LOG.i(null, "\u2560\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2563");
      } else {

        LOG.i(null, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
      }

      LOG.i(null, "\t[START CONTEXT] = \"" + context.contextName + "\"");
    }

    // Must be assigned before createContextReport, which reads contextName and contextId from
    // brirodexContext.
    this.brirodexContext = context;
    // The report takes its wall-clock and boot timestamps from the new context, plus the init
    // timestamps the context carries.
    this.contextReport = createContextReport(apiKey, context.timestamp, context.bootTimestamp, context.initTimestamp, context.initBootTimestamp, trigger);

    // Cleared after the new report exists so LogicAddEvent logs the first event of each category
    // again for this context.
    receivedTouchEvent = false;
    receivedKeyEvents = false;
    receivedSensorsEvents = false;

    // A failure while copying input device data is logged and not rethrown, so the new context
    // stays open without that data.
    try {
      InputDeviceManager.putAllInputDeviceData(contextReport.metaData.inputDevices);
    } catch (Exception exception) {
      LOG.e("newContext", "Error: At Flow = " + name + " details = " + exception.getMessage());
    }
  }

  @Override
  public void endContext(EventManager.Command command, long currentTime, int trigger, int reportType) {

    if (contextReport != null) {
      // When the end trigger differs from the one the report was opened with, a new ContextReport
      // is built from the current one and the new trigger.
      if (contextReport.trigger != trigger) {
        contextReport = new ContextReport(contextReport, trigger);
      }

      List<OnFeatureListener> list = getFeatureForStage(2);
      if (list != null) {
        for (int i = 0, len = list.size(); i < len; i++) {
          // A stage-2 feature that returns false skips the later stage-2 features, but the report
          // is still sent below.
          boolean keep = list.get(i).endContext(contextReport);
          if (!keep) break; // allows to omit other features at this stage.
        }
      }

      if (Logger.shouldCreateLog(6)) {
        String correlationId = contextReport.correlationId;
        if (correlationId == null || correlationId.isEmpty()) {
          LOG.e(null, "[!] ERROR: ContextName = \"" + contextReport.contextName + "\" - CorrelationId wasn't set or is empty!");
        }
      }

      if (Logger.shouldCreateLog(4)) {
        LOG.i(null, "\t[END CONTEXT] = \"" + contextReport.contextName + "\"");
        LOG.i(null, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
      }

      reportManager.onReport(contextReport, reportType);
    }

    // Both fields are cleared even when no report was open, so later events, metadata and ids are
    // ignored until the next newContext.
    contextReport = null;
    brirodexContext = null;
  }

  @Override
  public void setUserID(String userID) {
    // Ignored before the first context and after endContext; the id is stored through the
    // context's own handler, not written here.
    if (contextReport == null) return;
    if (Logger.shouldCreateLog(4)) {
      LOG.i(null, "\t ContextName = \"" + contextReport.contextName + "\" -> UserId = \"" + userID + "\"");
    }
    brirodexContext.onUserID(contextReport, userID);
  }

  @Override
  public void setCorrelationID(String correlationID) {
    if (contextReport == null) return;
    if (Logger.shouldCreateLog(4)) {
      LOG.i(null, "\t ContextName = \"" + contextReport.contextName + "\" -> CorrelationID = \"" + correlationID + "\"");
    }
    brirodexContext.onCorrelationID(contextReport, correlationID);

  }

  @Override
  public void addMetaData(UnMetaData metaData) {
    if (contextReport == null) return;
    if (Logger.shouldCreateLog(4)) {
      LOG.i(null, "\t ContextName = \"" + contextReport.contextName + "\"" + " -> Key/Value = [\"" + metaData.getKey() + "\", \"" + metaData.getValue() + "\"]");
    }

    brirodexContext.onUnMetaData(contextReport, metaData);
  }

  @Override
  public void addEvent(UnEvent event, long timestamp) {
    // Events that arrive outside an open context are dropped.
    if (brirodexContext == null || contextReport == null) return;

    List<OnFeatureListener> list = getFeatureForStage(5);
    // With no stage-5 features the event is dropped before its timestamp is changed.
    if (list == null) return;

    if (!isReplayMode) {
      // Outside replay mode the event time becomes relative to the context's boot timestamp: a raw
      // 15000 with a boot timestamp of 12000 becomes 3000. In replay mode the given time is kept.
      event.setTimestamp(timestamp - contextBootTimestamp);
    }

    for (int i = 0, len = list.size(); i < len; i++) {
      OnFeatureListener feature = list.get(i);
      // Each feature gets the event returned by the one before it, so a feature can replace the
      // event or stop the chain by returning null.
      event = feature.addEvent(contextReport, event);
      if (event == null) break; // break all
    }

  }

  @Override
  public void onSessionEnd() {
    // Does nothing when no ReportManager was supplied.
    if (reportManager == null) return;
    reportManager.onSessionEnd();
  }

  private ContextReport createContextReport(String apiKey, long timestamp, long bootTimeStamp, long initTimestamp, long initBootTimestamp, int trigger) {
    // Metadata is generated from the config for each new report, and the context name and id come
    // from brirodexContext, which newContext has just assigned.
    return new ContextReport(apiKey, MetaDataUtils.generate(config), brirodexContext.contextName,
        sessionId, brirodexContext.contextId, trigger,
        timestamp, bootTimeStamp, initTimestamp, initBootTimestamp,
        config.getLabel());
  }

  public BrirodexContext getBrirodexContext() {
    return brirodexContext;
  }

  private List<OnFeatureListener> getFeatureForStage(int flowEvent) {
    // Returns null when no features were ever added or the stage has none; callers check for null
    // before looping.
    if (featuresMap == null) return null;
    List<OnFeatureListener> listFeatures = featuresMap.get(flowEvent);
    return (listFeatures != null) ? listFeatures : null;
  }
}
