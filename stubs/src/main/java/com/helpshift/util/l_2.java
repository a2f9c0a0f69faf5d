// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Makes the web, email and phone links of a message's text tappable: a tapped link is reported to
// the callback (b) and opened; when no app can open it, the callback hears that (a).
package com.helpshift.util;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

public final class l_2 {
    public interface c_2 {
        void a();

        void b(String url);
    }

    private l_2() {
    }

    public static void a(TextView view, final c_2 callback) {
        Linkify.addLinks(view, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        if (!(view.getText() instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) view.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.b(getURL());
                    }
                    try {
                        super.onClick(widget);
                    } catch (ActivityNotFoundException e) {
                        if (callback != null) {
                            callback.a();
                        }
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
