package gr.zaltelin.di.madgik.fernweh.dashboard.api.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.DocumentResponse;

import java.lang.reflect.Type;

public class OrganizationResponse extends DocumentResponse {

    /**
     * Handles an _all_docs row, whose document is under doc, a view row that emits the document as
     * its value, and a bare document such as the one returned by a GET of the document.
     */
    public static class Deserializer implements JsonDeserializer<OrganizationResponse> {
        /**
         * The final parse uses a new Gson without this deserializer, so it does not call back into
         * itself.
         */
        @Override
        public OrganizationResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON array or null here throws, since only an object is accepted.
            JsonObject object = json.getAsJsonObject();
            JsonElement docJson = null;
            // A bare document carries _id; a row carries id and wraps the document
            if (!object.has("_id")) {
                docJson = object.get("doc");
                if (docJson == null) {
                    JsonElement valueJson = object.get("value");
                    // A value that is not an object leaves the row itself to be parsed.
                    if (valueJson != null && valueJson.isJsonObject()) {
                        docJson = valueJson;
                    }
                }
            }

            // A row with "doc": null, such as a deleted document, gives null
            return new Gson().fromJson(docJson != null ? docJson : json, OrganizationResponse.class);
        }
    }

    /**
     * Filled by Gson from the document keys of the same names.
     */
    private String name;
    private String url;
    private String description;

    public OrganizationResponse() {
        super();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
