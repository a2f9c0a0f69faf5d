/*
 * Exposes the game-shop payment operations in two ways over one set of private synchronous
 * methods. The public callback methods run the matching private method in an AsyncTask background
 * step and hand its KGResult to the callback in onPostExecute. The broker handlers, which are
 * registered only when initialize() is called, call the same private methods directly and
 * repackage the result. Each private method checks its arguments, then uses kakaoLogin to make
 * sure the core (held in the CoreManager singleton) is started and the user is authorized, and
 * only then calls KGTeltaRixShop, turning any exception into a 4001 result.
 */
package com.teltarix;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltarix.auth.AuthImpl;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.CoreImpl;
import com.teltarix.core.CoreManager;
import com.teltarix.server.InhouseGWService;
import com.teltarix.util.AndroidManifestUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 인게임 결제창 표시, 주문 생성 및 완료 처리, 미완료 주문 조회, 코인 잔액 조회 등
 * 결제와 관련된 API를 제공한다.
 */
public class KGGameShopPayment {

    // region Constants

    private static final String TAG = "KGGameShopPayment";

    // endregion

    // region Initialize

    private static void initInterfaceBroker() {
        // The handler casts each request parameter to String, so a value of another type throws
        // ClassCastException inside request. The handler calls the private synchronous
        // startPayment, so the work runs on whatever thread the broker uses, not in an AsyncTask.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.startPayment", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity acitvity, InterfaceBrokerHandler.InterfaceRequest req) {
                String itemCode = (String) req.getParameter("itemCode");
                String developerPayload = (String) req.getParameter("developerPayload");

                KGResult<KGTeltaRixShop.KGKakaoOrder> startPaymentResult = KGGameShopPayment.startPayment(acitvity, itemCode, developerPayload);

                // A failed result is rewrapped with KGResult.getResult, which keeps its code for
                // the broker caller. A successful one is rebuilt as a new success result that
                // carries only the order content.
                if (!startPaymentResult.isSuccess()) {
                    return KGResult.getResult(startPaymentResult);
                }

                return KGResult.getSuccessResult(startPaymentResult.getContent());
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.showPaymentListView", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity acitvity, InterfaceBrokerHandler.InterfaceRequest req) {
                // This handler ignores the request parameters. The activity the broker passes in
                // must be non-null and must declare KakaoPaymentListActivity, or the private
                // method returns 4000 or 3000.
                KGResult<Void> result = KGGameShopPayment.showPaymentListView(acitvity);

                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                return KGResult.getSuccessResult();
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.loadIncompleteOrders", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity acitvity, InterfaceBrokerHandler.InterfaceRequest req) {

                KGResult<List<KGTeltaRixShop.KGKakaoOrder>> loadIncompleteOrderResult = KGGameShopPayment.loadIncompleteOrders(acitvity);

                if (!loadIncompleteOrderResult.isSuccess()) {
                    return KGResult.getResult(loadIncompleteOrderResult);
                }

                List<KGTeltaRixShop.KGKakaoOrder> resultOrderList = loadIncompleteOrderResult.getContent();

                // The list is wrapped in a map under "userOrderList", so the broker returns a
                // keyed object instead of a bare list. LinkedHashMap keeps keys in insertion order
                // when the map is serialized or iterated.
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("userOrderList", resultOrderList);

                return KGResult.getSuccessResult(map);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.completeOrder", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity acitvity, InterfaceBrokerHandler.InterfaceRequest req) {
                String orderId = (String) req.getParameter("orderId");
                String orderToken = (String) req.getParameter("orderToken");

                // No Activity reaches completeOrder. The broker's activity is dropped, and login
                // can only rely on the core already running or on CoreManager holding an activity.
                KGResult<Void> completeOrderResult = KGGameShopPayment.completeOrder(orderId, orderToken);

                if (!completeOrderResult.isSuccess()) {
                    return KGResult.getResult(completeOrderResult);
                }

                return KGResult.getSuccessResult();
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.loadCoinBalance", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity acitvity, InterfaceBrokerHandler.InterfaceRequest req) {

                KGResult<KGTeltaRixShop.KGKakaoCoinBalance> loadCoinBalanceResult = KGGameShopPayment.loadCoinBalance(acitvity);

                if (!loadCoinBalanceResult.isSuccess()) {
                    return KGResult.getResult(loadCoinBalanceResult);
                }

                KGTeltaRixShop.KGKakaoCoinBalance resultCoinBalance = loadCoinBalanceResult.getContent();

                Map<String, Object> map = new LinkedHashMap<String, Object>();
                // The balance goes under the "coinBalance" key, in the same way the order list
                // goes under "userOrderList".
                map.put("coinBalance", resultCoinBalance);

                return KGResult.getSuccessResult(map);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://GameShopPayment.setPhase", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity acitvity, InterfaceBrokerHandler.InterfaceRequest req) {
                // An absent or empty "phase" parameter comes back from setPhase as 4000, not as an
                // exception.
                String phase = (String) req.getParameter("phase");

                KGResult<Void> setPhaseResult = KGGameShopPayment.setPhase(phase);

                if (!setPhaseResult.isSuccess()) {
                    return KGResult.getResult(setPhaseResult);
                }

                return KGResult.getSuccessResult();
            }
        });
    }

    /**
     * This only registers the broker handlers. The public callback methods below call the private
     * methods directly and do not depend on this registration.
     */
    public static void initialize() {
        initInterfaceBroker();
    }

    // endregion

    // region Internal Methods

    private static KGResult<Void> kakaoLogin(Activity activity, boolean requestUI) {
        // Two stages. First, if the core is not started, it needs an activity: a null argument
        // falls back to CoreManager's stored activity, and if that is null too the method returns
        // 4002. Second, if the user is not authorized, requestUI false returns 4010 straight away,
        // and requestUI true tries a Kakao login. Example: completeOrder calls with (null, false)
        // before any other API has run, so it gets 4002.
        if (!CoreManager.getInstance().isStarted()) {
            if (activity == null) {
                if (CoreManager.getInstance().getActivity() == null) {
                    return KGResult.getResult(4002);
                }

                activity = CoreManager.getInstance().getActivity();
            }

            // 결제 API 를 직접 호출하는 경우를 위해. 다른 API 호출 후 동작할 때는 무시됨
            CoreManager.getInstance().setIsGameShopPaymentOnly();

            // A failed start is returned with its own code. The authorization stage is then
            // skipped, so the caller's mapping sees the start failure, not a login failure.
            KGResult<Void> startResult = CoreImpl.start(activity);

            if (!startResult.isSuccess()) {
                return KGResult.getResult(startResult);
            }

            // The ADID is updated only right after this call starts the core. Calls made while the
            // core is already running skip it.
            InhouseGWService.updateADID(activity);
        }

        if (!CoreManager.getInstance().isAuthorized()) {
            if (!requestUI) {
                return KGResult.getResult(4010, "No AutoLoginData.");
            }

            // Runs only when requestUI is true. Its failure code, such as 9001, is passed through
            // for the caller's own mapping.
            KGResult<Void> loginResult = AuthImpl.loginWithoutUI(activity, KGIdpProfile.KGIdpCode.Kakao.getCode(), null, false);

            if (!loginResult.isSuccess()) {
                return KGResult.getResult(loginResult);
            }
        }

        return KGResult.getSuccessResult();
    }

    // endregion

    // region Public Methods

    /**
     * 미완료된 주문 목록을 가져온다.
     * 미완료된 주문이 있으면 completeOrder() 를 호출하여 완료처리해야 한다.
     *
     * @param activity 현재의 액티비티 객체
     * @param callback loadIncompleteOrders 호출 완료시 수행 할 콜백 함수
     */
    public static void loadIncompleteOrders(final Activity activity,
                                            final KGResultCallback<List<KGTeltaRixShop.KGKakaoOrder>> callback) {
        Logger.d(TAG, "[loadIncompleteOrders]");

        // The callback fires in onPostExecute on the main thread, after doInBackground has run the
        // private loadIncompleteOrders. If the callback is null, the work still runs and the
        // result is only dropped. The empty onPreExecute does nothing.
        new AsyncTask<Object, Integer, KGResult<List<KGTeltaRixShop.KGKakaoOrder>>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<List<KGTeltaRixShop.KGKakaoOrder>> doInBackground(Object... params) {
                KGResult<List<KGTeltaRixShop.KGKakaoOrder>> result = loadIncompleteOrders(activity);
                return result;
            }

            @Override
            public void onPostExecute(KGResult<List<KGTeltaRixShop.KGKakaoOrder>> result) {
                if (callback != null) {
                    Logger.d(TAG, "[loadIncompleteOrders] callback: " + result);
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * 특정 주문의 결제를 완료 처리한다.
     *
     * @param orderId    completeOrder 처리할 주문 아이디
     * @param orderToken completeOrder 처리할 주문의 토큰
     * @param callback   completeOrder 호출 완료시 수행 할 콜백 함수
     */
    public static void completeOrder(final String orderId,
                                     final String orderToken,
                                     final KGResultCallback<Void> callback) {
        Logger.d(TAG, "[completeOrder]");

        // Unlike the other wrappers, this one takes no Activity. Its background call logs in with
        // neither an activity nor UI.
        new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            public KGResult<Void> doInBackground(Object... params) {
                KGResult<Void> result = completeOrder(orderId, orderToken);
                return result;
            }

            @Override
            public void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    Logger.d(TAG, "[completeOrder] callback: " + result);
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * 카카오계정의 현재 코인 잔액을 가져온다.
     *
     * @param activity 현재의 액티비티 객체
     * @param callback loadCoinBalance 호출 완료시 수행 할 콜백 함수
     */
    public static void loadCoinBalance(final Activity activity, final KGResultCallback<KGTeltaRixShop.KGKakaoCoinBalance> callback) {
        Logger.d(TAG, "[loadCoinBalance]");

        // The activity is captured as final and used later on the background thread. A null
        // activity is not rejected here; the private method lets kakaoLogin fall back to
        // CoreManager's activity.
        new AsyncTask<Object, Integer, KGResult<KGTeltaRixShop.KGKakaoCoinBalance>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<KGTeltaRixShop.KGKakaoCoinBalance> doInBackground(Object... params) {
                KGResult<KGTeltaRixShop.KGKakaoCoinBalance> result = loadCoinBalance(activity);
                return result;
            }

            @Override
            public void onPostExecute(KGResult<KGTeltaRixShop.KGKakaoCoinBalance> result) {
                if (callback != null) {
                    Logger.d(TAG, "[loadCoinBalance] callback: " + result);
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * 결제 페이즈를 설정한다.
     *
     * @param phase    설정할 페이즈
     * @param callback setPhase 호출 완료시 수행 할 콜백 함수
     */
    public static void setPhase(final String phase, final KGResultCallback<Void> callback) {
        Logger.d(TAG, "[setPhase]");

        // The background work does nothing but call KGTeltaRixShop.setPhase, but it still goes
        // through AsyncTask, so the callback always arrives asynchronously on the main thread.
        new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            public KGResult<Void> doInBackground(Object... params) {
                KGResult<Void> result = setPhase(phase);
                return result;
            }

            @Override
            public void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    Logger.d(TAG, "[setPhase] callback: " + result);
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * 인게임 결제 목록 화면을 표시한다.
     * 매니페스트에 KakaoPaymentListActivity 가 선언되어 있어야 한다.
     *
     * @param activity 현재의 액티비티 객체
     * @param callback showPaymentListView 호출 완료시 수행 할 콜백 함수
     */
    public static void showPaymentListView(final Activity activity, final KGResultCallback<Void> callback) {
        Logger.d(TAG, "[showPaymentListView]");

        // The manifest check and the login both run in doInBackground, so a missing
        // KakaoPaymentListActivity declaration is reported through the callback, not thrown to the
        // caller.
        new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<Void> doInBackground(Object... params) {
                KGResult<Void> result = showPaymentListView(activity);
                return result;
            }

            @Override
            public void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    Logger.d(TAG, "[showPaymentListView] callback: " + result);
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * 주문을 생성하고 결제를 시작한다.
     * 성공하면 KGKakaoOrder 객체가 반환된다.
     *
     * @param activity         현재의 액티비티 객체
     * @param itemCode         상품 코드
     * @param developerPayload 구매에 대한 사용자 정의 정보
     * @param callback         startPayment 요청 결과에 따른 콜백, KGKakaoOrder 객체를 반환받는다
     */
    public static void startPayment(final Activity activity,
                                    final String itemCode,
                                    final String developerPayload,
                                    final KGResultCallback<KGTeltaRixShop.KGKakaoOrder> callback) {
        Logger.d(TAG, "[startPayment]");

        // The callback receives the KGKakaoOrder from KGTeltaRixShop on success. On failure it
        // receives a 4000, 9001, 401 or 4001 result from the checks below.
        new AsyncTask<Object, Integer, KGResult<KGTeltaRixShop.KGKakaoOrder>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<KGTeltaRixShop.KGKakaoOrder> doInBackground(Object... params) {
                KGResult<KGTeltaRixShop.KGKakaoOrder> result = startPayment(activity, itemCode, developerPayload);
                return result;
            }

            @Override
            public void onPostExecute(KGResult<KGTeltaRixShop.KGKakaoOrder> result) {
                if (callback != null) {
                    Logger.d(TAG, "[startPayment] callback: " + result);
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    // endregion

    // region Private Methods

    private static KGResult<Void> completeOrder(String orderId, String orderToken) {
        Logger.d(TAG, "completeOrder");

        // orderId is checked before orderToken, so when both are empty only "orderId is empty" is
        // reported. Both checks run before any login attempt.
        if(TextUtils.isEmpty(orderId)) {
            return KGResult.getResult(4000, "orderId is empty");
        }

        if(TextUtils.isEmpty(orderToken)) {
            return KGResult.getResult(4000, "orderToken is empty");
        }

        // No UI is allowed here. If the core is running but the user is not authorized, kakaoLogin
        // returns 4010, which falls into the 401 branch below rather than prompting a login.
        KGResult<Void> loginResult = kakaoLogin(null, false);

        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            } else if (loginResult.getCode() == 4002) {
                return KGResult.getResult(4002, "You have to call other APIs first.");
            } else {
                return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
            }
        }

        try {
            // The shop call's result is returned unchanged, including its failure codes.
            KGResult<Void> result = KGTeltaRixShop.completeOrder(orderId, orderToken);
            return result;
        }
        catch (Exception e) {
            // Any exception from KGTeltaRixShop becomes a 4001 result. Both the AsyncTask wrapper
            // and the broker handler therefore always get a KGResult and never an exception.
            KGResult<Void> errorResult = ErrorResultFactory.fromException(e, TAG, e, 4001);
            return errorResult;
        }
    }

    private static KGResult<KGTeltaRixShop.KGKakaoCoinBalance> loadCoinBalance(Activity activity) {
        Logger.d(TAG, "loadCoinBalance");

        // requestUI is true, so an unauthorized user gets a login attempt. There is no activity
        // null check, and a 4002 from kakaoLogin lands in the generic 401 branch.
        KGResult<Void> loginResult = kakaoLogin(activity, true);

        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            } else {
                return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
            }
        }

        try {
            KGResult<KGTeltaRixShop.KGKakaoCoinBalance> result = KGTeltaRixShop.loadCoinBalance();
            return result;
        }
        catch (Exception e) {
            KGResult<KGTeltaRixShop.KGKakaoCoinBalance> errorResult = ErrorResultFactory.fromException(e, TAG, e, 4001);
            return errorResult;
        }
    }

    private static KGResult<List<KGTeltaRixShop.KGKakaoOrder>> loadIncompleteOrders(Activity activity) {
        Logger.d(TAG, "loadIncompleteOrders");

        // An activity is required here even though login uses requestUI false. An unauthorized
        // user therefore gets 401 instead of a login prompt.
        if(activity == null) {
            return KGResult.getResult(4000, "activity is null");
        }

        KGResult<Void> loginResult = kakaoLogin(activity, false);

        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            } else {
                return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
            }
        }

        try {
            // The private method does not filter or complete the returned orders. The caller is
            // expected to pass each one to completeOrder.
            KGResult<List<KGTeltaRixShop.KGKakaoOrder>> result = KGTeltaRixShop.loadIncompleteOrders();
            return result;
        }
        catch (Exception e) {
            KGResult<List<KGTeltaRixShop.KGKakaoOrder>> errorResult = ErrorResultFactory.fromException(e, TAG, e, 4001);
            return errorResult;
        }
    }

    /**
     * This needs neither login nor an Activity. The empty check sits inside the try, so an
     * exception from KGTeltaRixShop.setPhase is also mapped to 4001.
     */
    private static KGResult<Void> setPhase(String phase) {
        Logger.d(TAG, "setPhase");

        try {
            // The check is inside the try, so it is the only early exit from this method. Its
            // message says "null" for an empty string too.
            if(TextUtils.isEmpty(phase)) {
                return KGResult.getResult(4000, "phase is null");
            }

            // The return value of KGTeltaRixShop.setPhase, if any, is not inspected. Success is
            // reported whenever the call does not throw.
            KGTeltaRixShop.setPhase(phase);

            KGResult<Void> result = KGResult.getSuccessResult();
            return result;
        }
        catch (Exception e) {
            KGResult<Void> errorResult = ErrorResultFactory.fromException(e, TAG, e, 4001);
            return errorResult;
        }
    }

    private static KGResult<Void> showPaymentListView(Activity activity) {
        Logger.d(TAG, "showPaymentListView");

        if(activity == null) {
            return KGResult.getResult(4000, "activity is null");
        }

        // The manifest is checked before login, so a missing declaration returns 3000 without
        // starting the core or logging in.
        if (!AndroidManifestUtil.checkActivity(activity, "KakaoPaymentListActivity")) {
            KGResult<Void> activityCheckResult = KGResult.getResult(3000);
            return activityCheckResult;
        }

        KGResult<Void> loginResult = kakaoLogin(activity, true);

        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            } else {
                return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
            }
        }

        try {
            // KGTeltaRixShop receives the caller's activity, not the CoreManager fallback, because
            // null was already rejected above.
            KGResult<Void> result = KGTeltaRixShop.showPaymentListView(activity);
            return result;
        }
        catch (Exception e) {
            KGResult<Void> errorResult = ErrorResultFactory.fromException(e, TAG, e, 4001);
            return errorResult;
        }
    }

    private static KGResult<KGTeltaRixShop.KGKakaoOrder> startPayment(Activity activity,
                                                                       String itemCode,
                                                                       String developerPayload) {
        // Logs at info level and includes developerPayload in full, unlike the other methods,
        // which log only their names.
        Logger.i(TAG, "startPayment: " + activity + " : " + itemCode + " : " + developerPayload);

        // The activity, itemCode and developerPayload are all validated before kakaoLogin. Bad
        // input never starts the core or triggers a login, and the first failing check decides the
        // message.
        if(activity == null) {
            return KGResult.getResult(4000, "activity is null");
        }

        if(TextUtils.isEmpty(itemCode)) {
            return KGResult.getResult(4000, "itemCode is empty");
        }

        if(TextUtils.isEmpty(developerPayload)) {
            return KGResult.getResult(4000, "developerPayload is empty");
        }

        // A login failure with 9001 keeps that code. Any other code, including 4002 or a start
        // failure, is reported as 401 with the original description appended.
        KGResult<Void> loginResult = kakaoLogin(activity, true);

        if (!loginResult.isSuccess()) {
            if (loginResult.getCode() == 9001) {
                return KGResult.getResult(9001, "User Canceled.");
            } else {
                return KGResult.getResult(401, "Auth failure: " + loginResult.getDescription());
            }
        }

        try {
            // On success, the order returned here is what both the callback and the broker handler
            // pass on.
            KGResult<KGTeltaRixShop.KGKakaoOrder> result = KGTeltaRixShop.startPayment(activity, itemCode, developerPayload);
            return result;
        }
        catch (Exception e) {
            KGResult<KGTeltaRixShop.KGKakaoOrder> errorResult = ErrorResultFactory.fromException(e, TAG, e, 4001);
            return errorResult;
        }
    }

    // endregion
}
