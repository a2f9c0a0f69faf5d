/*
 * Builds link share content from a title, description, content URL and image URL, and shows it in
 * the given ShareDialog. It does this only when the dialog reports it can show link content.
 */
package com.sellerex.titan;

import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class ShareLinkTask implements Runnable
{
    public final String title;
    public final String description;
    public final String contentUrl;
    public final String imageUrl;
    public final ShareDialog shareDialog;

    public ShareLinkTask(NativeFacebookManager nativeFacebookManager, String title, String description, String contentUrl, String imageUrl, ShareDialog shareDialog)
    {
        this.title = title;
        this.description = description;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
        this.shareDialog = shareDialog;
    }

    public void run()
    {
        // When canShow is false the task does nothing and gives no feedback.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder content = new ShareLinkContent.Builder();
            // All four strings must be non-null because isEmpty is called on each. An empty string
            // leaves its field unset.
            if (!this.title.isEmpty()) {
                content.setContentTitle(this.title);
            }
            if (!this.description.isEmpty()) {
                content.setContentDescription(this.description);
            }
            if (!this.contentUrl.isEmpty()) {
                // Non-empty URLs go through Uri.parse, which does not validate them.
                content.setContentUrl(Uri.parse(this.contentUrl));
            }
            if (!this.imageUrl.isEmpty()) {
                content.setImageUrl(Uri.parse(this.imageUrl));
            }
            ShareLinkContent shareContent = content.build();
            this.shareDialog.show(shareContent);
        }
    }
}
