// Stand-in for the game SDK behind com.teltarix (not served).
// One promotion of the platform: its images, link and when it is applied (on a click, or when it is
// shown). The platform server is not reached: applying it marks it applied here, once.
package com.teltarix.promotion;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.core.KGResultUtil;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;

public class KGPromotionData {
    public enum KGPromotionApplyType {
        NONE,
        CLICK,
        SHOW
    }

    static final int ALREADY_APPLIED = 3002;

    private final JSONObject data;

    public KGPromotionData(JSONObject data) {
        this.data = data;
    }

    public String getId() {
        return String.valueOf(data.get("id"));
    }

    public String getPortraitImageUrl() {
        return (String) data.get("portraitImageUrl");
    }

    public String getLandscapeImageUrl() {
        return (String) data.get("landscapeImageUrl");
    }

    public String getLinkUrl() {
        return (String) data.get("linkUrl");
    }

    public KGPromotionApplyType getApplyType() {
        Object type = data.get("applyType");
        return type == null ? KGPromotionApplyType.NONE : KGPromotionApplyType.valueOf((String) type);
    }

    public boolean isApplied() {
        return Boolean.TRUE.equals(data.get("applied"));
    }

    public synchronized KGResult<Void> apply() {
        if (isApplied()) {
            return KGResult.getResult(ALREADY_APPLIED, "the promotion is already applied");
        }
        data.put("applied", Boolean.TRUE);
        return KGResult.getSuccessResult();
    }

    public void apply(KGResultCallback<Void> callback) {
        KGResultUtil.callbackOnUiThread(apply(), callback);
    }

    public String toJSONString() {
        return JSONValue.toJSONString(data);
    }
}
