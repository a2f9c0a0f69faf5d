package handlers;

import com.helpshift.common.exception.RootAPIException;
import responses.Response;

/** Passes a successful answer on; an answer with an error status fails the request. */
public class ResponseHandler {
    public Response check(Response response) {
        if (response.status < 200 || response.status >= 300) {
            throw RootAPIException.b(new IllegalStateException("Status " + response.status + ": " + response.body));
        }
        return response;
    }
}
