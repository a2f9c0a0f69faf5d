/*
 * Acts as a stage-5 feature that delivers each event to the flow's current BrirodexContext,
 * marking in the flow's flags the first touch, key and sensor event of a context and logging
 * custom events. It then passes the event through the stage-5 features registered on itself. It
 * always returns null, which makes Flow.addEvent stop its chain at this feature.
 */
package com.brirodex.mobile.sdk.engine.features;

import com.brirodex.mobile.sdk.contexts.BrirodexContext;
import com.brirodex.mobile.sdk.engine.listeners.OnBaseListener;
import com.brirodex.mobile.sdk.engine.listeners.OnFeatureListener;
import com.brirodex.mobile.sdk.events.IntegerUnEvent;
import com.brirodex.mobile.sdk.events.UnEvent;
import com.brirodex.mobile.sdk.reports.ContextReport;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.List;

public class LogicAddEvent extends OnFeatureListener {

  public LogicAddEvent(String name) {
    super(name);
  }

  @Override
  public UnEvent addEvent(ContextReport report, UnEvent event) {
    // The flow is the one bound by Flow.handle, so this feature works only after it was made
    // through one of the flow's factory methods.
    Flow flow = getFlow();
    BrirodexContext brirodexContext = flow.getBrirodexContext();
    // These are this feature's own stage-5 features, kept apart from the flow's list.
    List<OnFeatureListener> list = featuresMap != null ? featuresMap.get(5) : null;

    if (Logger.shouldCreateLog(4)) {
      String logEvent = "\t ContextName = \"" + report.contextName;
      // category ordinals: 0 touch, 1 key, 2..12 sensors, 13 custom
      switch (event.getType().category.ordinal()) {
        case 0:
          if(!flow.receivedTouchEvent) {
            flow.receivedTouchEvent = true;
            LOG.i(null, logEvent + "\" -> Touch Events = OK");
          }
          break;
        case 1:
          if(!flow.receivedKeyEvents) {
            flow.receivedKeyEvents = true;
            LOG.i(null, logEvent + "\" -> Key Events = OK");
          }
          break;
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
          if(!flow.receivedSensorsEvents) {
            flow.receivedSensorsEvents = true;
            LOG.i(null,logEvent + "\" -> Sensor Events = OK");
          }
          break;
        case 13:
          // A custom event is logged with its integer value only when it is an IntegerUnEvent; any
          // other custom event is logged as an error but is still delivered below.
          if (event instanceof IntegerUnEvent) {
            IntegerUnEvent customEvent = (IntegerUnEvent)event;
            LOG.i(null, logEvent + "\" -> added Custom Event = " + customEvent.getInt());
          } else {
            LOG.e(null, "ERROR: incorrect Custom event received!");
          }
          break;
        default:
          break;
      }

    }

    if (Logger.shouldCreateLog(3)) {
      LOG.d("addEvent", String.valueOf(event));
    }

    // When this is reached through Flow.addEvent the context is not null, because that method
    // returns early otherwise; the flow's isExtraTest setting is passed on.
    brirodexContext.onUnEvent(report, event, flow.isExtraTest);

    // Each nested feature gets the previous one's result and the chain stops at the first null;
    // the final event is not used further.
    if (list != null) {
      for (int i = 0, len = list.size(); i < len; i++) {
        event = list.get(i).addEvent(report, event);
        if (event == null) break; // break to filter
      }
    }

    // Because Flow stops on null, features added to the flow's stage 5 after this one never
    // receive the event.
    return null; // this means is filtered
  }

  @Override
  public OnBaseListener addFeature(int featuresStage, OnFeatureListener... features) {
    return super.addFeature(featuresStage, features);
  }
}
