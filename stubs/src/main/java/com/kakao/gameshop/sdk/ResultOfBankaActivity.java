// Stand-in for the Kakao game shop SDK (not served).
// The bank wallet's result page, which the payment page opens for a bank payment. Bank payments are
// not offered by the payment page stand-in, so this page only closes, as cancelled.
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.os.Bundle;

public class ResultOfBankaActivity extends Activity {
    static final int RESULT_CANCEL = 87;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCEL);
        finish();
    }
}
