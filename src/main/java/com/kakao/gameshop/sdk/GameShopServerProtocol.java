/*
 * Maps the deployment phase, read once when the class loads, to the host names for the common game
 * API, the game shop API and the payment web server. It also holds the URL paths that requests
 * append to those hosts. Each host constant is filled by a static initializer method that switches
 * on the phase name, so the values stay fixed for the life of the process. The Sandbox, Alpha,
 * Beta and Release constants spell the same names that the switches match.
 */
package com.kakao.gameshop.sdk;

import com.kakao.common.KakaoContextService;
import com.kakao.common.KakaoPhase;
import com.teltarix.Logger;

/**
 * Game Platform SDK와 gateway server와의 통신 프로토콜을 정의한 클래스 이다.
 */
public class GameShopServerProtocol {
    private static final String TAG = "GameShopServerProtocol";

    /**
     * Static fields initialize in source order, so this must stay above the host constants whose
     * initializer methods read it.
     */
    private static final KakaoPhase DEPLOY_PHASE = KakaoContextService.getInstance().phaseInfo().phase();

    public static final String Sandbox = "sandbox";
    public static final String Alpha = "dev";
    public static final String Beta = "cbt";
    public static final String Release = "production";

    /**
     * 공통 게임 API 서버 주소
     */
    private static String initCommonGameApiServerUrl() {
        String url = "";

        // Production and any phase name not listed here both fall through to the production host.
        switch (DEPLOY_PHASE.phaseName()) {
            case "dev":
                url = "alpha-game-api.kakao.com";
                break;
            case "sandbox":
                url = "sandbox-game-api.kakao.com";
                break;
            case "cbt":
                url = "beta-game-api.kakao.com";
                break;
            case "production":
            default:
                url = "game-api.kakao.com";
                break;
        }

        return url;
    }

    /**
     * Computed once at class load, so changing the phase later in the process does not change this
     * value.
     */
    public static final String GAME_COMMON_API_AUTHORITY = initCommonGameApiServerUrl();

    /**
     * 게임샵 API 서버 주소
     */
    private static String initGameShopAPIAuthority() { // Game Shop 서버
        Logger.d(TAG, "initGameShopAPIAuthority: " + DEPLOY_PHASE.phaseName());
        switch (DEPLOY_PHASE.phaseName()) {
            case "dev":
                return "alpha-d.kakao.com";
            case "cbt":
                return "beta-d.kakao.com";
            case "production":
                return "g.kakao.com";
        }
        return null;
    }

    public static final String GAME_SHOP_API_AUTHORITY = initGameShopAPIAuthority();

    /**
     * Switches on the same phase name as the other initializers, but here the dev phase maps to
     * the sandbox payment host rather than an alpha one.
     */
    private static String getPaymentServerUrl() {
        String url = "";

        switch (DEPLOY_PHASE.phaseName()) {
            case "dev":
                url = "sandbox-web.payments.kakao.com";
                break;
            case "cbt":
                url = "beta-web.payments.kakao.com";
                break;
            case "production":
                url = "web.payments.kakao.com";
                break;
        }

        return url;
    }

    public static final String PAYMENT_SERVER = getPaymentServerUrl();

    /**
     * API 경로
     */
    public static final String GET_INCOMPLETE_ORDERS = "/v2/payments/get_orders";
    public static final String GET_PAYMENT_INTRO = "/v3/payment_intro";
    public static final String GET_SHOW_COIN_BALANCE = "/v1/payments/show_coin_balance";
    public static final String GET_SHOW_PAYMENT_LIST = "/v1/payments/show_payment_list";

    /**
     * Paths ending in ? or = expect the caller to append the query string or the order number
     * directly.
     */
    public static final String PURCHASE_RESULT = "/v1/payment/kakaopay_lgcns/purchase_result?";
    public static final String BANK_PURCHASE_RESULT = "/v1/payment/bankwallet_kftc/purchase_result?bw_order_no=";
    public static final String PURCHASE_CANCEL_RESULT = "/v1/payment/bankwallet_kftc/cancel_result?bw_order_no=";

    public static final String COMPLETE_PAYMENT_REQUEST = "/v1/payments/complete_payment_request";

    public static final String GET_COMPLETE_ORDER = "/v2/payments/complete_order";
}
