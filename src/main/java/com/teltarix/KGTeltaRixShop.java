package com.teltarix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.kakao.gameshop.sdk.GameShop;
import com.kakao.gameshop.sdk.KakaoPaymentActivity;
import com.kakao.gameshop.sdk.KakaoPaymentListActivity;
import com.kakao.gameshop.sdk.ResultOfBankaActivity;
import com.kakao.gameshop.sdk.response.CoinBalanceResponse;
import com.kakao.gameshop.sdk.response.CompleteOrderResponse;
import com.kakao.gameshop.sdk.response.OrderListResponse;
import com.kakao.gameshop.sdk.response.model.CoinBalance;
import com.kakao.gameshop.sdk.response.model.Order;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.teltarix.auth.AuthActivityManager;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.KGResultUtil;
import com.teltarix.log.FirebaseEvent;
import com.teltarix.manager.AsyncTaskManager;
import com.teltarix.util.AndroidManifestUtil;
import com.teltarix.util.DeviceUtil;
import com.teltarix.util.MutexLock;
import com.teltarix.util.Stopwatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KGTeltaRixShop {
    private static final String CLASS_NAME_KEY     = "KGTeltaRixShop";
    private static final String TAG                = "KGTeltaRixShop";

    /**
     * Snapshot of a coin balance, stored under string keys through KGObject's put and read back by
     * the typed getters. The getters cast with (int), which unboxes, so a missing or null entry
     * would throw instead of giving zero.
     */
    public static class KGKakaoCoinBalance extends KGObject {
        private static final long serialVersionUID = 3268636376077326744L;

        /**
         * Copies every field of the SDK's CoinBalance next to the user id given by the caller. It
         * is private, so instances come only from loadCoinBalance, which passes the local IdP user
         * id, or an empty string when there is no local profile.
         */
        private KGKakaoCoinBalance(String kakaoUserId, CoinBalance coinBalance) {
            this.put("kakaoUserId", kakaoUserId);
            this.put("amount", coinBalance.getAmount());
            this.put("amountPaid", coinBalance.getAmountPaid());
            this.put("amountBonus", coinBalance.getAmountBonus());
            this.put("amountEvent", coinBalance.getAmountEvent());
            this.put("toBeExpired", coinBalance.getToBeExpired());
            this.put("checkExpireDay", coinBalance.getCheckExpireDay());
        }

        public String getKakaoUserId() {
            return (String)this.get("kakaoUserId");
        }

        public int getAmount() {
            return (int)this.get("amount");
        }

        public int getAmountPaid() {
            return (int)this.get("amountPaid");
        }

        public int getAmountBonus() {
            return (int)this.get("amountBonus");
        }

        public int getAmountEvent() {
            return (int)this.get("amountEvent");
        }

        /**
         * Unchecked cast of whatever map the SDK's getToBeExpired returned when the object was
         * built.
         */
        public Map<String, Integer> getToBeExpired() {
            return (Map<String, Integer>)this.get("toBeExpired");
        }

        public int getCheckExpireDay() {
            return (int)this.get("checkExpireDay");
        }
    }

    /**
     * One order as returned to the game, either from the SDK's Order (incomplete orders) or from
     * the extras of the payment result intent (startPayment). Both constructors store the same six
     * keys, so the getters work the same for either source.
     */
    public static class KGKakaoOrder extends KGObject {
        private static final long serialVersionUID = -8773386994873751783L;

        /**
         * Takes the fields straight from the SDK's Order. Only loadIncompleteOrders uses this
         * constructor, once for each non-null order in the list.
         */
        private KGKakaoOrder(String kakaoUserId, Order order) {
            this.put("kakaoUserId", kakaoUserId);
            this.put("orderId", order.getOrderId());
            this.put("orderToken", order.getOrderToken());
            this.put("itemCode", order.getItemCode());
            this.put("developerPayload", order.getDeveloperPayload());
            this.put("approvalTime", order.getApprovalTime());
        }

        /**
         * Public so that the payment result, which arrives as intent strings, can be turned into
         * an order. orderId is parsed with Long.parseLong so that getOrderId can cast to long for
         * both constructors, e.g. "12345" is stored as 12345L. A null or non-numeric orderId
         * throws NumberFormatException here.
         */
        public KGKakaoOrder(String kakaoUserId, String orderId, String orderToken, String itemCode, String developerPayload, String approvalTime) {
            this.put("kakaoUserId", kakaoUserId);
            this.put("orderId", Long.parseLong(orderId));
            this.put("orderToken", orderToken);
            this.put("itemCode", itemCode);
            this.put("developerPayload", developerPayload);
            this.put("approvalTime", approvalTime);
        }

        public String getKakaoUserId() {
            return (String)this.get("kakaoUserId");
        }

        /**
         * The (long) cast unboxes, so it relies on the stored value being a Long, which both
         * constructors ensure for orderId.
         */
        public long getOrderId() {
            return (long)this.get("orderId");
        }

        public String getOrderToken() {
            return (String)this.get("orderToken");
        }

        public String getItemCode() {
            return (String)this.get("itemCode");
        }

        public String getDeveloperPayload() {
            return (String)this.get("developerPayload");
        }

        public String getApprovalTime() {
            return (String)this.get("approvalTime");
        }
    }

    /**
     * 구매 완료. 게임은 아이템 지급 후 이 API를 호출해 구매한 상품을 완료한다.
     * @param orderId  카카오 구매 시 사용한 Order Id
     * @param orderToken  카카오 구매 시 사용한 Order Token
     * @param callback  KGResultCallback&lt;Void&gt;
     */
    public static void completeOrder (String orderId, String orderToken, final KGResultCallback<Void> callback) {
        // Runs the blocking completeOrder off the main thread, because that form waits on a lock
        // until the SDK answers.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return completeOrder(orderId, orderToken);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                // onPostExecute runs on the main thread, so the callback is called there. The
                // Firebase event is sent only inside this branch, after the callback.
                if (callback != null) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "completeOrder", result);
                }

            }
        });
    }

    private static void initInterfaceBroker() {
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.startPayment", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                // The parameters are cast to String without a check, so a value of another type
                // would throw ClassCastException out of request. Null or empty values are rejected
                // later by startPayment with code 4000.
                String itemCode = (String)request.getParameter("itemCode");
                String developerPayload = (String)request.getParameter("developerPayload");

                KGResult<KGKakaoOrder> result = startPayment(activity, itemCode, developerPayload);
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "startPayment", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                // On success the order object itself is the content, not wrapped in a map as the
                // list and balance routes do.
                return KGResult.getSuccessResult(result.getContent());
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.showPaymentListView", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {

                KGResult<Void> result = showPaymentListView(activity);
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "showPaymentListView", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                return KGResult.getSuccessResult();
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.loadIncompleteOrders", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {

                // loadIncompleteOrders never returns a null list on success, so the map below
                // always holds a list, possibly empty.
                KGResult<List<KGKakaoOrder>> result = loadIncompleteOrders();
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadIncompleteOrders", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                List<KGKakaoOrder> userOrderList = result.getContent();

                // LinkedHashMap keeps insertion order of the content keys; here there is only the
                // single key userOrderList.
                Map<String, Object> contentParam = new LinkedHashMap<>();
                contentParam.put("userOrderList", userOrderList);

                return KGResult.getSuccessResult(contentParam);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.completeOrder", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                // orderId is passed on as a String; completeOrder treats null and "" the same and
                // returns 4000.
                String orderId = (String)request.getParameter("orderId");
                String orderToken = (String)request.getParameter("orderToken");

                KGResult<Void> result = completeOrder(orderId, orderToken);
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "completeOrder", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                return KGResult.getSuccessResult();
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.loadCoinBalance", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                KGResult<KGKakaoCoinBalance> result = loadCoinBalance();
                FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadCoinBalance", result);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                KGKakaoCoinBalance coinBalance = result.getContent();

                // The balance goes under the key coinBalance, matching how the order list goes
                // under userOrderList.
                Map<String, Object> contentParam = new LinkedHashMap<>();
                contentParam.put("coinBalance", coinBalance);

                return KGResult.getSuccessResult(contentParam);
            }
        });

        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://TeltaRixShop.setPhase", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                String phase = (String)request.getParameter("phase");

                // setPhase rejects only null; an empty string is handed to the SDK as is.
                KGResult<Void> result = setPhase(phase);
                if (!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                return KGResult.getSuccessResult();
            }
        });
    }

    public static void initialize() {
        initInterfaceBroker();
    }

    /**
     * Load Coin Balance
     * @param callback KGResultCallback&lt;KGKakaoCoinBalance&gt;
     */
    public static void loadCoinBalance(final KGResultCallback<KGKakaoCoinBalance> callback) {
        // Same pattern as the other overloads: blocking call in doInBackground, result handed over
        // on the main thread in onPostExecute.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<KGKakaoCoinBalance>>() {
            @Override
            protected KGResult<KGKakaoCoinBalance> doInBackground(Object... params) {
                return loadCoinBalance();
            }

            @Override
            protected void onPostExecute(KGResult<KGKakaoCoinBalance> result) {
                if (callback != null) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadCoinBalance", result);
                }

            }
        });
    }

    /**
     * Load Incomplete Orders
     * @param callback KGResultCallback&lt;List&lt;KGKakaoOrder&gt;&gt;
     */
    public static void loadIncompleteOrders(final KGResultCallback<List<KGKakaoOrder>> callback) {
        // The list given to the callback comes from the blocking loadIncompleteOrders, so it is
        // empty rather than null when the SDK reports no orders.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<List<KGKakaoOrder>>>() {
            @Override
            protected KGResult<List<KGKakaoOrder>> doInBackground(Object... params) {
                return loadIncompleteOrders();
            }

            @Override
            protected void onPostExecute(KGResult<List<KGKakaoOrder>> result) {
                if (callback != null) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "loadIncompleteOrders", result);
                }

            }
        });
    }

    /**
     * 페이즈 변경.
     * @param phase String
     * @param callback KGResultCallback&lt;Void&gt;
     */
    public static void setPhase(final String phase, final KGResultCallback<Void> callback) {
        // Unlike the other overloads, onPostExecute here passes the result to the callback without
        // sending a Firebase event.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return setPhase(phase);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                }

            }
        });
    }

    /**
     * 결제 내역
     * @param activity Activity
     * @param callback KGResultCallback&lt;Void&gt;
     */
    public static void showPaymentListView(final Activity activity, final KGResultCallback<Void> callback) {
        // GameShop.showPaymentListView is called from the background thread of this task, not from
        // the main thread.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected KGResult<Void> doInBackground(Object... params) {
                return showPaymentListView(activity);
            }

            @Override
            protected void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "showPaymentListView", result);
                }

            }
        });
    }

    /**
     * SDK에서 구매 화면을 띄우고 처리한다.
     * @param activity Activity
     * @param itemCode   상품 코드
     * @param developerPayload   developer payload
     * @param callback KGResultCallback&lt;KGKakaoOrder&gt;
     */
    public static void startPayment(final Activity activity, final String itemCode, final String developerPayload, final KGResultCallback<KGKakaoOrder> callback) {
        // Runs the blocking startPayment in the background because it waits until the payment
        // activity reports back, which can take as long as the user stays in the payment screen.
        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<KGKakaoOrder>>() {
            @Override
            protected KGResult<KGKakaoOrder> doInBackground(Object... params) {
                return startPayment(activity, itemCode, developerPayload);
            }

            @Override
            protected void onPostExecute(KGResult<KGKakaoOrder> result) {
                if (callback != null) {
                    callback.onResult(result);
                    FirebaseEvent.sendEvent(CLASS_NAME_KEY, "startPayment", result);
                }

            }
        });
    }

    /**
     * Blocking form: checks the arguments, asks the SDK to complete the order for the current
     * player and waits for the SDK's answer. Any exception becomes code 4001 with the exception
     * text. Example: orderId "" gives 4000 "orderId is null" with no SDK call, yet the finally
     * block still records the call.
     */
    public static KGResult<Void> completeOrder(String orderId, String orderToken) {
        Logger.d(TAG, "completeOrder");

        Stopwatch watch = Stopwatch.start("KGTeltaRixShop.completeOrder");
        KGResult<Void> result = null;
        try {
            // The lock is created before the SDK call so that the callback, which may run on
            // another thread, has somewhere to store its result and something to release.
            MutexLock resultLock = MutexLock.createLock();

            if (TextUtils.isEmpty(orderId)) {
                result = KGResult.getResult(4000, "orderId is null");
            } else if (TextUtils.isEmpty(orderToken)) {
                result = KGResult.getResult(4000, "orderToken is null");
            } else {
                // The user id here comes from KGLocalPlayer, while loadCoinBalance and
                // loadIncompleteOrders take it from the local IdP profile.
                String kakaoUserId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
                GameShop.completeOrder(new ResponseCallback<CompleteOrderResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        Logger.i(TAG, "GameShop.completeOrder.onFailure: " + errorResult);

                        // An SDK transport or server error keeps the SDK's own error code and
                        // message in the KGResult.
                        KGResult<Void> resultParam = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                        resultLock.setContent(resultParam);
                        resultLock.unlock();
                    }

                    @Override
                    public void onSuccess(CompleteOrderResponse response) {
                        // onSuccess covers a delivered response whose status still says failure;
                        // that case is turned into a failure KGResult from the response status and
                        // message, so the caller sees one result shape for both kinds of failure.
                        if (response.isSuccess()) {
                            Logger.i(TAG, "GameShop.completeOrder.onSuccess: " + response);

                            KGResult<Void> resultParam = KGResult.getSuccessResult();
                            resultLock.setContent(resultParam);
                            resultLock.unlock();
                        } else {
                            Logger.i(TAG, "GameShop.completeOrder.onFailure: " + response.getStatus() + ", " + response.getMessage());

                            KGResult<Void> resultParam = KGResult.getResult(response.getStatus(), response.getMessage());
                            resultLock.setContent(resultParam);
                            resultLock.unlock();
                        }
                    }
                }, orderId, orderToken, kakaoUserId);

                // Waits here until one of the callback branches has set the content and called
                // unlock; every branch does both, in that order, so getContent below reads the
                // stored result.
                resultLock.lock();

                // The stored content is re-wrapped rather than returned, so the caller gets a
                // result of this method's type whether the SDK answered with success or failure.
                KGResult<Void> resultParam = (KGResult<Void>) resultLock.getContent();
                if (!resultParam.isSuccess()) {
                    result = KGResult.getResult(resultParam);
                } else {
                    result = KGResult.getSuccessResult();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            // Runs on every path, including argument failures and exceptions, so each call is
            // recorded with its result and elapsed milliseconds.
            ClientApiCallInfo callInfo = ClientApiCallInfo.describe(watch, result);
            KGResultUtil.writeClientApiCall(callInfo, result, watch.getDurationMs());
        }
        return result;
    }

    /**
     * Blocking form: fetches the balance from the SDK, waits for its callback, then builds a
     * KGKakaoCoinBalance from the response. Unlike completeOrder and loadIncompleteOrders,
     * onSuccess here does not check response.isSuccess, so every delivered response is treated as
     * success.
     */
    public static KGResult<KGKakaoCoinBalance> loadCoinBalance() {
        Logger.d(TAG, "loadCoinBalance");

        Stopwatch watch = Stopwatch.start("KGTeltaRixShop.loadCoinBalance");
        KGResult<KGKakaoCoinBalance> result = null;
        try {
            MutexLock resultLock = MutexLock.createLock();

            GameShop.loadCoinBalance(new ResponseCallback<CoinBalanceResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.i(TAG, "GameShop.loadCoinBalance.onFailure: " + errorResult);

                    // The failure is stored as KGResult<CoinBalanceResponse> so that both callback
                    // branches put the same type into the lock, matching the cast after lock
                    // returns.
                    KGResult<CoinBalanceResponse> resultParam = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    resultLock.setContent(resultParam);
                    resultLock.unlock();
                }

                @Override
                public void onSuccess(CoinBalanceResponse response) {
                    Logger.i(TAG, "GameShop.loadCoinBalance.onSuccess: " + response);

                    KGResult<CoinBalanceResponse> resultParam = KGResult.getSuccessResult(response);
                    resultLock.setContent(resultParam);
                    resultLock.unlock();
                }
            });

            resultLock.lock();

            // The unchecked cast relies on both callback branches having stored a
            // KGResult<CoinBalanceResponse>.
            KGResult<CoinBalanceResponse> resultParam = (KGResult<CoinBalanceResponse>) resultLock.getContent();
            if (!resultParam.isSuccess()) {
                result = KGResult.getResult(resultParam);
            } else {
                CoinBalanceResponse coinBalanceResponse = resultParam.getContent();
                Logger.i(TAG, "CoinBalanceResponse: " + coinBalanceResponse);

                // With no local profile the balance is built with an empty user id instead of
                // failing the call.
                KGIdpProfile kakaoProfile = KGIdpProfile.getLocalIdpProfile();
                String kakaoUserId = kakaoProfile!=null ? kakaoProfile.getIdpUserId() : "";

                // getCoinBalance is read only on the success path; the constructor reads every
                // field from it.
                KGKakaoCoinBalance kakaoCoinBalance = new KGKakaoCoinBalance(kakaoUserId, coinBalanceResponse.getCoinBalance());

                result = KGResult.getSuccessResult(kakaoCoinBalance);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            ClientApiCallInfo callInfo = ClientApiCallInfo.describe(watch, result);
            KGResultUtil.writeClientApiCall(callInfo, result, watch.getDurationMs());
        }
        return result;
    }

    /**
     * Blocking form: asks the SDK for the orders that were paid but not yet completed, waits for
     * the callback and converts each Order into a KGKakaoOrder. As in completeOrder, a delivered
     * response with a failing status becomes a failure result carrying that status and message.
     */
    public static KGResult<List<KGKakaoOrder>> loadIncompleteOrders() {
        Logger.d(TAG, "loadIncompleteOrders");

        Stopwatch watch = Stopwatch.start("KGTeltaRixShop.loadIncompleteOrders");
        KGResult<List<KGKakaoOrder>> result = null;
        try {
            MutexLock resultLock = MutexLock.createLock();

            GameShop.loadIncompleteOrders(new ResponseCallback<OrderListResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.i(TAG, "GameShop.loadIncompleteOrders.onFailure: " + errorResult);

                    KGResult<OrderListResponse> resultParam = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                    resultLock.setContent(resultParam);
                    resultLock.unlock();
                }

                @Override
                public void onSuccess(OrderListResponse response) {
                    if (response.isSuccess()) {
                        Logger.i(TAG, "GameShop.loadIncompleteOrders.onSuccess: " + response);

                        KGResult<OrderListResponse> resultParam = KGResult.getSuccessResult(response);
                        resultLock.setContent(resultParam);
                        resultLock.unlock();
                    } else {
                        Logger.i(TAG, "GameShop.loadIncompleteOrders.onFailure: " + response);

                        KGResult<OrderListResponse> resultParam = KGResult.getResult(response.getStatus(), response.getMessage());
                        resultLock.setContent(resultParam);
                        resultLock.unlock();
                    }
                }
            });

            // Waits for whichever callback branch stores its result; as in the other methods, each
            // branch sets the content before unlocking.
            resultLock.lock();

            KGResult<OrderListResponse> resultParam = (KGResult<OrderListResponse>) resultLock.getContent();
            if (!resultParam.isSuccess()) {
                result = KGResult.getResult(resultParam);
            } else {
                List<KGKakaoOrder> kakaoOrderList = new ArrayList<>();

                OrderListResponse orderList = resultParam.getContent();

                // A null list from the SDK is handled like an empty one: the result is still a
                // success holding an empty list.
                List<Order> userOrderList = orderList.getUserOrderList();
                if (userOrderList != null) {
                    for (Order order : userOrderList) {
                        // Null entries are skipped, so the returned list can be shorter than the
                        // SDK's list. For example, three entries with one null give two orders.
                        if (order != null) {
                            // The profile is looked up again for each order; every order gets the
                            // same user id, or an empty string if there is no local profile.
                            KGIdpProfile kakaoProfile = KGIdpProfile.getLocalIdpProfile();
                            String kakaoUserId = kakaoProfile!=null ? kakaoProfile.getIdpUserId() : "";

                            KGKakaoOrder kakaoOrder = new KGKakaoOrder(kakaoUserId, order);

                            kakaoOrderList.add(kakaoOrder);
                        }
                    }
                }
                result = KGResult.getSuccessResult(kakaoOrderList);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            ClientApiCallInfo callInfo = ClientApiCallInfo.describe(watch, result);
            KGResultUtil.writeClientApiCall(callInfo, result, watch.getDurationMs());
        }
        return result;
    }

    /**
     * Passes the phase to the SDK. It does not wait for a callback, so there is no lock, and the
     * result is success unless the phase is null or the SDK call throws.
     */
    public static KGResult<Void> setPhase(String phase) {
        Logger.d(TAG, "setPhase");

        Stopwatch watch = Stopwatch.start("KGTeltaRixShop.setPhase");
        KGResult<Void> result = null;
        try {
            // Only null is rejected; any other string, including an empty one, goes to
            // GameShop.setPhase.
            if (phase == null) {
                result = KGResult.getResult(4000, "phase is null");
            } else {
                GameShop.setPhase(phase);

                result = KGResult.getSuccessResult();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            ClientApiCallInfo callInfo = ClientApiCallInfo.describe(watch, result);
            KGResultUtil.writeClientApiCall(callInfo, result, watch.getDurationMs());
        }
        return result;
    }

    /**
     * Opens the SDK's payment history screen after checking that its activity can be launched. The
     * result reports only that the screen was asked to open, not anything the user did there.
     */
    public static KGResult<Void> showPaymentListView(Activity activity) {
        Logger.d(TAG, "showPaymentListView");

        Stopwatch watch = Stopwatch.start("KGTeltaRixShop.showPaymentListView");
        KGResult<Void> result = null;
        try {
            if (activity == null) {
                result = KGResult.getResult(4000, "activity is null");
            } else if (!AndroidManifestUtil.checkActivity(activity, KakaoPaymentListActivity.class.getName())) {
                result = KGResult.getResult(3000);
            } else {
                // The call does not wait for the screen to close; success is returned right after
                // the SDK call returns.
                GameShop.showPaymentListView(activity);
                result = KGResult.getSuccessResult();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            ClientApiCallInfo callInfo = ClientApiCallInfo.describe(watch, result);
            KGResultUtil.writeClientApiCall(callInfo, result, watch.getDurationMs());
        }
        return result;
    }

    /**
     * Blocking form of the purchase flow. It validates the arguments, opens a KGAuthActivity whose
     * action starts the SDK payment, waits until the result listener reports the outcome, then
     * closes the activity and unregisters the listener. Codes: 4000 for a missing argument, 3000
     * when the payment activities do not pass the manifest check, 9001 on cancel or when no result
     * was stored, and the raw resultCode for any other answer.
     */
    public static KGResult<KGKakaoOrder> startPayment(final Activity activity, final String itemCode, final String developerPayload) {
        Logger.i(TAG, "startPayment: " + activity + " : " + itemCode + " : " + developerPayload);

        Stopwatch watch = Stopwatch.start("KGTeltaRixShop.startPayment");
        KGResult<KGKakaoOrder> result = null;
        try {
            if (activity == null) {
                result = KGResult.getResult(4000, "activity is null");
            } else if (TextUtils.isEmpty(itemCode)) {
                result = KGResult.getResult(4000, "itemCode is null");
            } else if (TextUtils.isEmpty(developerPayload)) {
                result = KGResult.getResult(4000, "developerPayload is null");
            } else if (!AndroidManifestUtil.checkActivities(activity, Arrays.asList(KakaoPaymentActivity.class.getName(), ResultOfBankaActivity.class.getName()))) {
                result = KGResult.getResult(3000);
            } else {
                // A RuntimeException while reading the advertising id does not stop the payment;
                // the SDK then gets an empty string instead.
                String advertisingId;
                try {
                    advertisingId = DeviceUtil.getAdvertisingId(activity);
                } catch (RuntimeException e) {
                    advertisingId = "";
                }
                // Copied into a final local so the anonymous action below can capture it.
                final String adid = advertisingId;

                // This lock both carries the payment result and is handed to KGAuthActivity.start
                // and finishActivity, tying the started activity to this call.
                MutexLock resultLock = MutexLock.createLock();

                // The listener receives onActivityResult calls; only requestCode 2001 stores a
                // result and unlocks. Results with any other requestCode are ignored and leave the
                // lock held.
                KGAuthActivity.KGActivityResultListener resultListener = new KGAuthActivity.KGActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        Logger.i(TAG, "onActivityResult: " + requestCode + " : " + resultCode + " : " + intent);

                        // 2001: payment request, 86: paid, 87: cancelled
                        if (requestCode == 2001) {
                            // resultCode 86 builds an order from the intent extras; the extra keys
                            // must match the names the payment activity puts in its result.
                            if (resultCode == 86) {
                                String orderId = intent.getStringExtra("order_id");
                                String orderToken = intent.getStringExtra("order_token");
                                String itemCode = intent.getStringExtra("item_code");
                                String developerPayload = intent.getStringExtra("developer_Payload");
                                String approvalTime = intent.getStringExtra("approval_time");

                                String kakaoUserId;
                                KGIdpProfile kakaoProfile = KGIdpProfile.getLocalIdpProfile();
                                kakaoUserId = kakaoProfile!=null ? kakaoProfile.getIdpUserId() : "";

                                // The KGKakaoOrder constructor parses order_id with
                                // Long.parseLong, so a missing or non-numeric id throws inside
                                // this listener instead of storing a result.
                                KGKakaoOrder kakaoOrder = new KGKakaoOrder(kakaoUserId, orderId, orderToken, itemCode, developerPayload, approvalTime);
                                KGResult<KGKakaoOrder> resultParam = KGResult.getSuccessResult(kakaoOrder);
                                resultLock.setContent(resultParam);
                            } else if (resultCode == 87){
                                // A cancel becomes 9001, the same code the caller gets when no
                                // result was stored at all.
                                KGResult<KGKakaoOrder> resultParam = KGResult.getResult(9001);
                                resultLock.setContent(resultParam);
                            } else {
                                // Any other result code is passed through as the KGResult code;
                                // for example resultCode 5 gives KGResult.getResult(5).
                                KGResult<KGKakaoOrder> resultParam = KGResult.getResult(resultCode);
                                resultLock.setContent(resultParam);
                            }

                            // Unlocked once per 2001 result, after the content is set, so the
                            // waiting thread always finds a result in the lock.
                            resultLock.unlock();
                        }
                    }

                    @Override
                    public void onDestroy() {
                    }
                };

                // Runs with the activity handed to it, which is the one the SDK's startPayment is
                // called on, rather than the caller's activity.
                KGAuthActivity.KGActivityAction action = new KGAuthActivity.KGActivityAction() {
                    @Override
                    public void onActivityAction(Activity activity) {
                        // As in completeOrder, the player id comes from KGLocalPlayer, while the
                        // order built from the result uses the IdP profile's user id.
                        String kakaoUserId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
                        // startPayment ( Activity, item code, developer payload, adid, player id )
                        GameShop.startPayment(activity, itemCode, developerPayload, adid, kakaoUserId);
                    }
                };

                // The listener is registered before the activity is started, so it is already in
                // place when the payment result comes back.
                AuthActivityManager.getInstance().addResultListener(resultListener);

                // The same lock is passed here so that finishActivity below can close the matching
                // activity.
                KGAuthActivity.start(activity, action, resultLock);

                // Wait until the payment activity reports its result
                resultLock.lock();

                // Cleanup runs after lock returns, so both calls happen only once the listener has
                // unlocked. An exception thrown earlier in this block skips them and goes to the
                // catch.
                AuthActivityManager.getInstance().finishActivity(resultLock);
                AuthActivityManager.getInstance().removeResultListener(resultListener);

                KGResult<KGKakaoOrder> resultParam = (KGResult<KGKakaoOrder>) resultLock.getContent();
                // A null content gives 9001, so the caller gets a cancel-style result rather than
                // a NullPointerException.
                if (resultParam == null) {
                    result = KGResult.getResult(9001);
                } else if (!resultParam.isSuccess()) {
                    result = KGResult.getResult(resultParam);
                } else {
                    result = KGResult.getSuccessResult(resultParam.getContent());
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            // The Stopwatch was started before validation, so the recorded duration includes all
            // the time the user spent in the payment screen.
            ClientApiCallInfo callInfo = ClientApiCallInfo.describe(watch, result);
            KGResultUtil.writeClientApiCall(callInfo, result, watch.getDurationMs());
        }
        return result;
    }
}
