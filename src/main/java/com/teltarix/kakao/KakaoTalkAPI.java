/*
 * Wraps Kakao SDK requests for profile feeds, badges, adding friends and uploading an image, and
 * turns each outcome into a KGResult. Each operation except the friend add has a blocking method
 * and a KGResultCallback overload that runs that same method inside an AsyncTask. Each blocking
 * method builds a request object from the nested classes and sends it through SingleNetworkTask.
 * It then maps the HTTP status and, where read, the body's status_code onto a result code, and
 * records the call's name, result and duration through Stopwatch and KGResultUtil. initialize
 * registers key-based handlers with InterfaceBrokerHandler so that the feed, badge and upload
 * calls can also be reached by key. Every request object is built fresh per call, so calls share
 * no mutable state.
 */
package com.teltarix.kakao;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.kakao.auth.SingleNetworkTask;
import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.network.ApiRequest;
import com.kakao.network.multipart.FilePart;
import com.kakao.network.multipart.Part;
import com.kakao.network.response.ApiResponseStatusError;
import com.kakao.network.response.JSONObjectResponse;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;
import com.teltarix.ErrorResultFactory;
import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.Logger;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.core.KGResultUtil;
import com.teltarix.manager.AsyncTaskManager;
import com.teltarix.util.Stopwatch;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only entry point. The overloads without a callback send the request on the calling thread
 * and return only when the response is in, while the callback overloads move that work to a worker
 * thread.
 */
public class KakaoTalkAPI {

    private static final String TAG = "KakaoTalkAPI {";

    public static final String IMAGE_TYPE_MAGAZINE1 = "MAGAZINE1";
    public static final String IMAGE_TYPE_MAGAZINE2 = "MAGAZINE2";
    public static final String IMAGE_TYPE_MAGAZINE3 = "MAGAZINE3";
    public static final String IMAGE_TYPE_MAGAZINE4 = "MAGAZINE4";

