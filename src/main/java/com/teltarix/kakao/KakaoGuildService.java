/*
 * Sends guild chat requests for the current app and player to the server and turns the replies
 * into KGResult values. initialize maps each request URI to a server path through OpenApiService.
 * rejoin and sendLink build a ServerRequest on those URIs, fill its body from CoreManager and
 * their arguments, and send it with ServerService.requestServer.
 */
package com.teltarix.kakao;

import com.teltarix.ErrorResultFactory;
import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.core.CoreManager;
import com.teltarix.server.KeyBaseResult;
import com.teltarix.server.ServerRequest;
import com.teltarix.server.ServerResult;
import com.teltarix.server.ServerService;
import com.teltarix.server.openapi.OpenApiService;

public class KakaoGuildService {
    private static final String TAG = "KakaoGuildService";

    /**
     * These fields are public, static and not final, so callers may replace a URI. initialize
     * registers whatever values they hold when it runs, and each request reads them again when it
     * is built.
     */
    public static class Settings {
        public static String rejoinUri = "guildchat://v3/member/rejoin";
        public static String sendLinkUri = "guildchat://v3/chat/sendLink";
    }

    /**
     * initialize a openapi
     */
    public static void initialize() {
        OpenApiService.setOpenApiUri(Settings.rejoinUri, "v3/guildchat/member/rejoin");
        OpenApiService.setOpenApiUri(Settings.sendLinkUri, "v3/guildchat/chat/sendLink");
    }

    public static KGResult<String> rejoin(int worldId, int guildId) {
        try {
            ServerRequest serverRequest = new ServerRequest(Settings.rejoinUri);

            serverRequest.putBody("appId", CoreManager.getInstance().getAppId());
            serverRequest.putBody("playerId", CoreManager.getInstance().getPlayerId());
            serverRequest.putBody("worldId", worldId);
            serverRequest.putBody("guildId", guildId);

            ServerResult serverResult = ServerService.requestServer(serverRequest);
            // Converted before the success check because only the failure path returns it; a
            // successful reply gets a fresh result below.
            KGResult<String> result = KGResult.getResult(serverResult);

            if (serverResult.isSuccess() == false) {
                Logger.d(TAG, serverResult.toString());
                // A 406 failure gets this fixed message set on it; other failure codes are
                // returned as converted.
                if (serverResult.getCode() == 406)
                    result.setMessage("Request not exist data.");

                return result;
            }

            // A successful result carries only the chatLink entry of the reply content, cast to
            // String.
            return KGResult.getSuccessResult((String) serverResult.getContent().get("chatLink"));
        } catch (Exception e) {
            // Any exception from building, sending or reading the request becomes an error result
            // with code 4001.
            return ErrorResultFactory.createErrorResult(e, TAG, e, 4001);
        }
    }

    public static KGResult<Void> sendLink(int worldId, int guildId, int templateId, String extra, String linkVersion) {
        try {
            ServerRequest serverRequest = new ServerRequest(Settings.sendLinkUri);

            serverRequest.putBody("appId", CoreManager.getInstance().getAppId());
            serverRequest.putBody("playerId", CoreManager.getInstance().getPlayerId());
            serverRequest.putBody("worldId", worldId);
            serverRequest.putBody("guildId", guildId);
            serverRequest.putBody("templateId", templateId);
            serverRequest.putBody("extra", extra);
            serverRequest.putBody("linkVersion", linkVersion);

            KeyBaseResult serverResult = ServerService.requestServer(serverRequest);
            KGResult<Void> result = KGResult.getResult(serverResult);

            // Unlike rejoin, a failure here is not logged; the 406 handling is the same.
            if (serverResult.isSuccess() == false) {
                if (serverResult.getCode() == 406)
                    result.setMessage("Request not exist data.");

                return result;
            }

            return KGResult.getSuccessResult();
        } catch (Exception e) {
            return ErrorResultFactory.createErrorResult(e, TAG, e, 4001);
        }
    }
}
