package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.content.Intent;

import com.kakao.auth.Session;
import com.kakao.common.KakaoContextService;
import com.kakao.game.GameAPI;
import com.kakao.gameshop.sdk.request.CoinBalanceRequest;
import com.kakao.gameshop.sdk.request.CompleteOrderRequest;
import com.kakao.gameshop.sdk.request.IncompleteOrders;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.CompleteOrderResponse;
import com.kakao.gameshop.sdk.response.OrderListResponse;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.tasks.KakaoResultTask;
import com.kakao.network.tasks.KakaoTaskQueue;

/**
 * 카카오게임 플랫폼에서 제공하는 상품 관련 API
 */
public class GameShop {
    /**
     * Shared by all callers and read by startPayment at call time, so setPhase must run before a
     * payment starts. Only "real" or "qa" is ever stored here.
     */
    private static String phase = "real";
    /**
     * The calling activity's onActivityResult receives the payment result under this code, 2001.
     */
    private static final int PAYMENT_REQUEST_CODE = 2001;

    /**
     * 유저가 구매를 요청한 미주문 결제의 목록을 조회한다.
     * @param callback 완료 콜백
     */
    public static void loadIncompleteOrders(final ResponseCallback<OrderListResponse> callback) {
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<OrderListResponse>(callback) {
            @Override
            public OrderListResponse call() throws Exception {
                return GameAPI.getInstance().getNetworkService().request(new IncompleteOrders(),
                        OrderListResponse.CONVERTER);
            }
        });
    }

    /**
     * 유저의 최종 결제/구매 정보를 갱신한다.
     * @param callback 완료 콜백
     * @param orderId [카카오게임 플랫폼] 내부 결제 ID
     * @param orderToken [카카오게임 플랫폼] 구매 결제 정보에 대한 서명값
     * @param playerId 결제 완료 후 플레이어에게 상품을 지급하기 위한 게임 내 플레이어 ID
     */
    public static void completeOrder(final ResponseCallback<CompleteOrderResponse> callback, final String orderId, final String orderToken, final String playerId) {
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<CompleteOrderResponse>(callback) {
            @Override
            public CompleteOrderResponse call() throws Exception {
                // The arguments are captured now; the access token is read only when the request
                // builds its parameters.
                return GameAPI.getInstance().getNetworkService().request(new CompleteOrderRequest(orderId, orderToken, playerId),
                        CompleteOrderResponse.CONVERTER);
            }
        });
    }

    /**
     * 코인 보유현황 정보를 조회한다.
     * @param callback 완료 콜백
     */
    public static void loadCoinBalance(final ResponseCallback<CoinBalanceResponse> callback) {
        KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<CoinBalanceResponse>(callback) {
            @Override
            public CoinBalanceResponse call() throws Exception {
                return GameAPI.getInstance().getNetworkService().request(new CoinBalanceRequest(),
                        CoinBalanceResponse.CONVERTER);
            }
        });
    }

    /**
     * 여러 결제 수단을 보여주는 결제 수단 선택창 (결제 수단 팝업) 을 webview 방식으로 호출한다.
     * @param activity 현재 Activity
     */
    public static void showPaymentListView(final Activity activity) {
        Intent intent = new Intent(activity, KakaoPaymentListActivity.class);
        // Requires a current session with token info. The token goes as an extra, and the list
        // activity URL-encodes it.
        intent.putExtra("access_token", Session.getCurrentSession().getTokenInfo().getAccessToken());
        activity.startActivity(intent);
    }

    /**
     * [카카오게임 플랫폼] 결제를 시작한다.
     * @param activity 현재 Activity
     * @param itemCode 구매를 원하는 상품정보 key
     * @param developerPayload 결제 요청에 함께 전달되는 개발자 정의 값
     * @param adid     광고식별 id
     * @param playerId 결제 완료 후 플레이어에게 상품을 지급하기 위한 게임 내 플레이어 ID
     */
    public static void startPayment(Activity activity, String itemCode, String developerPayload, String adid, String playerId) {
        Intent intent = new Intent(activity, KakaoPaymentActivity.class);
        // App key, token and phase are taken at call time, so a later setPhase does not change a
        // payment already started.
        intent.putExtra("app_key", KakaoContextService.getInstance().phaseInfo().appKey());
        intent.putExtra("access_token", Session.getCurrentSession().getTokenInfo().getAccessToken());
        intent.putExtra("item_code", itemCode);
        intent.putExtra("developer_payload", developerPayload);
        intent.putExtra("phase", phase);
        intent.putExtra("adid", adid);
        intent.putExtra("player_id", playerId);
        activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    /**
     * 카카오게임 플랫폼의 단계를 설정한다.
     * 개발용과 실서버용으로 구분하게 설정하며, 개발용은 QA로,
     * 실서버용은 그외의 모든값으로 설정한다. 기본값은 실서버용.
     * @param phase 단계
     */
    public static void setPhase(String phase) {
        // Case is ignored, so "QA" stores "qa". Any other value, including "dev", falls back to
        // "real". A null phase throws NullPointerException.
        if (phase.toLowerCase().equals("real") || phase.toLowerCase().equals("qa")) {
            GameShop.phase = phase.toLowerCase();
        } else {
            GameShop.phase = "real";
        }
    }
}
