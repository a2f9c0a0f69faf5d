// Stand-in for the game SDK behind com.teltarix (not served).
// The game platform server is not rebuilt and its hosts are not reached: this answers the open
// API paths that the plugins map, from what it was sent, kept in memory. Guild chat: a player who
// rejoins a guild's chat gets its link and may then send links to it; sending to a chat the player
// has not joined answers 406. An unmapped URI answers 404; without a signed-in player, 401.
package com.teltarix.server;

import com.teltarix.server.openapi.OpenApiService;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerService {
    private static final Set<String> guildChatMembers = ConcurrentHashMap.newKeySet();

    private ServerService() {
    }

    public static ServerResult requestServer(ServerRequest request) {
        String path = OpenApiService.getOpenApiPath(request.uri);
        if (path == null) {
            return new ServerResult(404, "Unknown API " + request.uri, null);
        }
        Object playerId = request.body.get("playerId");
        if (playerId == null) {
            return new ServerResult(401, "Not signed in", null);
        }
        String member = request.body.get("appId") + "/" + request.body.get("worldId") + "/" + request.body.get("guildId") + "/" + playerId;
        switch (path) {
            case "v3/guildchat/member/rejoin":
                guildChatMembers.add(member);
                String link = "kakaotalk://guildchat/" + request.body.get("appId") + "/" + request.body.get("worldId") + "/" + request.body.get("guildId");
                return new ServerResult(200, "", Collections.<String, Object>singletonMap("chatLink", link));
            case "v3/guildchat/chat/sendLink":
                return guildChatMembers.contains(member) ? new ServerResult(200, "", null) : new ServerResult(406, "Not a member of the chat", null);
            default:
                return new ServerResult(404, "Unknown API " + path, null);
        }
    }
}
