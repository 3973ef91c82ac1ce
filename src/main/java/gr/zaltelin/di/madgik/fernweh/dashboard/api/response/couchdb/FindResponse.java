/*
 * Gson fills result from the JSON object's docs array, so the getter's name differs from the key;
 * toString prints "null" when that key was absent.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FindResponse<T> {

    @SerializedName("docs")
    private T[] result;

    public T[] getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "FindResponse{" +
                "result=" + Arrays.toString(result) +
                '}';
    }

}
