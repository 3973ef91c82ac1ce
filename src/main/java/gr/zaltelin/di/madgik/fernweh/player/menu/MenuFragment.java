/*
 * Base class for menu pages. It sends the chosen option as a local broadcast with action
 * "MenuFragment" and the option under extra "choice", and on restart asks the media player service
 * to play again.
 */
package gr.zaltelin.di.madgik.fernweh.player.menu;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gr.zaltelin.di.madgik.fernweh.model.menu.Menu;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragment;

public abstract class MenuFragment extends PageFragment {

    private static final String TAG = "MenuFragment";
    public static final String MESSAGE_TAG = "choice";
    public static final String MESSAGE_FILTER = "MenuFragment";
    public static final String DEFAULT_IMAGE = "file:///android_asset/placeholder_large.jpg";

    protected void broadcastSelectedMenuOption(Menu.AbstractMenuOption option) {
        Context context = getContext();
        // When the fragment is not attached, getContext returns null and the selection is not
        // broadcast.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MESSAGE_FILTER).putExtra(MESSAGE_TAG, option));
        }
    }

    @Override
    public void restart() {
        // Nothing happens while mMediaPlayerService is null.
        if (mMediaPlayerService != null) mMediaPlayerService.play();
    }

}
