/*
 * Document metadata that Gson deserializes from underscore-prefixed JSON keys such as _id and
 * _rev. The getters return each value as stored, and toString prints the arrays element by
 * element. Keys missing from the JSON leave the reference fields null, so callers should
 * null-check them before use.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Map;

public class DocumentResponse {

    @SerializedName("_id")
    private String id;

    @SerializedName("_rev")
    private String revision;

    /**
     * Because this is a primitive, a missing _deleted key reads as false rather than null.
     */
    @SerializedName("_deleted")
    private boolean deleted;

    @SerializedName("_attachments")
    private Map<String, Attachment> attachments;

    @SerializedName("_conflicts")
    private String[] conflicts;

    @SerializedName("_deleted_conflicts")
    private String[] deletedConflicts;

    @SerializedName("_local_seq")
    private String localSequence;

    @SerializedName("_revisions")
    private Revisions revisions;

    public String getId() {
        return id;
    }

    public String getRevision() {
        return revision;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns the deserialized map itself, not a copy, so any change a caller makes is seen by
     * later readers of this object.
     */
    public Map<String, Attachment> getAttachments() {
        return attachments;
    }

    public String[] getConflicts() {
        return conflicts;
    }

    public String[] getDeletedConflicts() {
        return deletedConflicts;
    }

    public String getLocalSequence() {
        return localSequence;
    }

    public Revisions getRevisions() {
        return revisions;
    }

    @Override
    public String toString() {
        return "DocumentResponse{" +
                "id='" + id + '\'' +
                ", revision='" + revision + '\'' +
                ", deleted=" + deleted +
                ", attachments=" + attachments +
                ", conflicts=" + Arrays.toString(conflicts) +
                ", deletedConflicts=" + Arrays.toString(deletedConflicts) +
                ", localSequence='" + localSequence + '\'' +
                ", revisions=" + revisions +
                '}';
    }

    /**
     * Nested holder for the _revisions object; Gson fills ids and start from keys with the same
     * names.
     */
    static class Revisions {
        private String[] ids;
        private int start;
    }

}
