package app.data;

import java.util.List;

import org.json.JSONArray;

/**
 * The ids of intents as the analytics events give them (iids): a JSON array of the ids.
 */
public interface InstallIdProvider {
    default String getIids(List ids) {
        return new JSONArray(ids).toString();
    }
}
