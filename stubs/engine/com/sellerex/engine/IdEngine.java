// Stand-in for the game engine's side of the ID SDK: the engine sets the SDK up with itself as the
// delegate (the game's settings, its activity) and asks it to present its window. What the SDK
// tells the game back is kept here.
package com.sellerex.engine;

import android.app.Activity;

import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdConnectedGame;
import com.sellerex.id.IdFriend;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdShopClaimInProgress;
import com.sellerex.id.IdShopDonation;
import com.sellerex.id.IdShopProduct;
import com.sellerex.id.SupercellId;
import com.sellerex.id.SupercellIdDelegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IdEngine implements SupercellIdDelegate {
    /** The servers' address: the account, social and asset stand-in on this machine. */
    public static String serverUrl = System.getProperty("id.server", "http://127.0.0.1:1");
    /** The notification web socket's address, which NotificationSocket sets. */
    public static String socketUrl = "";
    /** The game's name with the ID servers. */
    public static final String game = "game";
    /** The game's own account on its server, which the SDK binds an ID account to. */
    public static String gameAccountToken = "engine-game-account";
    /** Whether the game's player is a young player (-Did.youngPlayer=true), whose ID flows ask a trusted adult. */
    public static boolean youngPlayer = Boolean.getBoolean("id.youngPlayer");
    /** Whether the game turns the SDK's social features on (-Did.social=false turns them off). */
    public static boolean socialFeatures = !"false".equals(System.getProperty("id.social"));
    /** The player's friends on the game's platform, which only a test fills. */
    public static final List<IdIngameFriend> ingameFriends = new CopyOnWriteArrayList<>();
    /** Whether the game shows a donation received itself, instead of the SDK's card (only a test sets it). */
    public static boolean showsDonations;
    /** Whether the player allows the game personalised offers (only a test sets it). */
    public static boolean personalisedOffers;
    /** The player's id in the game, which its notifications name. */
    public static final String playerId = "engine-player";
    /** The game's help page, which the SDK's settings open. */
    public static final String helpLink = "https://example.com/help";
    /** The player's name in the game. */
    public static String nickname = "Player";
    static String boundContact;
    public static final List<String> toldBack = new CopyOnWriteArrayList<>();

    private final Activity activity;

    public IdEngine(Activity activity) {
        this.activity = activity;
    }

    /** The engine's call: set the SDK up on the game's activity and present the window named. */
    public static void present(String window) {
        Activity activity = GameLauncher.current();
        SupercellId.INSTANCE.setupWithDelegate(activity, new IdEngine(activity), null);
        SupercellId.INSTANCE.present(activity, window, null);
    }

    @Override
    public IdConfiguration getConfig() {
        return new IdConfiguration(game, "prod", "en", serverUrl, serverUrl, serverUrl, serverUrl, socketUrl,
                "", gameAccountToken, nickname, playerId, null, helpLink, "", null, socialFeatures, true, youngPlayer, showsDonations);
    }

    @Override public Activity presentingActivity() { return activity; }
    @Override public boolean isSelfHelpPortalAvailable() { return false; }
    @Override public void openSelfHelpPortal() { toldBack.add("openSelfHelpPortal"); }
    @Override public boolean consumeLink(String linkUrl) { toldBack.add("consumeLink " + linkUrl); return false; }
    @Override public void logOut() { toldBack.add("logOut"); }
    @Override public void windowDidDismiss() { toldBack.add("windowDidDismiss"); }
    @Override public void loadAccount(String scidToken, String email, String phone, boolean verified) { toldBack.add("loadAccount " + email + " " + phone); }
    /** The game account is bound to one ID account (its contact) at most; a second one is refused. */
    @Override public void bindAccount(String scidToken, String email, String phone, String username, boolean verified) {
        toldBack.add("bindAccount " + email + " " + phone);
        String contact = email != null ? email : phone;
        if (boundContact != null && !boundContact.equals(contact)) {
            SupercellId.INSTANCE.accountAlreadyBound();
            return;
        }
        boundContact = contact;
        IdServer.connectGame(scidToken, game, nickname);
        SupercellId.INSTANCE.accountBound(scidToken, scidToken, email, phone, verified);
    }
    @Override public void setProfile(String username, String imageUrl, int level) { toldBack.add("setProfile " + username); }
    @Override public boolean isIngameFriendsEnabled() { return socialFeatures; }
    @Override public IdIngameFriend[] getIngameFriends() { return ingameFriends.toArray(new IdIngameFriend[0]); }
    @Override public void setNotificationBadge(boolean display, int notificationCount) { toldBack.add("setNotificationBadge " + notificationCount); }
    @Override public void invitedToPlay(String[] ids) { toldBack.add("invitedToPlay " + String.join(",", ids)); }
    @Override public void inviteToPlayAccepted(String id, String scId, String name) { toldBack.add("inviteToPlayAccepted " + id); }
    @Override public void inviteToPlayRejected(String id) { toldBack.add("inviteToPlayRejected " + id); }
    @Override public void inviteToPlayFailed(String[] ids) { toldBack.add("inviteToPlayFailed " + String.join(",", ids)); }
    @Override public void friends(IdFriend[] friends) { toldBack.add("friends " + friends.length); }
    @Override public void friendsChanged(IdFriend[] friends) { toldBack.add("friendsChanged " + friends.length); }
    @Override public void friendsFailed() { toldBack.add("friendsFailed"); }
    @Override public void connectedGames(IdConnectedGame[] connectedGames) { toldBack.add("connectedGames " + connectedGames.length); }
    @Override public void connectedGamesFailed() { toldBack.add("connectedGamesFailed"); }
    @Override public void avatarImageData(byte[] imageData, int pixelDensity, int width, int height, String id) { toldBack.add("avatarImageData " + width + "x" + height); }
    @Override public void setShopItems(IdShopProduct[] products, IdShopDonation[] donations, IdShopClaimInProgress[] claimsInProgress) { toldBack.add("setShopItems " + products.length + " " + donations.length); }
    @Override public void purchasesReceivedNotification(IdShopProduct[] products) { StringBuilder told = new StringBuilder("purchasesReceivedNotification");
        for (IdShopProduct product : products) told.append(' ').append(product.getProductId()).append(' ').append(product.getQuantity());
        toldBack.add(told.toString()); }
    @Override public void claimShopItemResult(String id, String claimToken, String error) { toldBack.add("claimShopItemResult " + id + " " + claimToken + " " + error); }
    @Override public void completeClaimShopItemResult(String id, String error) { toldBack.add("completeClaimShopItemResult " + id + " " + error); }
    @Override public void donationReceivedNotification(IdShopDonation donation) { toldBack.add("donationReceivedNotification " + donation.getProductId() + " " + donation.getFromName()); }
    @Override public void respondToDonationResult(String id, String error) { toldBack.add("respondToDonationResult " + id + " " + error); }
    @Override public boolean isPersonalisedOffersEnabled() { return personalisedOffers; }
}
