/*
 * Resolves the CouchDB base URL from the default shared preferences. The default server choice
 * gives the fixed base URL. Any other choice builds a plain-HTTP URL from the stored custom host
 * on port 5984. ServerAndFilesConfig.init stores the result.
 */
package gr.zaltelin.di.madgik.fernweh.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gr.zaltelin.di.madgik.fernweh.R;

public class NetworkHelper {

    public static String getCouchBaseURL(Context context){
        String url;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String choice = sharedPreferences.getString(context.getResources().getString(R.string.settings_server_options_key)
                , context.getResources().getString(R.string.settings_server_options_default));
        if(choice.equals(context.getResources().getString(R.string.settings_server_options_default))){
            url = ServerAndFilesConfig.COUCHDB_BASE_URL;
        } else{
            String ip = sharedPreferences.getString(context.getResources().getString(R.string.settings_server_custom_key)
                    , context.getResources().getString(R.string.settings_server_custom_default));
            // A stored host of myhost becomes the http scheme, myhost and port 5984, with no
            // trailing slash.
            url = "http://"+ ip + ":5984";
        }
        return url;
    }
}
