/*
 * Exposes four Kakao in-game calls as interface broker handlers, each registered under a string
 * key and returning a KGResult. Every handler first returns code 3002 when CoreManager reports no
 * authorization. It then starts the asynchronous IngameService call and waits on a MutexLock until
 * a callback stores its KGResult and unlocks. A failed inner result is wrapped and returned. A
 * successful one is reshaped into a LinkedHashMap, so the answer has fixed key names and order.
 * Nothing is registered until initialize runs.
 */
package com.teltarix.kakao;

import android.app.Activity;
import android.content.Context;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.reach.ingame.IngameService;
import com.kakao.reach.ingame.callback.IngameStatusResponseCallback;
import com.kakao.reach.ingame.response.model.IngameStatus;
import com.teltarix.ErrorResultFactory;
import com.teltarix.KGResult;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.CoreManager;
import com.teltarix.util.MutexLock;

import java.util.LinkedHashMap;
import java.util.Map;

public class KakaoIngameService {
    private static final String TAG = "KakaoIngameService";

    /***
     * initialize broker
     */
    private static void initInterfaceBroker() {

        // Answers with ingameStatus mapped to a map holding with_game (itself a map),
        // new_agreement_talk_version and enable_plus_friend_page, all read from the IngameStatus
        // the callback delivers.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoIngameService.requestIngameStatus", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {
                    // Checked before the Kakao call, so an unauthorized player gets 3002 without a
                    // request being started.
                    if (!CoreManager.getInstance().isAuthorized())
                        return KGResult.getResult(3002);

                    // Each request gets a new lock, so concurrent calls each wait on their own
                    // result. The callback captures the lock, which is why it is final.
                    final MutexLock mutexLock = MutexLock.createLock();
                    IngameService.requestIngameStatus(new IngameStatusResponseCallback() {
                        @Override
                        public void onSuccessForUiThread(IngameStatus ingameStatus) {
                            KGResult kgResult = KGResult.getSuccessResult(ingameStatus);
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }

                        @Override
                        public void onNotSignedUp() {
                            // A player who has not signed up is reported with 3002, the same code
                            // as the unauthorized check; only the message tells the two apart.
                            KGResult kgResult = KGResult.getResult(3002, "onNotSignedUp");
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }

                        @Override
                        public void onSessionClosed(ErrorResult errorResult) {
                            // A closed session and a failure both pass the Kakao error code and
                            // message through as they are.
                            KGResult kgResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }

                        @Override
                        public void onFailure(ErrorResult errorResult) {
                            KGResult kgResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }

                        @Override
                        public void onSuccess(IngameStatus ingameStatus) {
                            KGResult kgResult = KGResult.getSuccessResult(ingameStatus);
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }
                    });

                    // Holds this thread until one of the callbacks above calls unlock. Only those
                    // callbacks set the content, so the content read next is the callback's
                    // result.
                    mutexLock.lock();

                    KGResult innerResult = (KGResult) mutexLock.getContent();
                    // A failed inner result is passed to KGResult.getResult and returned without
                    // reshaping.
                    if (!innerResult.isSuccess())
                        return KGResult.getResult(innerResult);
                    IngameStatus ingameStatus = (IngameStatus) innerResult.getContent();
                    // LinkedHashMap keeps keys in insertion order, so with_game comes first, then
                    // new_agreement_talk_version, then enable_plus_friend_page.
                    Map<String, Object> ingameStatusMap = new LinkedHashMap<String, Object>();
                    Map<String, Object> withGameMap = new LinkedHashMap<String, Object>();
                    // getWithGame is called once per field. A null with_game would throw here and
                    // end in the 4001 error below.
                    withGameMap.put("show_new_badge", ingameStatus.getWithGame().isShowNewBadge());
                    withGameMap.put("last_modified_at", ingameStatus.getWithGame().getLastModifiedAt());
                    withGameMap.put("home_url", ingameStatus.getWithGame().getHomeUrl());
                    ingameStatusMap.put("with_game", withGameMap);
                    ingameStatusMap.put("new_agreement_talk_version", ingameStatus.getNewAgreementTalkVersion());
                    ingameStatusMap.put("enable_plus_friend_page", ingameStatus.isEnablePlusFriendPage());

                    Map<String, Object> result = new LinkedHashMap<String, Object>();
                    result.put("ingameStatus", ingameStatusMap);

                    return KGResult.getSuccessResult(result);
                } catch (Exception e) {
                    // Any exception, including a failed cast of the stored content, becomes an
                    // error result with code 4001.
                    return ErrorResultFactory.createErrorResult(e, TAG, e, 4001);
                }
            }
        });

        // Opens the plus friend view on the given activity and answers with a map whose result key
        // holds the Integer the callback returns.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoIngameService.showPlusFriendView", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {
                    if (!CoreManager.getInstance().isAuthorized())
                        return KGResult.getResult(3002);

                    final MutexLock mutexLock = MutexLock.createLock();
                    IngameService.showPlusFriendView(activity, new ResponseCallback<Integer>() {
                        @Override
                        public void onFailure(ErrorResult errorResult) {
                            KGResult kgResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            KGResult kgResult = KGResult.getSuccessResult(integer);
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }
                    });

                    // Waits for the plus friend view callback; the stored result is read only
                    // after unlock.
                    mutexLock.lock();

                    KGResult innerResult = (KGResult) mutexLock.getContent();
                    if (!innerResult.isSuccess())
                        return KGResult.getResult(innerResult);

                    // Unboxing the stored Integer throws if the callback passed null, and the
                    // catch turns that into code 4001. A value such as 1 comes back as result
                    // mapped to 1.
                    int result = (Integer) innerResult.getContent();
                    Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                    resultMap.put("result", result);

                    return KGResult.getSuccessResult(resultMap);
                } catch (Exception e) {
                    return ErrorResultFactory.createErrorResult(e, TAG, e, 4001);
                }
            }
        });

        // Follows the same flow as showPlusFriendView but opens the in-game web view on the
        // activity. The Integer from onSuccess is returned under the result key.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoIngameService.showIngameWebView", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {
                    // Unauthorized players get 3002 before the web view is requested.
                    if (!CoreManager.getInstance().isAuthorized())
                        return KGResult.getResult(3002);

                    final MutexLock mutexLock = MutexLock.createLock();
                    IngameService.showIngameWebView(activity, new ResponseCallback<Integer>() {
                        @Override
                        public void onFailure(ErrorResult errorResult) {
                            KGResult kgResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }

                        @Override
                        public void onSuccess(Integer integer) {
                            KGResult kgResult = KGResult.getSuccessResult(integer);
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }
                    });

                    // Waits for the web view callback to unlock before the stored result is read.
                    mutexLock.lock();

                    KGResult innerResult = (KGResult) mutexLock.getContent();
                    if (!innerResult.isSuccess())
                        return KGResult.getResult(innerResult);

                    int result = (Integer) innerResult.getContent();
                    Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                    resultMap.put("result", result);

                    return KGResult.getSuccessResult(resultMap);
                } catch (Exception e) {
                    return ErrorResultFactory.createErrorResult(e, TAG, e, 4001);
                }
            }
        });

        // Asks whether the new badge should be shown; no activity is passed to Kakao. The answer
        // is result mapped to true or false.
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoIngameService.isEnableNewBadge", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {
                    if (!CoreManager.getInstance().isAuthorized())
                        return KGResult.getResult(3002);

                    final MutexLock mutexLock = MutexLock.createLock();
                    IngameService.isEnableNewBadge(new ResponseCallback<Boolean>() {
                        @Override
                        public void onFailure(ErrorResult errorResult) {
                            KGResult kgResult = KGResult.getResult(errorResult.getErrorCode(), errorResult.getErrorMessage());
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }

                        @Override
                        public void onSuccess(Boolean isEnableNewBadge) {
                            KGResult kgResult = KGResult.getSuccessResult(isEnableNewBadge);
                            mutexLock.setContent(kgResult);
                            mutexLock.unlock();
                        }
                    });

                    // Blocks until the badge callback has stored its Boolean result.
                    mutexLock.lock();

                    KGResult innerResult = (KGResult) mutexLock.getContent();
                    if (!innerResult.isSuccess())
                        return KGResult.getResult(innerResult);

                    // Unboxing to boolean throws on a null callback value, which ends in the 4001
                    // result.
                    boolean result = (Boolean) innerResult.getContent();
                    Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
                    resultMap.put("result", result);

                    return KGResult.getSuccessResult(resultMap);
                } catch (Exception e) {
                    return ErrorResultFactory.createErrorResult(e, TAG, e, 4001);
                }
            }
        });
    }

    /**
     * initialize for ingame service.
     *
     * @param applicationContext
     */
    public static void initialize(Context applicationContext) {
       initInterfaceBroker();
    }

}
