package gr.zaltelin.di.madgik.fernweh.dashboard;

import static gr.zaltelin.di.madgik.fernweh.dashboard.CouchDbTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;

import gr.zaltelin.di.madgik.fernweh.AppHost;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Status;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.StoryViewModel;

/** Nothing listens on 127.0.0.2: every call fails; the lists fall back to Room. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @Test
    public void aFailedCallStillHandsTheCachedRows() throws Exception {
        Application app = CouchDbTest.useServer("127.0.0.2");
        StoryViewModel viewModel = new StoryViewModel(app);
        // The row is saved first, owned by museum-of-myths so the list for that organization finds
        // it; the other fields stay null.
        viewModel.upsert(new StoryEntity("labyrinth", "The Labyrinth", null, null, null, null, null, null,
                "museum-of-myths", null));

        // await collects every emission until the status leaves LOADING; the last one carries the
        // outcome.
        List<Resource<List<StoryEntity>>> values = await(viewModel.getAllStories("museum-of-myths"));
        Resource<List<StoryEntity>> last = values.get(values.size() - 1);
        // The failed call gives ERROR, yet its data still holds the cached row.
        assertEquals(Status.ERROR, last.status);
        assertEquals("The Labyrinth", last.data.get(0).getTitle());
    }

    @Test
    public void aFailedDownloadLeavesNothingAndOffersDownloadAgain() throws Exception {
        CouchDbTest.useServer("127.0.0.2");
        // The story id need not exist anywhere, since the click must fail on the network.
        Activity story = AppHost.start(StoryActivity.class,
                new Intent().putExtra("organizationId", "museum-of-myths").putExtra("storyId", "labyrinth"));
        story.findViewById(R.id.button_download_or_start).performClick();
        // Waits for the toast that reports the failure.
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The download failed"));
        assertEquals("Download", ((Button) story.findViewById(R.id.button_download_or_start)).getText().toString());
        // No folder remains for the story after the failed download.
        assertFalse(new File(ServerAndFilesConfig.STORIES_FOLDER_PATH, "museum-of-myths/labyrinth").exists());
    }
}
