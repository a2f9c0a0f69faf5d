/*
 * Handles a tap on one smart intent row and routes it by intent kind to the SmartIntentController
 * reached through the ChatFragment host. A root intent is shown and reported as analytics event 28
 * with the conversation acid, plus its iids when its node is found. A leaf intent clears the
 * intent state and submits the leaf id alone. A search intent clears the state, reports event 30,
 * then submits its id with the query and metadata. After any branch the options list gets the
 * picker's enter animation.
 */
package app.ui.smartintent;

import app.chat.ui.ChatFragment;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.DownloadModule;
import app.data.InstallIdProvider;
import app.data.SettingsSource;
import conversation.ConversationController;
import conversation.SmartIntentController;
import intenttree.IntentNode;
import logging.ActivityUtils;
import smartintents.LeafIntent;
import smartintents.RootIntent;
import smartintents.SearchIntent;
import smartintents.SmartIntent;

public class ItemClickAction implements View.OnClickListener {

    public final SmartIntentAdapter.ItemClickListener listener;
    public final SmartIntent intent;

    /**
     * Only the click listener and the intent are kept; they are read again on each click.
     */
    public ItemClickAction(SmartIntentAdapter.SmartIntentViewHolder holder, SmartIntentAdapter.ItemClickListener itemClickListener, SmartIntent intent) {
        this.listener = itemClickListener;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        SmartIntentAdapter.ItemClickListener listener = this.listener;
        SmartIntent intent = this.intent;

        // Casts the listener to SmartIntentPicker to reach its host, options list and animation;
        // any other ItemClickListener implementation throws ClassCastException here.
        SmartIntentPicker smartIntentPicker = (SmartIntentPicker) listener;
        if (intent instanceof RootIntent) {
            SmartIntentHost host = smartIntentPicker.host;
            RootIntent rootIntent = (RootIntent) intent;
            SmartIntentController smartIntentController = ((ChatFragment) host).controller.smartIntentController;
            ActivityUtils.log("Helpshift_SmartVM", "On user selected a root intent : " + rootIntent.label, null, null);
            smartIntentController.showRootIntent(rootIntent.id);
            HashMap<String, Object> map = new HashMap<>();
            map.put("acid", smartIntentController.conversation.acid);
            // leaf=false marks this event as a root selection; the search branch builds its map
            // with buildEventData instead.
            map.put("leaf", Boolean.FALSE);

            // iids are added only when the root id resolves to a node; otherwise event 28 carries
            // just acid and leaf.
            IntentNode node = smartIntentController.findIntentNode(rootIntent.id);
            if (node != null) {
                SettingsSource settings = ((DownloadModule) smartIntentController.dataModule).settings;
                // getIids receives a one-element list holding the node's intentId.
                List ids = Collections.singletonList(node.intentId);
                map.put("iids", ((InstallIdProvider) settings).getIids(ids));
            }

            smartIntentController.domain.analytics.track(28, map);
        } else if (intent instanceof LeafIntent) {
            SmartIntentHost host = smartIntentPicker.host;
            LeafIntent leafIntent = (LeafIntent) intent;
            SmartIntentController smartIntentController = ((ChatFragment) host).controller.smartIntentController;
            ActivityUtils.log("Helpshift_SmartVM", "On user selected a leaf intent : " + leafIntent.label, null, null);

            ((ConversationController) smartIntentController.renderer).onSmartIntentSelected();
            // The renderer is told about the selection before the state is cleared, and the leaf
            // is submitted with null query and metadata.
            smartIntentController.clearIntentState();
            smartIntentController.submitIntent(leafIntent.id, null, null);
        } else if (intent instanceof SearchIntent) {
            SmartIntentHost host = smartIntentPicker.host;
            SearchIntent searchIntent = (SearchIntent) intent;
            SmartIntentController smartIntentController = ((ChatFragment) host).controller.smartIntentController;

            ((ConversationController) smartIntentController.renderer).onSmartIntentSelected();
            smartIntentController.clearIntentState();

            Map map = smartIntentController.buildEventData();
            // Unlike the leaf branch, analytics event 30 is sent with clr=false before the submit.
            map.put("clr", Boolean.FALSE);
            smartIntentController.domain.analytics.track(30, map);

            // The search query and metadata travel with the id, whereas a leaf passes nulls for
            // both.
            smartIntentController.submitIntent(searchIntent.id, searchIntent.searchQuery, searchIntent.searchMetadata);
        }

        // Runs after whichever branch matched, and also when the intent is none of the three
        // kinds; optionsBackClickListener sets exitAnimation on the same list instead.
        smartIntentPicker.optionsList.setLayoutAnimation(smartIntentPicker.enterAnimation);
    }
}
