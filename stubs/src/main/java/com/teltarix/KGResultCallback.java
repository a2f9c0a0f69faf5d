// Stand-in for the game SDK's result callback (the SDK behind com.teltarix is not served).
package com.teltarix;

public interface KGResultCallback<T> {
    void onResult(KGResult<T> result);
}
