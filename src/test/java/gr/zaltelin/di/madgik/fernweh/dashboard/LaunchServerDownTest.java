package gr.zaltelin.di.madgik.fernweh.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gr.zaltelin.di.madgik.fernweh.AppHost;
import gr.zaltelin.di.madgik.fernweh.LaunchActivity;
import gr.zaltelin.di.madgik.fernweh.R;

/** Nothing listens on 127.0.0.2, and nothing is cached: the launch cannot go on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchServerDownTest {

    /** A build of the app that ships one organization id, as a flavour's organization_ids would. */
    public static class OneOrganizationLaunch extends LaunchActivity {
        /**
         * The wrapper answers only R.array.organization_ids with the single id; every other array
         * comes from the real resources, so the rest of the app's resources stay as built.
         */
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String[] getStringArray(int id) {
                    return id == R.array.organization_ids ? new String[]{"museum-of-myths"} : resources.getStringArray(id);
                }
            };
        }
    }

    @Test
    public void aFailedLaunchShowsTheErrorDialog() throws Exception {
        CouchDbTest.useServer("127.0.0.2");
        // The subclass runs in place of LaunchActivity, so the launcher reads that one id.
        LaunchActivity launcher = AppHost.start(OneOrganizationLaunch.class, new Intent(Intent.ACTION_MAIN));
        // Waits until the failed load surfaces as a dialog.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.text_view_error).getVisibility());
        // Until the dialog is answered, the launcher stays open.
        assertFalse(launcher.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the work queued by the click before the finishing state is read.
        AppHost.settle();
        assertTrue(launcher.isFinishing());
    }
}
