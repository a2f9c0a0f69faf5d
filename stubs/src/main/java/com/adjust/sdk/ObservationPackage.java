// Stand-in for the analytics vendor's extension of the Adjust SDK (see Adjust.java): what was
// observed in one context, from startContext to endContext.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObservationPackage {
    public final String appToken;
    public final String environment;
    public final Integer label;
    public final String context;
    public final String correlationId;
    public final long startedAt;
    public long endedAt;
    /** Custom events as {type, time in ms}. */
    public final List<long[]> events = new ArrayList<>();
    public final Map<String, String> parameters = new LinkedHashMap<>();

    ObservationPackage(AdjustConfig config, String context, String correlationId, Map<String, String> parameters, long startedAt) {
        this.appToken = config.appToken;
        this.environment = config.environment;
        this.label = config.label;
        this.context = context;
        this.correlationId = correlationId;
        this.parameters.putAll(parameters);
        this.startedAt = startedAt;
    }
}
