package gr.zaltelin.di.madgik.fernweh.dashboard.api.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.DocumentResponse;

import java.lang.reflect.Type;

public class StoryResponse extends DocumentResponse {

    /**
     * Handles both an _all_docs row, whose document is under doc, and a bare document such as one
     * returned by _find.
     */
    public static class Deserializer implements JsonDeserializer<StoryResponse> {
        @Override
        public StoryResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            /*
             Check if the json object contains a "doc" field,
              i.e. the document is wrapped in a row,
              or if it is the raw json data of the document
             */
            JsonElement docJson = json.getAsJsonObject().get("doc");

            // If there's no doc in the json, use the raw json, else use the doc
            return new Gson().fromJson(docJson != null ? docJson : json, StoryResponse.class);
        }
    }

    private String title;
    @SerializedName("short_description")
    private String shortDescription;
    @SerializedName("long_description")
    private String longDescription;
    private String genre;
    private String theme;
    private String duration;
    private String credits;

    public StoryResponse() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getGenre() {
        return genre;
    }

    public String getTheme() {
        return theme;
    }

    public String getDuration() {
        return duration;
    }

    public String getCredits() {
        return credits;
    }
}
