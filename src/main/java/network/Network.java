package network;

import androidx.viewpager2.widget.d_2;
import responses.Response;

/** One step of the support SDK's request chain: it makes the request, or hands it to the step that it wraps. */
public interface Network {
    Response makeRequest(d_2 request);
}
