package gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a CouchDB document's _attachments: the stub that describes a file stored with the
 * document, addressable as {@code <db>/<doc>/<name>}.
 */
public class Attachment {

    /**
     * Maps the JSON key content_type, the attachment's MIME type.
     */
    @SerializedName("content_type")
    private String contentType;

    /**
     * "md5-" followed by the Base64 MD5 of the content.
     */
    private String digest;

    /**
     * Size of the stored content in bytes.
     */
    private long length;

    public String getContentType() {
        return contentType;
    }

    public String getDigest() {
        return digest;
    }

    public long getLength() {
        return length;
    }
}
