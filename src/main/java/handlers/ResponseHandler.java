package handlers;

import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.exception.a_2;
import responses.Response;

/** Passes a successful answer on; an answer with an error status fails the request, for good when the server does not take what was sent (415). */
public class ResponseHandler {
    public Response check(Response response) {
        if (response.status < 200 || response.status >= 300) {
            IllegalStateException error = new IllegalStateException("Status " + response.status + ": " + response.body);
            throw new RootAPIException(error, response.status == 415 ? a_2.NON_RETRIABLE : null);
        }
        return response;
    }
}