    /**
     * Registers four handlers, each under a key that names the method it forwards to. Each handler
     * reads its arguments from the InterfaceRequest by parameter name, casts them unchecked, and
     * calls the blocking overload on the thread that calls request.
     */
    private static void initInterfaceBroker() {

        /**
         * InterfaceBroker
         */
        // 피드등록
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.postFeed", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                // A value of another type makes these casts throw ClassCastException, and this
                // handler has no try block, so that exception reaches the code that called
                // request.
                String feedId = (String) request.getParameter("feedId");
                String title = (String) request.getParameter("title");
                String description = (String) request.getParameter("description");
                String imageUrl = (String) request.getParameter("imageUrl");
                // Raw Map cast: the entries are not checked to be strings here. They are only
                // JSON-encoded later, inside KakaoTalkFeedRequest.
                Map<String, String> execParams = (Map) request.getParameter("execParams");
                String webUrl = (String) request.getParameter("webUrl");
                Map<String, String> extras = (Map) request.getParameter("extras");

                KGResult<String> result = KakaoTalkAPI.postFeed(feedId, title, description, imageUrl, execParams, webUrl, extras);
                // A failed result is re-wrapped and returned in place of a result map, so the
                // broker caller sees the failure rather than an empty feedId.
                if(!result.isSuccess()) {
                    return KGResult.getResult(result);
                }

                // Success is reported as a one-entry map. feedId holds the id read from the
                // response, which is an empty string when the body had no readable feed_id.
                LinkedHashMap<String, Object> resultParams = new LinkedHashMap<>();
                resultParams.put("feedId", result.getContent());

                return KGResult.getSuccessResult(resultParams);
            }
        });

        // 배지등록
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.postBadge", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                // Any Exception thrown while reading parameters or posting the badge becomes an
                // error result with code 4001 through ErrorResultFactory.
                try {
                    String badgeId = (String) request.getParameter("badgeId");
                    String title = (String) request.getParameter("title");
                    String subTitle = (String) request.getParameter("subTitle");
                    Map<String, String> badgeImages = (Map) request.getParameter("badgeImages");
                    Map<String, String> execParams = (Map) request.getParameter("execParams");
                    String webUrl = (String) request.getParameter("webUrl");
                    Map<String, String> extras = (Map) request.getParameter("extras");

                    // The Void result has no content, so only its success flag matters here, and a
                    // success is answered with an empty success result.
                    KGResult<Void> result = KakaoTalkAPI.postBadge(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }

                    return KGResult.getSuccessResult();
                } catch (Exception e) {
                    return ErrorResultFactory.getExceptionResult(e, TAG, e, 4001);
                }
            }
        });

        // 배지갱신
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.updateBadge", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {
                    String badgeId = (String) request.getParameter("badgeId");
                    String title = (String) request.getParameter("title");
                    String subTitle = (String) request.getParameter("subTitle");
                    Map<String, String> badgeImages = (Map) request.getParameter("badgeImages");
                    Map<String, String> execParams = (Map) request.getParameter("execParams");
                    String webUrl = (String) request.getParameter("webUrl");
                    Map<String, String> extras = (Map) request.getParameter("extras");

                    // Takes the same parameter names as the postBadge handler. The request class
                    // chosen inside updateBadge is what sends these fields to a different endpoint
                    // path.
                    KGResult<Void> result = KakaoTalkAPI.updateBadge(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
                    if (!result.isSuccess()) {
                        return KGResult.getResult(result);
                    }

                    return KGResult.getSuccessResult();
                } catch (Exception e) {
                    return ErrorResultFactory.getExceptionResult(e, TAG, e, 4001);
                }
            }
        });

        // kage image upload
        InterfaceBrokerHandler.registerInterfaceBroker("Zinny://KakaoTalkAPI.uploadKageImage", new InterfaceBrokerHandler.InterfaceBroker() {
            @Override
            public KGResult<?> request(Activity activity, InterfaceBrokerHandler.InterfaceRequest request) {
                try {

                    // Both strings are checked before any File is built, so an empty imageType or
                    // imagePath returns code 9999 without any network call.
                    String imageType = (String) request.getParameter("imageType");
                    String imagePath = (String) request.getParameter("imagePath");
                    if (TextUtils.isEmpty(imageType)) {
                        return KGResult.getResult(9999, "imageType is null: " + imagePath);
                    }

                    Logger.i(TAG, "imagePath: " + imagePath);
                    if (TextUtils.isEmpty(imagePath)) {
                        return KGResult.getResult(9999, "imagePath is null: " + imagePath);
                    }
                    // Whether the file exists is not checked here. uploadKageImage performs that
                    // check.
                    File imageFile = new File(imagePath);
                    Logger.i(TAG, "file: " + imageFile);

                    KGResult<String> result = KakaoTalkAPI.uploadKageImage(imageType, imageFile);
                    String imageUrl = result.getContent();

                    // Success is judged by a non-empty content string, not by isSuccess. Any
                    // result whose content is null or empty becomes code 9999 with a fixed
                    // message, whatever code it carried.
                    if (TextUtils.isEmpty(imageUrl)) {
                        return KGResult.getResult(9999, "image url is null");
                    }

                    Map<String, Object> resultParams = new LinkedHashMap<>();
                    resultParams.put("imageUrl", imageUrl);

                    return KGResult.getSuccessResult(resultParams);
                } catch (Exception e) {
                    return ErrorResultFactory.getExceptionResult(e, TAG, e, 4001);
                }
            }
        });
    }

    /**
     * Registration of the broker handlers is the only work done here. Call it before routing any
     * of these keys through InterfaceBrokerHandler.
     */
    public static void initialize(Context context) {

        initInterfaceBroker();
    }

    /**
     * Asynchronous form of postFeed. The blocking overload runs in doInBackground, and the result
     * is delivered in onPostExecute, which AsyncTask runs on the main thread.
     */
    public static void postFeed(String feedId,
                                String title,
                                String description,
                                String imageUrl,
                                Map<String, String> execParams,
                                String webUrl,
                                Map<String, String> extras,
                                KGResultCallback<String> callback) {

        AsyncTask<Object, Integer, KGResult<String>> task = new AsyncTask<Object, Integer, KGResult<String>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<String> doInBackground(Object... objects) {
                return KakaoTalkAPI.postFeed(feedId, title, description, imageUrl, execParams, webUrl, extras);
            }

            @Override
            public void onPostExecute(KGResult<String> result) {
                // A null callback is allowed: the request is still sent and its result is dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };

        // Scheduling is left to AsyncTaskManager, and this method does not wait for the result.
        AsyncTaskManager.execute(task);
    }

    /**
     * Blocking form: requestFeed calls SingleNetworkTask.requestApi, which hands back ResponseData
     * only after the exchange, so keep this off the main thread.
     */
    public static KGResult<String> postFeed(String feedId,
                                            String title,
                                            String description,
                                            String imageUrl,
                                            Map<String, String> execParams,
                                            String webUrl,
                                            Map<String, String> extras) {

        Logger.i(TAG, "postFeed: " + feedId + " : " + title + " : " + description + " : " + imageUrl + " : " + execParams + " : " + webUrl + " : " + extras);

        // Starts as null so the finally block can record whatever was assigned. Each Exception
        // path assigns a 4001 result before finally runs.
        KGResult<String> result = null;
        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.postFeed");
        try {
            KakaoTalkFeedRequest request = new KakaoTalkFeedRequest(feedId, title, description, imageUrl, execParams, webUrl, extras);
            KGResult<String> kakaoTalkResult = requestFeed(request);
            // requestFeed has already mapped the HTTP and body status. This step only copies the
            // outcome, rebuilding a success around the feed id string.
            if(!kakaoTalkResult.isSuccess()) {
                result = KGResult.getResult(kakaoTalkResult);
            } else {
                result = KGResult.getSuccessResult(kakaoTalkResult.getContent());
            }

        } catch (Exception e) {
            // Exceptions from JSON-encoding the parameters, from the network call or from the
            // JSONObjectResponse constructor all end here. They become code 4001 with the
            // exception text as the message.
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            // The call is recorded on the success and failure paths alike. The duration is
            // measured from Stopwatch.start above to this stop.
            stopwatch.stop();
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }

        return result;
    }

    public static void postBadge(String badgeId,
                                 String title,
                                 String subTitle,
                                 Map<String, String> badgeImages,
                                 Map<String, String> execParams,
                                 String webUrl,
                                 Map<String, String> extras,
                                 KGResultCallback<Void> callback) {

        AsyncTask<Object, Integer, KGResult<Void>> task = new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<Void> doInBackground(Object... objects) {

                // The anonymous task captures the arguments themselves, so the maps are read and
                // encoded when doInBackground runs. Changes a caller makes to them after postBadge
                // returns but before that point are what gets sent.
                return KakaoTalkAPI.postBadge(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            }

            @Override
            public void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };

        AsyncTaskManager.execute(task);
    }

    /**
     * Same flow as postFeed, but a success carries no content because only the badge response's
     * status code is checked.
     */
    public static KGResult<Void> postBadge(String badgeId,
                                           String title,
                                           String subTitle,
                                           Map<String, String> badgeImages,
                                           Map<String, String> execParams,
                                           String webUrl,
                                           Map<String, String> extras) {

        Logger.i(TAG, "postBadge: " + title + " : " + subTitle + " : " + badgeImages + " : " + execParams + " : " + webUrl + " : " + extras);

        KGResult<Void> result = null;
        // The stopwatch name is also the name under which KGResultUtil records this call, so it
        // distinguishes post from update calls in those records.
        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.postBadge");
        try {
            KakaoTalkBadgeRequest request = new KakaoTalkBadgeRequest(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            KGResult<Void> kakaoTalkResult = requestBadge(request);
            if(!kakaoTalkResult.isSuccess()) {
                result = KGResult.getResult(kakaoTalkResult);
            } else {
                result = KGResult.getSuccessResult();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            stopwatch.stop();
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }

        return result;
    }

    public static void updateBadge(String badgeId,
                                 String title,
                                 String subTitle,
                                 Map<String, String> badgeImages,
                                 Map<String, String> execParams,
                                 String webUrl,
                                 Map<String, String> extras,
                                 KGResultCallback<Void> callback) {

        AsyncTask<Object, Integer, KGResult<Void>> task = new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<Void> doInBackground(Object... objects) {

                return KakaoTalkAPI.updateBadge(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            }

            @Override
            public void onPostExecute(KGResult<Void> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };

        AsyncTaskManager.execute(task);
    }

    /**
     * Shares requestBadge with postBadge. Building a KakaoTalkBadgeUpdateRequest is what sends the
     * same fields to the update path instead of the post path.
     */
    public static KGResult<Void> updateBadge(String badgeId,
                                             String title,
                                             String subTitle,
                                             Map<String, String> badgeImages,
                                             Map<String, String> execParams,
                                             String webUrl,
                                             Map<String, String> extras) {

        Logger.i(TAG, "updateBadge " + title + " : " + subTitle + " : " + badgeImages + " : " + execParams + " : " + webUrl + " : " + extras);

        KGResult<Void> result = null;
        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.updateBadge");
        try {
            // Declared as the base type so requestBadge accepts it. getUrl is resolved on the
            // subclass when the request is sent.
            KakaoTalkBadgeRequest request = new KakaoTalkBadgeUpdateRequest(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
            KGResult<Void> kakaoTalkResult = requestBadge(request);
            if(!kakaoTalkResult.isSuccess()) {
                result = KGResult.getResult(kakaoTalkResult);
            } else {
                result = KGResult.getSuccessResult();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            stopwatch.stop();
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }

        return result;
    }

    /**
     * Sends the request synchronously and maps the outcome in two layers. An HTTP status other
     * than 200 becomes the result code, with the raw body in the message; for 200, the body's
     * status_code decides. For example, a 200 body with status_code 1 is a success, status_code 5
     * gives error code 5, and a body without status_code gives 2003.
     */
    private static KGResult<Void> requestBadge(KakaoTalkBadgeRequest request) throws Exception {

        Logger.i(TAG, "requestBadge: " + request);
        ResponseData responseData = new SingleNetworkTask().requestApi(request);
        Logger.i(TAG, "result: " + responseData.getStringData());
        if (responseData.getHttpStatusCode() == 200) {
            KakaoTalkBadgeResponse response = new KakaoTalkBadgeResponse(responseData);
            // Both 0 and 1 count as success. Any other body code, including the 2003 fallback, is
            // returned as the result code with the raw body as the message.
            if (response.getRequestStatusCode() == 0 || response.getRequestStatusCode() == 1) {
                return KGResult.getSuccessResult();
            }
            return KGResult.getResult(response.getRequestStatusCode(), responseData.getStringData());
        } else {
            return KGResult.getResult(responseData.getHttpStatusCode(), "kakao http response error: " + responseData.getStringData());
        }
    }

    /**
     * Same two-layer mapping as requestBadge, but a success carries the feed id. A 200 body with
     * status_code 0 and feed_id "abc" gives a success with content "abc". The same body without
     * feed_id gives a success with an empty string.
     */
    private static KGResult<String> requestFeed(KakaoTalkFeedRequest request) throws Exception {

        Logger.i(TAG, "requestFeed: " + request);
        ResponseData responseData = new SingleNetworkTask().requestApi(request);
        Logger.i(TAG, "result: " + responseData.getStringData());
        if (responseData.getHttpStatusCode() == 200) {
            KakaoTalkFeedResponse response = new KakaoTalkFeedResponse(responseData);
            if (response.getRequestStatusCode() == 0 || response.getRequestStatusCode() == 1) {
                return KGResult.getSuccessResult(response.getFeedId());
            }
            return KGResult.getResult(response.getRequestStatusCode(), responseData.getStringData());
        } else {
            return KGResult.getResult(responseData.getHttpStatusCode(), "kakao http response error: " + responseData.getStringData());
        }
    }

    /**
     * Asynchronous form of uploadKageImage. imageType and the File are only checked when the
     * blocking call runs on the worker thread.
     */
    public static void uploadKageImage(String imageType, File imageFile, KGResultCallback<String> callback) {

        AsyncTask<Object, Integer, KGResult<String>> task = new AsyncTask<Object, Integer, KGResult<String>>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public KGResult<String> doInBackground(Object... objects) {

                return KakaoTalkAPI.uploadKageImage(imageType, imageFile);
            }

            @Override
            public void onPostExecute(KGResult<String> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };

        AsyncTaskManager.execute(task);
    }

    /**
     * Returns one image URL taken from the upload response. Validation comes first and makes no
     * network call: an empty imageType, or a null or nonexistent file, gives code 4000.
     */
    public static KGResult<String> uploadKageImage(String imageType, File imageFile) {

        Logger.i(TAG, "uploadKageImage " + imageType + " : " + imageFile);

        KGResult<String> result = null;
        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.uploadKageImage");
        try {
            if (TextUtils.isEmpty(imageType)) {
                result = KGResult.getResult(KGResult.getResult(4000, "imageType is null"));
            } else if (imageFile == null || !imageFile.exists()) {
                result = KGResult.getResult(KGResult.getResult(4000, "imageFile is not exist: " + imageFile));
            } else {

                // Sent through the same SingleNetworkTask as the other calls, although
                // KageImageUploadRequest extends ApiRequest rather than AuthorizedApiRequest.
                KageImageUploadRequest request = new KageImageUploadRequest(imageType, imageFile);
                ResponseData responseData = new SingleNetworkTask().requestApi(request);
                Logger.i(TAG, "KageImageUploadRequest: " + responseData.getStringData());
                if (responseData.getHttpStatusCode() == 200) {
                    // The cast expects the body to be a JSON object. Another shape throws
                    // ClassCastException, and a body that parses to null makes containsKey throw;
                    // both end in the 4001 catch below.
                    JSONObject response = (JSONObject) JSONValue.parse(responseData.getStringData());
                    if (response.containsKey("images")) {
                        Map images = (Map) response.get("images");
                        Logger.i(TAG, "images: " + images);
                        // Only the values of the images map are kept, and the keys are ignored.
                        // For example, images {"x": "u1"} gives "u1". With several entries, the
                        // one returned is the first in the map's iteration order.
                        ArrayList<String> list = new ArrayList<>(images.values());
                        // An empty images object and a missing images key both give code 2003,
                        // with the raw body as the message.
                        if (list.isEmpty()) {
                            result = KGResult.getResult(2003, responseData.getStringData());
                        } else {
                            result = KGResult.getSuccessResult(list.get(0));
                        }
                    } else {
                        result = KGResult.getResult(2003, responseData.getStringData());
                    }
                } else {
                    result = KGResult.getResult(responseData.getHttpStatusCode(), "kakao http response error: " + responseData.getStringData());
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            stopwatch.stop();
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }

        return result;
    }

    /**
     * 카카오친구추가
     */
    public static KGResult<Void> requestAddPlusFriends(List<String> plusFriendIds) {

        // Sends the ids as one JSON array and treats any HTTP 200 as success without reading the
        // body, unlike the feed and badge calls. It is only offered in blocking form, so callers
        // must keep it off the main thread themselves.
        KGResult<Void> result = null;
        Stopwatch stopwatch = Stopwatch.start("KakaoTalkAPI.requestAddPlusFriends");
        try {

            AddPlusFriendsRequest request = new AddPlusFriendsRequest(plusFriendIds);
            ResponseData responseData = new SingleNetworkTask().requestApi(request);
            Logger.i(TAG, "AddPlusFriendsRequest: " + responseData.getStringData());
            if (responseData.getHttpStatusCode() == 200) {
                result = KGResult.getSuccessResult();
            } else {
                result = KGResult.getResult(responseData.getHttpStatusCode(), "kakao http response error: " + responseData.getStringData());
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
            result = KGResult.getResult(4001, e.toString());
        } finally {
            stopwatch.stop();
            KGResultUtil.writeClientApiCall(stopwatch.getName(), result, stopwatch.getDurationMs());
        }

        return result;
    }

    /**
     * KakaoTalkFeedRequest
     */
    public static class KakaoTalkFeedRequest extends AuthorizedApiRequest {

        /**
         * Filled once in the constructor and returned as is by getParams, so the form fields are
         * fixed when the request is built.
         */
        private final Map<String, String> params = new HashMap<>();

        public KakaoTalkFeedRequest(String feedId, String title, String description, String imageUrl, Map<String, String> execParams, String webUrl, Map<String, String> extras) throws Exception {

            // These four keys are put even when the argument is null; HashMap accepts null values.
            params.put("feed_id", feedId);
            params.put("title", title);
            params.put("description", description);
            params.put("image", imageUrl);
            // Optional maps travel as JSON text in a single form field. For example, execParams
            // {a=1} becomes exec_params with the value {"a":"1"}. A null map or a null webUrl
            // leaves its key out entirely.
            if (execParams != null) {
                params.put("exec_params", JSONValue.toJSONString(execParams));
            }
            if (webUrl != null) {
                params.put("web_url", webUrl);
            }
            if (extras != null) {
                params.put("extras", JSONValue.toJSONString(extras));
            }
        }

        @Override
        public Map<String, String> getParams() {

            return params;
        }

        @Override
        public String getUrl() {

            // createBaseURL joins the host with this path. The path matches the badge post path
            // except for its last segment.
            return AuthorizedApiRequest.createBaseURL("kapi.kakao.com", "v1/api/talk/profile/post/feed");
        }

        @Override
        public String getMethod() {

            return "POST";
        }

        @Override
        public String toString() {

            // This string appears in requestFeed's log line and includes every form field, title
            // and description among them.
            StringBuilder sb = new StringBuilder();
            sb.append("KakaoTalkFeedRequest [");
            sb.append("getMethod()=");
            sb.append(getMethod());
            sb.append(", getUrl()=");
            sb.append(getUrl());
            sb.append(", getParams()=");
            sb.append(getParams());
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * KakaoTalkFeedResponse
     */
    public static class KakaoTalkFeedResponse extends JSONObjectResponse {

        /**
         * The superclass constructor parses the body and can throw. requestFeed lets that
         * propagate to postFeed's catch, which turns it into code 4001.
         */
        public KakaoTalkFeedResponse(ResponseData data) throws ResponseBody.ResponseBodyException, ApiResponseStatusError {

            super(data);
        }

        public String getFeedId() {

            // Falls back to an empty string when feed_id is missing or unreadable, which is how a
            // success result can carry an empty id.
            String feedId = "";
            try {
                feedId = getBody().getString("feed_id");
            } catch (ResponseBody.ResponseBodyException e) {
            }
            return feedId;
        }

        public int getRequestStatusCode() {

            // 2003 is the fallback when status_code cannot be read as an int. requestFeed returns
            // it as a failure code because only 0 and 1 count as success.
            int statusCode = 2003;
            try {
                statusCode = getBody().getInt("status_code");
            } catch (ResponseBody.ResponseBodyException e) {
            }
            return statusCode;
        }
    }

    /**
     * KakaoTalkBadgeRequest
     */
    public static class KakaoTalkBadgeRequest extends AuthorizedApiRequest {

        /**
         * Filled once in the constructor, as in KakaoTalkFeedRequest. KakaoTalkBadgeUpdateRequest
         * reuses it through inheritance.
         */
        private final Map<String, String> params = new HashMap<>();

        public KakaoTalkBadgeRequest(String badgeId, String title, String subTitle, Map<String, String> badgeImages, Map<String, String> execParams, String webUrl, Map<String, String> extras) throws Exception {

            params.put("badge_id", badgeId);
            params.put("title", title);
            // sub_title is left out when null or empty, unlike the feed fields, which are put even
            // when null.
            if (!TextUtils.isEmpty(subTitle)) {
                params.put("sub_title", subTitle);
            }
            // badge_images is JSON-encoded unconditionally, so this request always carries that
            // field.
            params.put("badge_images", JSONValue.toJSONString(badgeImages));
            if (execParams != null) {
                params.put("exec_params", JSONValue.toJSONString(execParams));
            }
            if (webUrl != null) {
                params.put("web_url", webUrl);
            }
            if (extras != null) {
                params.put("extras", JSONValue.toJSONString(extras));
            }
        }

        @Override
        public Map<String, String> getParams() {

            return params;
        }

        @Override
        public String getUrl() {

            return AuthorizedApiRequest.createBaseURL("kapi.kakao.com", "v1/api/talk/profile/post/badge");
        }

        @Override
        public String getMethod() {

            return "POST";
        }

        @Override
        public String toString() {

            StringBuilder sb = new StringBuilder();
            sb.append("KakaoTalkBadgeRequest [");
            sb.append("getMethod()=");
            sb.append(getMethod());
            sb.append(", getUrl()=");
            sb.append(getUrl());
            sb.append(", getParams()=");
            sb.append(getParams());
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * Inherits the parameter building, getMethod and toString unchanged. Overriding getUrl alone
     * routes the same fields to the update path.
     */
    public static class KakaoTalkBadgeUpdateRequest extends KakaoTalkBadgeRequest {

        public KakaoTalkBadgeUpdateRequest(String badgeId, String title, String subTitle, Map<String, String> badgeImages, Map<String, String> execParams, String webUrl, Map<String, String> extras) throws Exception {
            super(badgeId, title, subTitle, badgeImages, execParams, webUrl, extras);
        }

        @Override
        public String getUrl() {

            return AuthorizedApiRequest.createBaseURL("kapi.kakao.com", "v1/api/talk/profile/update/badge");
        }
    }

    /**
     * KakaoTalkBadgeResponse
     */
    public static class KakaoTalkBadgeResponse extends JSONObjectResponse {

        public KakaoTalkBadgeResponse(ResponseData data) throws ResponseBody.ResponseBodyException, ApiResponseStatusError {

            super(data);
        }

        /**
         * Same fallback as the feed response: 2003 when status_code cannot be read, which
         * requestBadge then returns as an error code.
         */
        public int getRequestStatusCode() {

            try {
                return getBody().getInt("status_code");
            } catch (ResponseBody.ResponseBodyException e) {
            }
            return 2003;
        }
    }


    /**
     * AddPlusFriendsRequest
     */
    public static class AddPlusFriendsRequest extends AuthorizedApiRequest {

        private final Map<String, String> params = new HashMap<>();

        /**
         * The whole list becomes one JSON array string under plus_friend_ids; for example, ids a
         * and b give ["a","b"].
         */
        public AddPlusFriendsRequest(List<String> friendIds) {
            params.put("plus_friend_ids", JSONValue.toJSONString(friendIds));
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getUrl() {
            return AuthorizedApiRequest.createBaseURL("kapi.kakao.com", "v1/api/talk/friends/add");
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        @Override
        public String toString() {

            StringBuilder sb = new StringBuilder();
            sb.append("KakaoTalkFeedRequest [");
            sb.append("getMethod()=");
            sb.append(getMethod());
            sb.append(", getUrl()=");
            sb.append(getUrl());
            sb.append(", getParams()=");
            sb.append(getParams());
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * KageImageUploadRequest
     */
    public static class KageImageUploadRequest extends ApiRequest {

        private final Map<String, String> params = new HashMap<>();
        private final List<Part> partList = new ArrayList<>();
        /**
         * Kept only to build the query string in getUrl.
         */
        private final String imageType;

        /**
         * The image goes as a multipart part named file. getParams stays an empty map, so the
         * image type travels only in the URL.
         */
        public KageImageUploadRequest(String imageType, File imageFile) {
            partList.add(new FilePart("file", imageFile));
            this.imageType = imageType;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Adds a Content-Type entry to the headers map obtained from ApiRequest and returns
            // that same map.
            Map<String, String> headers = super.getHeaders();
            headers.put("Content-Type", "form-data");
            return headers;
        }

        @Override
        public List<Part> getMultiPartList() {
            return partList;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getUrl() {
            // Builds an absolute URL itself instead of using createBaseURL. With imageType
            // MAGAZINE1, the query string is image_type=MAGAZINE1.
            return "https://game-api.kakao.com/playgame/v2/kage/upload" + "?image_type=" + imageType;
        }

        @Override
        public String getMethod() {
            return "POST";
        }
    }
}
