/*
 * Holds a paged listing deserialized by Gson: the row array inherited from ArrayResponse plus the
 * offset and total row count read from the same JSON object, all printed by toString.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AllDocsResponse<T> extends ArrayResponse<T> {
    /**
     * Has no annotation, so Gson reads it from the key named offset.
     */
    private int offset;
    @SerializedName("total_rows")
    private int totalRows;

    public int getOffset() {
        return offset;
    }

    public int getTotalRows() {
        return totalRows;
    }

    @Override
    public String toString() {
        return "AllDocsResponse{" +
                "offset=" + offset +
                ", totalRows=" + totalRows +
                ", rows=" + Arrays.toString(rows) +
                '}';
    }

}
