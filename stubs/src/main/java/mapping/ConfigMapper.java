// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Turns a screen's options into the map that the screen tasks take.
package mapping;

import java.util.HashMap;
import java.util.Map;

import support.SdkConfig;

public final class ConfigMapper {
    private ConfigMapper() {
    }

    public static Map<String, Object> buildMap(SdkConfig config) {
        Map<String, Object> map = new HashMap<>();
        if (config.extras != null) {
            map.putAll(config.extras);
        }
        map.put("enableContactUs", config.contactUsMode);
        map.put("withTagsMatching", config.withTagsMatching);
        map.put("hs-custom-metadata", config.metadata);
        map.put("hs-custom-issue-field", config.customIssueFields);
        return map;
    }
}
