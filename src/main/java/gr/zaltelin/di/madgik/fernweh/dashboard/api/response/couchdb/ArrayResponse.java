/*
 * Generic base that Gson fills from a JSON object's rows array; subclasses add sibling keys and
 * read rows directly because the field is protected.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ArrayResponse<T> {

    @SerializedName("rows")
    protected T[] rows;

    public T[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "ArrayResponse{" +
                "rows=" + Arrays.toString(rows) +
                '}';
    }

}
