/*
 * Holds one grouped row of the getAuthors view. The row key is the author name, also returned as
 * the id, and the numeric row value is kept as numOfStories.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api.response;

import com.google.gson.annotations.SerializedName;

public class AuthorResponse {

    @SerializedName("key")
    private String name;

    @SerializedName("value")
    private long numOfStories;

    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public long getNumOfStories() {
        return numOfStories;
    }
}
