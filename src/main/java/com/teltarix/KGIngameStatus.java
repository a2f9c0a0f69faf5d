package com.teltarix;

import java.util.Map;

/**
 * The kakao account's ingame status.(유저와 관련해서 실시간으로 변할 수 있는 인게임 상태)
 */
public class KGIngameStatus extends KGObject {

    // region Constants

    private static final String TAG = "KGIngameStatus";

    /**
     * A fixed serialVersionUID keeps serialized instances readable across field changes.
     * KGWithGame uses the next value.
     */
    private static final long serialVersionUID = 4331202737815627515L;
    // endregion

    // region Constructor
    public KGIngameStatus(Map<String, Object> props) {
        super(props);
    }

    // endregion

    // region Public Methods

    /**
     * 플러스 친구 페이지 노출 여부
     */
    public boolean getEnablePlusFriendPage() {
        // The key must be present as a Boolean. If it is absent, unboxing throws
        // NullPointerException.
        return (Boolean) get("enablePlusFriendPage");
    }

    public String getNewAgreementTalkVersion() {
        return (String) get("newAgreementTalkVersion");
    }

    public KGWithGame getWithGame() {
        Map<String, Object> map = (Map<String, Object>) get("withGame");

        // An absent "withGame" entry yields null, not an empty object.
        if(map == null) {
            return null;
        }

        return new KGWithGame(map);
    }

    // endregion

    // region Internal Classes

    public class KGWithGame extends KGObject {

        // region Constants

        private static final String TAG = "KGWithGame";

        private static final long serialVersionUID = 4331202737815627516L;

        // endregion

        // region Constructor
        public KGWithGame(Map<String, Object> props) {
            super(props);
        }

        // endregion

        // region Public Methods

        public String getHomeUrl() {
            return (String) get("homeUrl");
        }

        public long getLastModifiedAt() {
            // The stored value must be a Long, since an Integer fails the cast.
            return (Long) get("lastModifiedAt");
        }

        public boolean getShowNewBadge() {
            return (Boolean) get("showNewBadge");
        }

        // endregion
    }

    // endregion
}
