// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// Runs a Kakao API request against a stand-in of the KakaoTalk game APIs kept in memory: a signed-in
// player's profile feeds and badges, uploaded game images (kept in the app's cache) and added
// plus-friends. Without a signed-in player it answers 401; an unknown path 404.
package com.kakao.auth;

import com.kakao.network.ApiRequest;
import com.kakao.network.multipart.FilePart;
import com.kakao.network.multipart.Part;
import com.kakao.network.response.ResponseData;
import com.teltarix.KGSession;
import com.teltarix.core.CoreManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SingleNetworkTask {
    private static final Map<String, Map<String, String>> feeds = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> badges = new ConcurrentHashMap<>();
    private static final Set<String> plusFriends = ConcurrentHashMap.newKeySet();

    /**
     * The request's host and scheme are ignored and only the URL's path picks the answer, where
     * the Kakao SDK sends each request to the host its URL names and returns that server's status
     * and body.
     */
    public ResponseData requestApi(ApiRequest request) {
        if (!KGSession.isLoggedIn()) {
            return new ResponseData(401, "{\"msg\":\"not signed in\"}");
        }
        URI url = URI.create(request.getUrl());
        Map<String, String> params = request.getParams();
        try {
            switch (url.getPath()) {
                case "/v1/api/talk/profile/post/feed":
                    feeds.put(params.get("feed_id"), params);
                    return ok(new JSONObject().put("feed_id", params.get("feed_id")).put("status_code", 0));
                case "/v1/api/talk/profile/post/badge":
                    boolean replaced = badges.put(params.get("badge_id"), params) != null;
                    return ok(new JSONObject().put("status_code", replaced ? 1 : 0));
                case "/v1/api/talk/profile/update/badge":
                    if (badges.replace(params.get("badge_id"), params) == null) {
                        return new ResponseData(404, "{\"msg\":\"no such badge\"}");
                    }
                    return ok(new JSONObject().put("status_code", 1));
                case "/v1/api/talk/friends/add":
                    plusFriends.add(params.get("plus_friend_ids"));
                    return ok(new JSONObject());
                case "/playgame/v2/kage/upload":
                    return ok(new JSONObject().put("images", new JSONObject().put("original", store(request))));
                default:
                    return new ResponseData(404, "{\"msg\":\"unknown API\"}");
            }
        } catch (JSONException | IOException e) {
            return new ResponseData(500, "{\"msg\":\"" + e.getMessage() + "\"}");
        }
    }

    private static ResponseData ok(JSONObject body) {
        return new ResponseData(200, body.toString());
    }

    /** Keeps the uploaded file in the app's cache and answers its address. */
    private static String store(ApiRequest request) throws IOException {
        for (Part part : request.getMultiPartList()) {
            if (part instanceof FilePart && "file".equals(part.getName())) {
                File images = new File(CoreManager.getInstance().getActivity().getCacheDir(), "kage");
                images.mkdirs();
                File stored = new File(images, System.nanoTime() + "-" + ((FilePart) part).getFile().getName());
                Files.copy(((FilePart) part).getFile().toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return stored.toURI().toString();
            }
        }
        throw new IOException("no file part");
    }
}
