/*
 * Robolectric tests cover the support screens that HelpshiftTitan opens: the FAQ list and search,
 * the new-conversation form, and the conversation screen with its replies, attachments, ratings
 * and pickers. The FAQ data comes from FaqStore, and SupportServer holds the conversations that
 * the tests both fill and inspect. Setup resets HelpshiftTitan's static state, the unread count,
 * the store and the server, then launches the game and starts support. Tests open screens as the
 * game does: a HelpshiftTitan call starts SupportActivity, that intent is built into a live
 * activity, and the fragments are reached through its LoginFlowHost's flow_fragment_container.
 * waitForTasks alternates real sleeps with main-looper idling so the SDK's background work and its
 * posted results finish.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.helpshift.R;
import com.helpshift.support.Faq;
import com.helpshift.support.widget.CSATView;

import com.sellerex.engine.GameLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import support.FaqListFragment;
import support.FaqStore;
import support.SupportActivity;
import support.SupportServer;
import app.chat.AbstractAttachment;
import app.chat.ChatMessage;
import imagerequest.BaseImageRequest;
import platform.Analytics;
import app.chat.ui.ChatFragment;
import app.faq.FaqProvider;
import app.ui.CsatDialog;
import app.ui.smartintent.SmartIntentPicker;
import smartintents.SmartIntent;
import app.chat.ui.SearchFragment;
import ui.fragments.LoginFlowHost;
import ui.fragments.QuestionFragment;
import ui.fragments.SearchResultFragment;

@RunWith(RobolectricTestRunner.class)
public class HelpshiftTitanTest {
    private GameApp game;

    @Before
    public void startSupport() throws Exception {
        // A static flag, cleared so every test begins unstarted before start() below.
        HelpshiftTitan.started = false;
        HelpshiftTitan.clearMetadata();
        com.helpshift.CoreInternal.clearUnreadCount();
        FaqStore.clear();
        SupportServer.clear();
        game = (GameApp) GameLauncher.launch();
        HelpshiftTitan.start("key", "support.example.test", "app");
        // Runs what start() posted to the main thread before any screen is opened.
        ShadowLooper.idleMainLooper();
    }

    private LoginFlowHost openFaqScreen() {
        HelpshiftTitan.showFAQ();
        // Checks that showFAQ opened the FAQS screen and returns that screen's host.
        return openedFaqScreen(SupportActivity.FAQS);
    }

    private LoginFlowHost openedFaqScreen(String screen) {
        // The HelpshiftTitan call posts the activity start, so the looper is drained before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(screen, opened.getStringExtra(SupportActivity.SCREEN));
        // setup() takes the activity through creation up to resumed, so its fragments exist.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, opened).setup().get();
        // The activity's first fragment is the flow host, and every screen below is a child
        // fragment in its container.
        return (LoginFlowHost) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private Fragment search(LoginFlowHost host, String query) {
        // The FAQ list must currently fill the container, or the cast fails.
        FaqListFragment list = (FaqListFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        list.search.setText(query);
        // Sends the keyboard's search action as a submit would. The test then returns whatever
        // fragment now fills the container, which is a SearchResultFragment when something
        // matched.
        list.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        return host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
    }

    @Test
    public void searchingTheFaqScreenShowsResultsThatOpenTheirFaq() {
        FaqStore.add(new Faq("7", "s", "Reset a password", "Open the settings."));
        FaqStore.add(new Faq("8", "s", "Lost items", "Ask us."));
        LoginFlowHost host = openFaqScreen();
        assertEquals("Help", host.toolbar.getTitle().toString());

        // The query is upper case, yet it finds "Reset a password", so matching ignores case. The
        // body text "Open the settings." does not contain the term.
        SearchResultFragment results = (SearchResultFragment) search(host, "PASSWORD");
        assertEquals("Search results", host.toolbar.getTitle().toString());
        // One matching FAQ gives 2 items. With four matches in the next test the count is 4: three
        // results plus the row at index 3 that lists every match.
        assertEquals(2, results.resultsList.getAdapter().getItemCount());
        // Child 0 is the single result row. Tapping it opens the question, and the toolbar takes
        // the FAQ's title.
        results.resultsList.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        QuestionFragment question = (QuestionFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        assertEquals("Reset a password", host.toolbar.getTitle().toString());
        assertEquals("Open the settings.", ((TextView) question.getView().findViewById(R.id.hs__question_body)).getText().toString());
    }

    @Test
    public void searchResultsShowThreeAndShowAllListsEveryMatch() {
        for (int i = 1; i <= 4; i++) {
            FaqStore.add(new Faq("" + i, "s", "Password " + i, "text"));
        }
        FaqStore.add(new Faq("5", "s", "Lost items", "Ask us."));
        LoginFlowHost host = openFaqScreen();

        SearchResultFragment results = (SearchResultFragment) search(host, "password");
        assertEquals(4, results.resultsList.getAdapter().getItemCount());
        // Index 3 is the row after the three shown results; tapping it opens a list of all
        // matches.
        results.resultsList.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();

        FaqListFragment list = (FaqListFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        // All four password FAQs are listed, and "Lost items" is left out.
        assertEquals(4, list.list.getAdapter().getCount());
    }

    @Test
    public void backStepsBackThroughTheSupportScreensToTheSectionsListWithItsTitleAndClosesSupportOnTheFirst() {
        FaqStore.add(new Faq("7", "s", "Reset a password", "Open the settings."));
        FaqStore.add(new Faq("8", "t", "Lost items", "Ask us."));
        // Only FAQ 7 is in section s, so the section's list has one entry titled by the section's
        // name.
        FaqStore.addSection("s", "Account");
        HelpshiftTitan.showFAQSection("s");
        LoginFlowHost host = openedFaqScreen(SupportActivity.FAQ_SECTION);
        FaqListFragment list = (FaqListFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        assertEquals(1, list.list.getAdapter().getCount());
        assertEquals("Account", host.toolbar.getTitle().toString());
        // The list's click handler works by position, so no view is passed.
        list.list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container) instanceof QuestionFragment);
        host.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Going back from the question restores the section's title, not the FAQ's.
        assertEquals("Account", host.toolbar.getTitle().toString());
        assertTrue(search(host, "password") instanceof SearchResultFragment);
        host.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back from the search results returns the same list fragment object, with its title kept.
        assertEquals(list, host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container));
        assertEquals("Account", host.toolbar.getTitle().toString());
        assertFalse(host.requireActivity().isFinishing());
        host.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        // With no screen behind the list, this third back finishes SupportActivity.
        assertTrue(host.requireActivity().isFinishing());
    }

    /** Opens the support screen as the game does when no conversation is open: the new-conversation form. */
    private LoginFlowHost openForm() {
        HelpshiftTitan.showConversation();
        ShadowLooper.idleMainLooper();
        // Unlike openedFaqScreen, the screen extra is not checked; the intent is used as started.
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        return (LoginFlowHost) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private LoginFlowHost openNewConversationForm(String message, String name) {
        LoginFlowHost host = openForm();
        // The form fragment's field names do not match their use: subjectInput holds the message
        // and descriptionInput the user's name, as the errors at 1143-1144 show.
        SearchFragment form = (SearchFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        form.viewHolder.subjectInput.setText(message);
        form.viewHolder.descriptionInput.setText(name);
        return host;
    }

    private static void sendAndWait(LoginFlowHost host) throws InterruptedException {
        // The toolbar item hs__start_new_conversation is the form's Send action.
        host.toolbar.getMenu().performIdentifierAction(R.id.hs__start_new_conversation, 0);
        waitForTasks();
    }

    /** Lets the support SDK's background tasks run, and what they post to the main thread. */
    private static void waitForTasks() throws InterruptedException {
        // 100 rounds of 20 ms give background threads about two seconds of real time. Idling after
        // each sleep runs the results they post to the main thread.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Walks the tree depth-first and collects, in layout order, the text of each visible,
     * non-empty TextView. Tests compare indexOf on this list to check message order.
     */
    private static List<String> shownTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Opens the conversation screen and waits until it shows what the store and the server have. */
    private ActivityController<SupportActivity> openConversation() throws InterruptedException {
        HelpshiftTitan.showConversation();
        ShadowLooper.idleMainLooper();
        // The screen is not resumed until setup(), so loading starts there. waitForTasks then lets
        // the store read and the server fetch finish.
        ActivityController<SupportActivity> screen = Robolectric.buildActivity(SupportActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        waitForTasks();
        return screen;
    }

    private static ChatFragment chat(ActivityController<SupportActivity> screen) {
        // Looked up on every call, because the flow host may have replaced the fragment in its
        // container since the last call.
        LoginFlowHost host = (LoginFlowHost) screen.get().getSupportFragmentManager().getFragments().get(0);
        return (ChatFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
    }

    @Test
    public void aConversationWithItsRepliesSurvivesClosingAndReopeningTheScreen() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        ActivityController<SupportActivity> screen = openConversation();
        chat(screen).messageInput.setText("Thanks!");
        chat(screen).sendButton.performClick();
        waitForTasks();
        screen.pause().stop().destroy();
        // With the server emptied, the reopened screen can only show what the device's store kept.
        SupportServer.clear();

        List<String> texts = shownTexts(chat(openConversation()).messagesList, new ArrayList<>());
        // The opening message must be shown and come before the later reply. On failure the shown
        // texts are printed.
        assertTrue(texts.toString(), texts.indexOf("My coins are gone") >= 0 && texts.indexOf("My coins are gone") < texts.indexOf("Thanks!"));
    }

    @Test
    public void aReplyThatTheServerRefusesShowsAsNotSentAndCanBeTriedAgain() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        // The conversation is removed from the server after it started, so the reply below targets
        // an id the server no longer knows and its send fails.
        SupportServer.clear();
        ChatFragment chat = chat(openConversation());
        chat.messageInput.setText("Hello?");
        chat.sendButton.performClick();
        waitForTasks();
        assertTrue(shownTexts(chat.messagesList, new ArrayList<>()).contains("Not sent. Tap to retry."));

        // A new server conversation receives the retry. Its id is set on the local conversation so
        // the resend reaches it.
        SupportServer.Conversation restored = SupportServer.createConversation("My coins are gone", "Sam", null);
        chat.controller.conversation.serverId = restored.id;
        // The failed reply is the list's last adapter position, and its row holds the retry
        // button.
        View retry = chat.messagesList.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 1).itemView.findViewById(R.id.user_message_retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        waitForTasks();
        // Index 1, as index 0 is the opening message the new conversation was created with.
        assertEquals("Hello?", restored.messages.get(1).body);
        assertFalse(shownTexts(chat.messagesList, new ArrayList<>()).contains("Not sent. Tap to retry."));
    }

    @Test
    public void awayFromTheLatestMessageTheJumpButtonShowsAndMarksNewReplies() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        for (int i = 0; i < 30; i++) {
            // Thirty agent replies make the list long enough to scroll away from the latest
            // message.
            SupportServer.addMessage(started.id, "Step " + i, true);
        }
        ChatFragment chat = chat(openConversation());
        // The screen opens at the latest message, so no jump button is needed.
        assertEquals(View.GONE, chat.jumpButton.getVisibility());

        SupportServer.addMessage(started.id, "One more thing", true);
        // The extra reply arrives while the list sits at the top, so both the jump button and the
        // new-message marker show.
        chat.messagesList.scrollToPosition(0);
        waitForTasks();
        assertEquals(View.VISIBLE, chat.jumpButton.getVisibility());
        assertEquals(View.VISIBLE, chat.newMessageIndicator.getVisibility());

        chat.jumpButton.performClick();
        waitForTasks();
        // Tapping jumps to the latest message, and the button hides again.
        assertEquals(View.GONE, chat.jumpButton.getVisibility());
    }

    /** The last row of the conversation's list. */
    private static View lastRow(ChatFragment chat) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers rely on the list being at its end.
        return chat.messagesList.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 1).itemView;
    }

    @Test
    public void anAgentsFileDownloadsFromTheServerAndOpensInTheAppForItsType() throws Exception {
        // A device without scoped storage, where the app may write to the shared Downloads folder.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // Writing to the shared folder also needs this permission granted.
        shadowOf(game).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        // The text is 18 bytes in UTF-8, which is why the row shows the size label "18 B".
        byte[] receipt = "Receipt: 100 coins".getBytes(StandardCharsets.UTF_8);
        // The last argument is the thumbnail. A plain file has none, while the image test passes
        // one.
        SupportServer.addAttachment(SupportServer.conversations().get(0).id, "receipt.txt", "text/plain", receipt, null);
        ActivityController<SupportActivity> screen = openConversation();
        ChatFragment chat = chat(screen);
        assertTrue(shownTexts(lastRow(chat), new ArrayList<>()).containsAll(Arrays.asList("receipt.txt", "18 B", "Download")));

        // The first tap on the agent's message downloads the file. Afterwards the file icon shows
        // and the download button hides.
        lastRow(chat).findViewById(R.id.admin_message).performClick();
        waitForTasks();
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.attachment_icon).getVisibility());
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.download_button).getVisibility());

        // A second tap opens the downloaded copy with ACTION_VIEW and the file's type. The bytes
        // read back from the intent's path must equal what the server held.
        lastRow(chat).findViewById(R.id.admin_message).performClick();
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertArrayEquals(receipt, Files.readAllBytes(new File(opened.getData().getPath()).toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws
    public void anAgentsImageShowsItsThumbnailAndDownloadsInFullOnTap() throws Exception {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(game).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        // Both the full file and the thumbnail are 8 by 8 PNGs, so width 8 shows which one was
        // decoded.
        SupportServer.addAttachment(SupportServer.conversations().get(0).id, "screen.png", "image/png", png(8), png(8));
        ChatFragment chat = chat(openConversation());
        ImageView shown = lastRow(chat).findViewById(R.id.admin_attachment_imageview);
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // Before the download, the thumbnail is shown dimmed at alpha 0.25; after the download it
        // is fully opaque.
        assertEquals(0.25f, shown.getAlpha(), 0f);

        lastRow(chat).findViewById(R.id.download_button).performClick();
        waitForTasks();
        assertEquals(1f, ((ImageView) lastRow(chat).findViewById(R.id.admin_attachment_imageview)).getAlpha(), 0f);
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.download_button).getVisibility());
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Encodes a blank square bitmap at the given size as PNG. Tests tell images apart by their
        // decoded width.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        return image.toByteArray();
    }

    private static int avatarWidth(ChatFragment chat) {
        ImageView avatar = lastRow(chat).findViewById(R.id.avatar_image_view);
        // Throws if no avatar bitmap has been set on the last row.
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theAgentsPictureShowsBesideTheirReplyAndIsFetchedAgainOnlyWhenItChanged() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.setAgentAvatar(png(8));
        SupportServer.addMessage(SupportServer.conversations().get(0).id, "We sent them back", true);
        ActivityController<SupportActivity> screen = openConversation();
        waitForTasks();
        assertEquals(8, avatarWidth(chat(screen)));
        // The last message's endpoint token is the path of the fetched avatar file, as the
        // existence check at the end of the test uses it.
        String fetched = chat(screen).controller.messageList.messages.get(chat(screen).controller.messageList.messages.size() - 1).endpoint.token;
        screen.pause().stop().destroy();

        screen = openConversation();
        waitForTasks();
        List<ChatMessage> shown = chat(screen).controller.messageList.messages;
        // Reopened with the same avatar, the token is unchanged, so the picture was not fetched
        // again.
        assertEquals(fetched, shown.get(shown.size() - 1).endpoint.token);
        assertEquals(8, avatarWidth(chat(screen)));
        screen.pause().stop().destroy();

        // A new 6-pixel avatar on the server replaces the shown one. The earlier file is deleted
        // from the device.
        SupportServer.setAgentAvatar(png(6));
        ChatFragment chat = chat(openConversation());
        waitForTasks();
        assertEquals(6, avatarWidth(chat));
        assertFalse(new File(fetched).exists());
    }

    @Test
    public void anImageIsDecodedNoWiderThanItsViewNeeds() throws Exception {
        File file = File.createTempFile("image", ".png");
        Files.write(file.toPath(), png(8));
        // With a maximum width of 4, the 8-pixel image decodes at 4. A limit of 0 keeps the full
        // width of 8.
        assertEquals(4, new BaseImageRequest(file.getPath()).decode(file.getPath(), 4).getWidth());
        assertEquals(8, new BaseImageRequest(file.getPath()).decode(file.getPath(), 0).getWidth());
    }

    @Test
    public void aResolvedConversationAsksForARatingThatReachesTheServer() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        // A resolved conversation shows the rating row in place of the reply box.
        SupportServer.resolve(started.id);
        ChatFragment chat = chat(openConversation());
        CSATView rating = lastRow(chat).findViewById(R.id.csat_view_layout);
        assertEquals(View.VISIBLE, rating.getVisibility());
        assertEquals(View.GONE, chat.replyBox.getVisibility());

        // A rating whose dialog is cancelled lets the next rating open one.
        rating.setRating(2);
        ShadowLooper.idleMainLooper();
        // The field a holds the dialog that setRating opened. Cancelling it is what allows the
        // next rating to open a new dialog.
        rating.a.cancel();
        ShadowLooper.idleMainLooper();
        rating.setRating(4);
        ShadowLooper.idleMainLooper();
        CsatDialog dialog = (CsatDialog) rating.a;
        assertTrue(dialog.isShowing());
        // A rating of 4 is labelled "Good" in the dialog.
        assertEquals("Good", dialog.likeStatus.getText().toString());
        // Leading and trailing spaces are trimmed before the feedback reaches the server, as the
        // assertion below shows.
        dialog.feedbackInput.setText(" Quick help ");
        dialog.findViewById(R.id.submit).performClick();
        waitForTasks();
        assertEquals(Integer.valueOf(4), started.csatRating);
        assertEquals("Quick help", started.csatFeedback);
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.csat_view_layout).getVisibility());
        // Once the rating is sent, the rating row gives way to the conversation-ended message.
        assertTrue(shownTexts(lastRow(chat), new ArrayList<>()).contains(chat.getString(R.string.hs__conversation_end_msg)));

        // The flow host is taken before the tap, because the tap replaces the chat in the
        // container with a new form.
        Fragment flow = chat.getParentFragment();
        lastRow(chat).findViewById(R.id.hs__new_conversation_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(flow.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container) instanceof SearchFragment);
    }

    @Test
    public void anAgentsInputRequestSetsUpTheReplyBoxAndItsButtonSendsTheAnswer() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        // The arguments are the question, the field label, the placeholder, the input kind and the
        // button text.
        SupportServer.addTextInput(started.id, "Which email do you play with?", "Email", "you@example.com", 2, "Submit");
        ChatFragment chat = chat(openConversation());
        assertEquals("Email", ((TextView) chat.replyBox.findViewById(R.id.replyFieldLabel)).getText().toString());
        assertEquals("you@example.com", chat.messageInput.getHint().toString());
        // For this request, the reply field becomes multi-line email-address text, with the
        // placeholder as its hint.
        assertEquals(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, chat.messageInput.getInputType());
        assertEquals("Submit", chat.actionButton.getText().toString());

        chat.messageInput.setText("sam@example.com");
        chat.actionButton.performClick();
        waitForTasks();
        assertEquals("sam@example.com", started.messages.get(started.messages.size() - 1).body);
        // After the answer is sent, the label and the action button hide and the field is cleared.
        // The hint and the input type below are back to the plain reply box.
        assertEquals(View.GONE, chat.rootView.findViewById(R.id.replyBoxLabelLayout).getVisibility());
        assertEquals(View.GONE, chat.actionButton.getVisibility());
        assertEquals("", chat.messageInput.getText().toString());
        // The plain reply box has its own hint and typed text again.
        assertEquals(chat.getString(R.string.hs__chat_hint), chat.messageInput.getHint().toString());
        assertEquals(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, chat.messageInput.getInputType());
    }

    @Test
    public void aDateInputIsPickedInADialogAndKeptOverReopeningTheScreen() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        SupportServer.addTextInput(started.id, "When did you buy them?", "Date of purchase", null, 4, "Send");
        // The screen is opened and closed once, so the second opening reads the date request from
        // the device's store.
        openConversation().pause().stop().destroy();
        ChatFragment chat = chat(openConversation());
        // The field takes no keyboard focus on touch, so a tap opens the date picker instead.
        assertFalse(chat.messageInput.isFocusableInTouchMode());

        chat.messageInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 0 is the first month of the year.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The picked date is written out as weekday, month name, two-digit day and year.
        assertEquals("Monday, January 05, 2026", chat.messageInput.getText().toString());
        chat.messageInput.performClick();
        // Opening the picker again starts it at the date already picked.
        assertEquals(5, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getDayOfMonth());

        chat.actionButton.performClick();
        waitForTasks();
        assertEquals("Monday, January 05, 2026", started.messages.get(started.messages.size() - 1).body);
        // After the answer is sent, the field takes focus and plain typed text again.
        assertTrue(chat.messageInput.isFocusableInTouchMode());
        assertEquals(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, chat.messageInput.getInputType());
    }

    @Test
    public void anOptionPickedFromTheAgentsOptionsGoesAsTheReplyAndTheOptionsLeave() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        // The argument after the question is the skip label; the options follow it.
        SupportServer.addOptions(started.id, "Where do you play?", "Skip", "Europe", "Asia");
        ChatFragment chat = chat(openConversation());
        // While options are offered, the reply box is hidden.
        assertEquals(View.GONE, chat.replyBox.getVisibility());
        assertTrue(shownTexts(lastRow(chat), new ArrayList<>()).containsAll(Arrays.asList("Where do you play?", "Europe", "Asia", "Skip")));

        ViewGroup rows = lastRow(chat).findViewById(R.id.selectable_options_container);
        ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        // Advances main-looper time by 300 ms so delayed work posted by the tap runs before the
        // background wait.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitForTasks();
        assertEquals("Asia", started.messages.get(started.messages.size() - 1).body);
        assertEquals(View.VISIBLE, chat.replyBox.getVisibility());

        SupportServer.addOptions(started.id, "Anything else?", "No, thanks", "Yes");
        chat = chat(openConversation());
        // The answered options no longer show once a new question arrives.
        assertFalse(shownTexts(chat.messagesList, new ArrayList<>()).contains("Europe"));
        // Skipping sends the skip label itself as the reply.
        lastRow(chat).findViewById(R.id.selectable_option_skip).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitForTasks();
        assertEquals("No, thanks", started.messages.get(started.messages.size() - 1).body);
    }

    private static List<String> pickerRows(ChatFragment chat) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < chat.pickerAdapter.getItemCount(); i++) {
            // Each adapter item holds an option whose text is its label.
            rows.add(chat.pickerAdapter.items.get(i).option.text);
        }
        return rows;
    }

    @Test
    public void anAgentsQuestionIsAnsweredFromTheOptionsPickerWhoseSearchFiltersAndHighlightsTheOptions() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        // The arguments are the question, header, search hint, footer label and the options in
        // order.
        SupportServer.addPicker(started.id, "Which brawler?", "Brawlers", "Search brawlers", "None of these", "Shelly", "Colt", "El Primo");
        assertEquals(Arrays.asList("Shelly", "Colt", "El Primo"), pickerRows(chat(openConversation())));
        // Reopened, the question comes from the store.
        ChatFragment chat = chat(openConversation());
        assertEquals(View.GONE, chat.replyBox.getVisibility());
        assertEquals("Brawlers", chat.collapsedHeaderText.getText().toString());
        assertEquals("Search brawlers", chat.searchInput.getHint().toString());
        assertEquals(Arrays.asList("Shelly", "Colt", "El Primo"), pickerRows(chat));
        assertTrue(shownTexts(chat.footerView, new ArrayList<>()).contains("None of these"));

        chat.collapsedHeader.performClick();
        // Gives the header's expansion 500 ms of looper time before its visibility is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, chat.expandedHeader.getVisibility());
        chat.searchButton.performClick();
        chat.searchInput.setText("el pr");
        waitForTasks();
        // A word's start ranks before a match inside a word; only matches at a word's start are bold.
        assertEquals(Arrays.asList("El Primo", "Shelly"), pickerRows(chat));
        // The top row carries two highlight entries, one for "el" and one for "pr". The inner
        // match in Shelly gets none, so its list is null.
        assertEquals(2, chat.pickerAdapter.items.get(0).items.size());
        assertEquals(null, chat.pickerAdapter.items.get(1).items);
        // The footer's fallback option is hidden while a search is active.
        assertEquals(View.GONE, chat.footerView.getVisibility());
        chat.searchInput.setText("xyz");
        waitForTasks();
        assertEquals(View.VISIBLE, chat.pickerEmptyView.getVisibility());
        // Terms shorter than two letters search nothing: every option shows.
        chat.searchInput.setText("e l");
        waitForTasks();
        assertEquals(View.GONE, chat.pickerEmptyView.getVisibility());
        assertEquals(3, chat.pickerAdapter.getItemCount());
        chat.backButton.performClick();
        waitForTasks();
        assertEquals(View.VISIBLE, chat.optionsList.getVisibility());
        assertEquals(View.VISIBLE, chat.footerView.getVisibility());

        // Position 1 is Colt in the original order Shelly, Colt, El Primo.
        chat.optionsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForTasks();
        assertEquals("Colt", started.messages.get(started.messages.size() - 1).body);
        // Picking closes the options sheet and brings the reply box back.
        assertEquals(null, chat.bottomSheet);
        assertEquals(View.VISIBLE, chat.replyBox.getVisibility());

        // A later question replaces the one that the picker shows.
        SupportServer.addPicker(started.id, "Which mode?", "Modes", null, null, "Gem Grab");
        // Asks the controller to fetch directly instead of reopening the screen.
        chat.controller.fetchMessages();
        waitForTasks();
        SupportServer.addPicker(started.id, "Which map?", "Maps", null, null, "Hard Rock Mine");
        chat.controller.fetchMessages();
        waitForTasks();
        // After two new questions, only the latest one's options and header are shown.
        assertEquals(Arrays.asList("Hard Rock Mine"), pickerRows(chat));
        assertEquals("Maps", chat.collapsedHeaderText.getText().toString());
    }

    private static List<String> intentRows(SmartIntentPicker picker) {
        List<String> rows = new ArrayList<>();
        for (SmartIntent intent : picker.adapter.intents) {
            rows.add(intent.label);
        }
        return rows;
    }

    @Test
    public void theConversationIsFiledUnderASmartIntentPickedFromTheServersIntentsOrFoundBySearch() throws Exception {
        // The arguments are the picker's title and its search hint. Root intents map to their leaf
        // intents.
        SupportServer.smartIntents = new SupportServer.SmartIntents("What is it about?", "Search topics");
        SupportServer.smartIntents.intents.put("Purchases", Arrays.asList("Missing gems", "Refund"));
        SupportServer.smartIntents.intents.put("Account", Arrays.asList("Lost account"));
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        ChatFragment chat = chat(openConversation());
        SmartIntentPicker picker = chat.smartIntentView;
        assertEquals(View.GONE, chat.replyBox.getVisibility());
        assertEquals("What is it about?", picker.titleText.getText().toString());
        // The roots are listed in the order they were added.
        assertEquals(Arrays.asList("Purchases", "Account"), intentRows(picker));
        // A root intent lists its leaf intents; back lists the roots again.
        picker.optionsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForTasks();
        assertEquals("Purchases", picker.titleText.getText().toString());
        assertEquals(Arrays.asList("Missing gems", "Refund"), intentRows(picker));
        // The header icon works as back, from the leaves to the roots.
        picker.headerIcon.performClick();
        assertEquals(Arrays.asList("Purchases", "Account"), intentRows(picker));

        // Tapping the picker's container opens its search input.
        picker.pickerContainer.performClick();
        waitForTasks();
        assertEquals(View.VISIBLE, picker.inputContainer.getVisibility());
        // "purchase" fits the root's label and "REF" fits only Refund, ignoring case, so that
        // single leaf remains.
        picker.searchInput.setText("purchase REF");
        assertEquals(Arrays.asList("Refund"), intentRows(picker));
        picker.searchInput.setText("xyz");
        assertEquals(View.VISIBLE, picker.noResultsText.getVisibility());
        picker.searchInput.setText("gems");
        waitForTasks();
        picker.optionsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForTasks();
        // The reply sent is the typed search text "gems", not the leaf's label. The list shows the
        // pick as its root and leaf labels.
        assertEquals("gems", started.messages.get(started.messages.size() - 1).body);
        assertEquals(null, chat.smartIntentView);
        assertEquals(View.VISIBLE, chat.replyBox.getVisibility());
        assertEquals("", chat.messageInput.getText().toString());
        assertTrue(shownTexts(chat.messagesList, new ArrayList<>()).containsAll(Arrays.asList("Purchases", "Missing gems")));
        // Reopened, the pick comes from the store, and the picker stays down.
        chat = chat(openConversation());
        assertTrue(shownTexts(chat.messagesList, new ArrayList<>()).containsAll(Arrays.asList("Purchases", "Missing gems")));
        assertEquals(null, chat.smartIntentView);
    }

    @Test
    public void aReplyTypedInTheSmartIntentPickersFieldGoesAsPlainTextAndThePickerLeaves() throws Exception {
        // No search hint is given here; the field still accepts typed text.
        SupportServer.smartIntents = new SupportServer.SmartIntents("What is it about?", null);
        SupportServer.smartIntents.intents.put("Account", Arrays.asList("Lost account"));
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        ChatFragment chat = chat(openConversation());
        chat.smartIntentView.searchInput.setText("Still waiting");
        // Text typed in the picker's field and sent goes out as a plain reply, and the picker
        // closes.
        chat.smartIntentView.sendButton.performClick();
        waitForTasks();
        List<SupportServer.Message> messages = SupportServer.conversations().get(0).messages;
        assertEquals("Still waiting", messages.get(messages.size() - 1).body);
        assertEquals(null, chat.smartIntentView);
        assertEquals(View.VISIBLE, chat.replyBox.getVisibility());
    }

    @Test
    public void theAttachmentPickerOffersTheAllowedKindsAndOpensTheSystemPickerForTheChosenOne() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        ActivityController<SupportActivity> screen = openConversation();
        ChatFragment chat = chat(screen);
        chat.attachButton.performClick();
        ListView kinds = chat.attachmentPicker.bottomSheet.findViewById(R.id.picker_list);
        assertEquals(3, kinds.getAdapter().getCount());
        kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
        Intent picker = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("*/*", picker.getType());
        // Choosing a kind closes the bottom sheet.
        assertFalse(chat.attachmentPicker.bottomSheet.isShowing());

        // When every allowed type is an image, the attach button opens the image picker directly,
        // without the sheet.
        SupportServer.allowedMimeTypes = Arrays.asList("image/png", "image/jpeg");
        chat.attachButton.performClick();
        assertEquals("image/*", shadowOf(screen.get()).getNextStartedActivity().getType());
    }

    /** Picks a file of any kind with the File button, as the system's picker would return it. */
    private void pick(ActivityController<SupportActivity> screen, String name, byte[] data) throws Exception {
        // The file is written to the cache folder and returned to the screen as a file URI.
        File file = new File(game.getCacheDir(), name);
        Files.write(file.toPath(), data);
        ChatFragment chat = chat(screen);
        chat.attachButton.performClick();
        ListView kinds = chat.attachmentPicker.bottomSheet.findViewById(R.id.picker_list);
        kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
        // The intent is taken from the activities started for a result, so receiveResult can
        // deliver the chosen file to the screen.
        Intent picker = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForTasks();
    }

    /** Deletes the device's copy of the file of the list's last message. */
    private static void deleteLastCopy(ChatFragment chat) {
        List<ChatMessage> shown = chat.controller.messageList.messages;
        // For the last message, its field error holds the path of the device's copy. The delete
        // must succeed for the re-download to be tested.
        assertTrue(new File(((AbstractAttachment) shown.get(shown.size() - 1)).error).delete());
    }

    @Test
    public void aPickedFileIsSentToTheServerAndIsDownloadedAgainWhenItsCopyIsGone() throws Exception {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(game).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        byte[] log = "Coins: 0".getBytes(StandardCharsets.UTF_8);
        ActivityController<SupportActivity> screen = openConversation();
        pick(screen, "log.txt", log);
        // Index 1, following the opening message.
        SupportServer.Message sent = SupportServer.conversations().get(0).messages.get(1);
        assertEquals("text/plain", sent.contentType);
        // "Coins: 0" is 8 bytes, which matches the "8 B" label shown after reopening.
        assertEquals(log.length, sent.size);
        deleteLastCopy(chat(screen));
        screen.pause().stop().destroy();

        screen = openConversation();
        assertTrue(shownTexts(lastRow(chat(screen)), new ArrayList<>()).containsAll(Arrays.asList("log.txt", "8 B", "Download")));
        // With its copy gone, the first tap downloads the file again and the second opens it.
        lastRow(chat(screen)).findViewById(R.id.user_attachment_message_layout).performClick();
        waitForTasks();
        lastRow(chat(screen)).findViewById(R.id.user_attachment_message_layout).performClick();
        // This open is recorded on the application's shadow, unlike the agent's file at 552, which
        // was recorded on the activity's shadow.
        Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("text/plain", opened.getType());
        assertArrayEquals(log, Files.readAllBytes(new File(opened.getData().getPath()).toPath()));
    }

    @Test
    public void aPickedImageThatWasNotSentIsSentAgainOnRetryAndShows() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        // Emptying the server makes the picked image's send fail.
        SupportServer.clear();
        ActivityController<SupportActivity> screen = openConversation();
        ChatFragment chat = chat(screen);
        pick(screen, "shot.png", png(8));
        assertTrue(shownTexts(lastRow(chat), new ArrayList<>()).contains("Not sent. Tap to retry."));

        SupportServer.Conversation restored = SupportServer.createConversation("My coins are gone", "Sam", null);
        chat.controller.conversation.serverId = restored.id;
        lastRow(chat).findViewById(R.id.user_message_retry_button).performClick();
        waitForTasks();
        assertEquals("image/png", restored.messages.get(1).contentType);
        ImageView shown = lastRow(chat).findViewById(R.id.user_attachment_imageview);
        // Once resent, the image shows fully opaque at its full 8-pixel width.
        assertEquals(1f, shown.getAlpha(), 0f);
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // The image's copy on the device is gone: it is downloaded again when the conversation shows.
        deleteLastCopy(chat);
        screen.pause().stop().destroy();
        shown = lastRow(chat(openConversation())).findViewById(R.id.user_attachment_imageview);
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aKindOfFileThatTheServerDoesNotTakeShowsAsRefusedWithoutRetry() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        // text/plain is not in the allowed list, so the picked log is refused.
        SupportServer.allowedMimeTypes = Arrays.asList("image/png", "video/mp4", "application/pdf");
        ActivityController<SupportActivity> screen = openConversation();
        pick(screen, "log.txt", "Coins: 0".getBytes(StandardCharsets.UTF_8));
        assertTrue(shownTexts(lastRow(chat(screen)), new ArrayList<>()).contains("This kind of file is not accepted"));
        assertEquals(View.GONE, lastRow(chat(screen)).findViewById(R.id.user_message_retry_button).getVisibility());
        // Only the opening message reached the server.
        assertEquals(1, SupportServer.conversations().get(0).messages.size());
    }

    @Test
    public void anFaqThatTheAgentSuggestsOpensFromTheConversation() throws Exception {
        FaqStore.add(new Faq("7", "s", "Lost items", "Check your inbox."));
        FaqStore.add(new Faq("8", "s", "Refunds", "Ask the store."));
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        // The arguments are the intro text followed by the ids of the suggested FAQs.
        SupportServer.addSuggestions(SupportServer.conversations().get(0).id, "These may help:", "7", "8");
        ActivityController<SupportActivity> screen = openConversation();
        assertTrue(shownTexts(lastRow(chat(screen)), new ArrayList<>()).containsAll(Arrays.asList("These may help:", "Lost items", "Refunds")));

        ((ViewGroup) lastRow(chat(screen)).findViewById(R.id.suggestionsListStub)).getChildAt(0).findViewById(R.id.admin_suggestion_message).performClick();
        ShadowLooper.idleMainLooper();
        LoginFlowHost host = (LoginFlowHost) screen.get().getSupportFragmentManager().getFragments().get(0);
        QuestionFragment faq = (QuestionFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        assertEquals("Check your inbox.", ((TextView) faq.getView().findViewById(R.id.hs__question_body)).getText().toString());
    }

    @Test
    public void anActionCardShowsItsImageAndItsButtonOpensTheLink() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        // Two cards with different image widths (6 and 8), so each can be checked against its own
        // image.
        SupportServer.addActionCard(SupportServer.conversations().get(0).id, "Your gift", png(6), "Open the gift", "link", "https://shop.example.test/gift");
        SupportServer.addActionCard(SupportServer.conversations().get(0).id, "Your refund", png(8), "Open the shop", "link", "https://shop.example.test/refund");
        ActivityController<SupportActivity> screen = openConversation();
        ChatFragment chat = chat(screen);
        assertTrue(shownTexts(lastRow(chat), new ArrayList<>()).containsAll(Arrays.asList("Your refund", "Open the shop")));
        // Each card shows its own image.
        View gift = chat.messagesList.findViewHolderForAdapterPosition(chat.adapter.getItemCount() - 2).itemView;
        // Image loading runs in the background, so the test waits until both cards show their own
        // bitmaps.
        GameLauncher.waitFor(() -> cardImageWidth(lastRow(chat)) == 8 && cardImageWidth(gift) == 6);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example.test/refund"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "browser";
        // Registers an activity for the link's view intent, so the package manager resolves it
        // when the card's button is tapped.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(link, browser);
        lastRow(chat).findViewById(R.id.action_card_action).performClick();
        assertEquals(link.getData(), shadowOf(screen.get()).getNextStartedActivity().getData());
        // The tap is also recorded as an analytics event, checked here by its type value.
        assertEquals(31, chat.controller.eventBus.analytics.events.get(chat.controller.eventBus.analytics.events.size() - 1).type);
    }

    private static int cardImageWidth(View card) {
        Drawable image = ((ImageView) card.findViewById(R.id.action_card_imageview)).getDrawable();
        // Returns -1 while the card's image view does not yet hold a bitmap, so waitFor keeps
        // polling.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : -1;
    }

    @Test
    public void aMessagesTextCanBeCopied() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.addMessage(SupportServer.conversations().get(0).id, "Your code is 4711", true);
        ChatFragment chat = chat(openConversation());
        // The context menu is built by hand, and performing its item with id 0 copies the text.
        ContextMenuBuilder menu = new ContextMenuBuilder(chat.context);
        lastRow(chat).findViewById(R.id.admin_message_text).createContextMenu(menu);
        menu.performIdentifierAction(0, 0);
        ClipboardManager clipboard = (ClipboardManager) chat.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Your code is 4711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also shows a confirmation toast.
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkInAnAgentsReplyOpensAndIsCounted() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        SupportServer.addMessage(SupportServer.conversations().get(0).id, "See https://shop.example.test/help", true);
        ActivityController<SupportActivity> screen = openConversation();
        ChatFragment chat = chat(screen);
        TextView text = lastRow(chat).findViewById(R.id.admin_message_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
        assertEquals("https://shop.example.test/help", shadowOf(screen.get()).getNextStartedActivity().getDataString());
        Analytics.Event opened = chat.controller.eventBus.analytics.events.get(chat.controller.eventBus.analytics.events.size() - 1);
        assertEquals(25, opened.type);
        // The recorded event carries the link's scheme under the key p.
        assertEquals("https", opened.data.get("p"));
    }

    @Test
    public void aConversationStartedFromTheFormShowsTheAgentsReplyAndSendsTheUsersReply() throws Exception {
        LoginFlowHost form = openNewConversationForm("My coins are gone", "Sam");
        sendAndWait(form);
        // After a successful send, the flow host replaces the form with the chat.
        assertTrue(form.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container) instanceof ChatFragment);
        // The form's Send action leaves with it.
        assertFalse(form.toolbar.getMenu().findItem(R.id.hs__start_new_conversation).isVisible());
        SupportServer.Conversation started = SupportServer.conversations().get(0);
        assertEquals("My coins are gone", started.messages.get(0).body);
        assertEquals("Sam", started.userName);
        SupportServer.addMessage(started.id, "We sent them back", true);

        ChatFragment chat = chat(openConversation());
        List<String> texts = shownTexts(chat.messagesList, new ArrayList<>());
        assertTrue(texts.toString(), texts.indexOf("My coins are gone") < texts.indexOf("We sent them back"));

        // Send stays disabled until the reply field holds text. Idling lets the text change update
        // it.
        assertFalse(chat.sendButton.isEnabled());
        chat.messageInput.setText("Thanks!");
        ShadowLooper.idleMainLooper();
        assertTrue(chat.sendButton.isEnabled());
        chat.sendButton.performClick();
        waitForTasks();
        // Index 2 follows the opening message and the agent's reply.
        SupportServer.Message sent = started.messages.get(2);
        assertEquals("Thanks!", sent.body);
        assertFalse(sent.fromAdmin);
        texts = shownTexts(chat.messagesList, new ArrayList<>());
        // Once the reply is delivered, its row shows the text without the sending status.
        assertTrue(texts.toString(), texts.contains("Thanks!") && !texts.contains("Sending…"));
    }

    @Test
    public void hiddenAndRemovedMessagesFromTheServerShowTheirRowsAlsoAfterReopening() throws Exception {
        sendAndWait(openNewConversationForm("My coins are gone", "Sam"));
        String id = SupportServer.conversations().get(0).id;
        SupportServer.addHiddenMessage(id, "Checked the logs", true);
        SupportServer.addHiddenMessage(id, "Never mind", false);
        SupportServer.addRedacted(id);
        ActivityController<SupportActivity> screen = openConversation();
        List<String> texts = shownTexts(chat(screen).messagesList, new ArrayList<>());
        // The shown texts of hidden messages end in a no-break space.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Checked the logs\u00A0", "Never mind\u00A0")));
        assertEquals(Arrays.asList("A message was removed from this conversation."), lastShownTexts(chat(screen)));
        for (int i = 0; i < chat(screen).messagesList.getChildCount(); i++) {
            View retry = chat(screen).messagesList.getChildAt(i).findViewById(R.id.user_message_retry_button);
            // No row may offer a retry for these messages.
            assertTrue(retry == null || retry.getVisibility() != View.VISIBLE);
        }

        // Reopened from the store, the removed messages in a row show as one.
        SupportServer.addRedacted(id);
        screen.pause().stop().destroy();
        // This opening saves the new message to the store, so the next opening builds the list
        // from the store.
        openConversation().pause().stop().destroy();
        ChatFragment reopened = chat(openConversation());
        assertTrue(shownTexts(reopened.messagesList, new ArrayList<>()).containsAll(Arrays.asList("Checked the logs\u00A0", "Never mind\u00A0")));
        // Two removed messages in a row are merged into one row with a count.
        assertEquals(Arrays.asList("2 messages were removed from this conversation."), lastShownTexts(reopened));
    }

    /** The texts of the list's last row, scrolled to. */
    private static List<String> lastShownTexts(ChatFragment chat) {
        // lastRow needs the last position laid out, so the list is scrolled there and the layout
        // is allowed to run.
        chat.messagesList.scrollToPosition(chat.adapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        return shownTexts(lastRow(chat), new ArrayList<>());
    }

    @Test
    public void aDraftTypedInTheFormIsThereAgainWhenTheFormReopens() throws Exception {
        // The activity is finished with text still in the form. waitForTasks lets the draft be
        // saved before the form opens again.
        openNewConversationForm("My coins are gone", "Sam").getActivity().finish();
        waitForTasks();
        SearchFragment form = (SearchFragment) openForm().getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        assertEquals("My coins are gone", form.viewHolder.subjectInput.getText().toString());
    }

    @Test
    public void aScreenshotPickedInTheFormShowsThereAndGoesWithTheNewConversation() throws Exception {
        LoginFlowHost host = openNewConversationForm("My coins are gone", "Sam");
        ShadowLooper.idleMainLooper();
        // The form's toolbar offers a screenshot action, which opens an image picker.
        assertTrue(host.toolbar.getMenu().findItem(R.id.hs__attach_screenshot).isVisible());
        host.toolbar.getMenu().performIdentifierAction(R.id.hs__attach_screenshot, 0);
        Intent picker = shadowOf(host.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        File shot = new File(game.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), png(8));
        shadowOf(host.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        waitForTasks();
        SearchFragment form = (SearchFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        assertEquals(View.VISIBLE, form.viewHolder.cardView.getVisibility());
        assertEquals("shot.png", form.viewHolder.titleView.getText().toString());
        // The card's button picks another in its place.
        File other = new File(game.getCacheDir(), "other.png");
        Files.write(other.toPath(), png(8));
        // On the screenshot card, sendButton picks a replacement image.
        form.viewHolder.sendButton.performClick();
        waitForTasks();
        picker = shadowOf(host.getActivity()).getNextStartedActivityForResult().intent;
        shadowOf(host.getActivity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        waitForTasks();
        assertEquals("other.png", form.viewHolder.titleView.getText().toString());

        // A server that refuses the file fails the send: the form stays, with its Send action.
        SupportServer.allowedMimeTypes = Arrays.asList("application/pdf");
        try {
            sendAndWait(host);
        } finally {
            // Restored in finally, so a failing send cannot leave the next send below refusing the
            // file.
            SupportServer.allowedMimeTypes = null;
        }
        assertEquals(form, host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container));
        assertTrue(host.toolbar.getMenu().findItem(R.id.hs__start_new_conversation).isVisible());

        sendAndWait(host);
        List<SupportServer.Conversation> started = SupportServer.conversations();
        // Index 1 is the screenshot, sent after the opening message.
        SupportServer.Message sent = started.get(started.size() - 1).messages.get(1);
        assertEquals("image/png", sent.contentType);
        assertEquals(png(8).length, sent.size);
    }

    @Test
    public void theFormShowsItsErrorsAndOffersMatchingFaqsBeforeStarting() throws Exception {
        FaqStore.add(new Faq("7", "s", "Lost coins", "Coins come back after a restart."));
        // "short" is too short a message and the name is empty, so both fields show errors and
        // nothing is sent.
        LoginFlowHost host = openNewConversationForm("short", "");
        sendAndWait(host);
        SearchFragment form = (SearchFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        assertEquals("Please tell us a little more", form.viewHolder.subjectLayout.getError().toString());
        assertEquals("Please enter your name", form.viewHolder.descriptionLayout.getError().toString());
        // The form built the FAQ index in the background: it holds the store's FAQs, and the suggestions come from it.
        List<Integer> answers = new ArrayList<>();
        ((FaqProvider) form.presenter.conversationManager.faqProvider).index.load(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                answers.add(message.what);
            }
        }, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(2), answers);

        form.viewHolder.subjectInput.setText("I lost my coins yesterday");
        form.viewHolder.descriptionInput.setText("Sam");
        // A valid form whose message matches a stored FAQ shows the matching FAQs first, and no
        // conversation is started.
        sendAndWait(host);
        assertTrue(host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container) instanceof SearchResultFragment);
        assertTrue(SupportServer.conversations().isEmpty());
    }

    @Test
    public void theGamesSettingsGoWithTheFormsConversationAndNarrowTheFaqList() throws Exception {
        HelpshiftTitan.setInitialUserMessage("My coins are gone");
        // The custom field arrives on the server as its value and flag, in that order.
        HelpshiftTitan.setCustomIssueField("level", "12", "false");
        HelpshiftTitan.setMetadata("server", "eu");
        HelpshiftTitan.setMetadataTags("vip");
        HelpshiftTitan.setMetadataCallback();
        HelpshiftTitan.leaveBreadcrumb("shop opened");
        ShadowLooper.idleMainLooper();
        LoginFlowHost host = openForm();
        SearchFragment form = (SearchFragment) host.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        // The initial user message fills the form's message field.
        assertEquals("My coins are gone", form.viewHolder.subjectInput.getText().toString());
        form.viewHolder.descriptionInput.setText("Sam");
        sendAndWait(host);

        SupportServer.Conversation started = SupportServer.conversations().get(0);
        assertArrayEquals(new String[] {"12", "false"}, started.customFields.get("level"));
        assertEquals("eu", started.metadata.get("server"));
        assertEquals(Arrays.asList("vip"), started.tags);
        assertTrue(started.breadcrumbs.contains("shop opened"));

        FaqStore.add(new Faq("1", "s", "Lost coins", "Restart the game.", "vip"));
        FaqStore.add(new Faq("2", "s", "Name change", "Tap your name."));
        // Narrows the FAQ list to FAQs tagged vip, so only FAQ 1 is listed.
        HelpshiftTitan.setWithTagsMatching("vip");
        LoginFlowHost faqs = openFaqScreen();
        FaqListFragment list = (FaqListFragment) faqs.getChildFragmentManager().findFragmentById(R.id.flow_fragment_container);
        assertEquals(1, list.list.getAdapter().getCount());
        assertEquals("Lost coins", list.list.getAdapter().getItem(0));
        // A search finds the matches within the filter.
        List<String> found = shownTexts(((SearchResultFragment) search(faqs, "lost name")).resultsList, new ArrayList<>());
        assertTrue(found.toString(), found.contains("Lost coins") && !found.contains("Name change"));
    }

    @Test
    public void unreadCountFromPushesIsClearedByReadingTheConversation() {
        // Only pushes with this origin extra count toward the unread number; two pushes give 2.
        Intent push = new Intent().putExtra("origin", "helpshift");
        HelpshiftTitan.handlePushInternal(game, push);
        HelpshiftTitan.handlePushInternal(game, push);
        ShadowLooper.idleMainLooper();
        assertEquals(2, HelpshiftTitan.getNotificationCount());

        HelpshiftTitan.showConversation();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(SupportActivity.CONVERSATION, opened.getStringExtra(SupportActivity.SCREEN));
        Robolectric.buildActivity(SupportActivity.class, opened).setup();
        // Once the conversation activity is set up, support counts as visible.
        assertTrue(HelpshiftTitan.isVisible());

        // Resuming while the conversation is shown resets the unread count to 0.
        HelpshiftTitan.onResume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, HelpshiftTitan.getNotificationCount());
    }

    @Test
    public void unknownContactUsModeFallsBackAndTagsGoIntoTheMetadata() throws Exception {
        // An unknown mode value falls back to 1, as the config check below shows.
        HelpshiftTitan.setContactUsMode(9);
        HelpshiftTitan.setMetadata("level", "12");
        // Comma-separated tags are split into an array under hs-tags, so index 1 is "beta".
        HelpshiftTitan.setMetadataTags("vip,beta");

        assertEquals(Integer.valueOf(1), HelpshiftTitan.buildConfig().contactUsMode);
        java.util.Map<String, Object> metadata = new MetadataProvider().call();
        assertEquals("12", metadata.get("level"));
        assertEquals("beta", ((String[]) metadata.get("hs-tags"))[1]);
    }
}
