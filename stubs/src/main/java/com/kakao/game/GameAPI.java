// Stand-in for the Kakao game SDK (not served): the game APIs' network service.
package com.kakao.game;

import com.kakao.network.NetworkService;

public final class GameAPI {
    private static final GameAPI INSTANCE = new GameAPI();

    private final NetworkService networkService = new NetworkService();

    private GameAPI() {
    }

    public static GameAPI getInstance() {
        return INSTANCE;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }
}
