package gr.zaltelin.di.madgik.fernweh.nfc;

import android.content.Context;

/**
 * Object identified by a scanned NFC tag. Gson fills id from the tag's JSON payload; unique_id is
 * the tag's own uid and is set by the reader, not taken from the JSON.
 */
public class SessionObject {

    public String id;

    public String unique_id;

    /**
     * Name to show for the object: the string resource whose name equals the id when the app
     * defines one (for example id "amphora" and R.string.amphora), otherwise the id itself. Returns
     * null only when the id is null.
     */
    public String getTitle(Context context) {
        if (context != null && id != null && !id.isEmpty()) {
            // getIdentifier returns 0 when no string resource has this name, and the raw id is
            // returned then. An empty id skips the lookup and is returned unchanged.
            final int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
            if (resId != 0) {
                return context.getString(resId);
            }
        }
        return id;
    }
}
