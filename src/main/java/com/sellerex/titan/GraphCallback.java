/*
 * Receives Graph request completions and takes no action on the response.
 */
package com.sellerex.titan;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

public class GraphCallback implements GraphRequest.Callback
{
    public GraphCallback(NativeFacebookManager manager) {}

    public void onCompleted(GraphResponse response)
    {
    }
}
