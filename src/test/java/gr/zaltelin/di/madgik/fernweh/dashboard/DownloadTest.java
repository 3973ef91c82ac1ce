/*
 * Exercises StoryActivity's download, update and delete buttons against documents on the local
 * CouchDB server, checking the files under ServerAndFilesConfig.STORIES_FOLDER_PATH and the asset
 * rows AssetRepository keeps. The story test writes its own document under a random id, so
 * repeated runs never meet an earlier document, then edits and finally deletes it over HTTP with
 * CouchDbTest.request between visits to the page. Each visit starts a fresh StoryActivity with
 * owner and item ids as extras and waits with AppHost.idleUntil for the button text or visibility
 * that marks the end of the background work.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import gr.zaltelin.di.madgik.fernweh.AppHost;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.AssetRepository;

/** StoryActivity downloads, updates and deletes a story or an experience from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        // Runs before each test so every StoryActivity reads the local server from the config.
        CouchDbTest.useServer("127.0.0.1");
    }

    /**
     * Extras are read as key, value, key, value; exactly four are used, so fewer throw
     * ArrayIndexOutOfBoundsException and any more are ignored.
     */
    private static Activity open(String... extras) throws Exception {
        Intent intent = new Intent().putExtra(extras[0], extras[1]).putExtra(extras[2], extras[3]);
        return AppHost.start(StoryActivity.class, intent);
    }

    private static String button(Activity activity) {
        return ((Button) activity.findViewById(R.id.button_download_or_start)).getText().toString();
    }

    /**
     * The wait ends only when the label matches and the progress bar is no longer visible, so a
     * label set before the work finished cannot end it; the final assertion fails clearly if the
     * wait stopped without a match.
     */
    private static void click(Activity activity, int id, String until) throws InterruptedException {
        activity.findViewById(id).performClick();
        AppHost.idleUntil(() -> button(activity).equals(until) && activity.findViewById(R.id.download_progressbar).getVisibility() != View.VISIBLE);
        assertEquals(until, button(activity));
    }

    /**
     * Counts the asset rows stored for the owner among the given file names; get() blocks for the
     * query's result.
     */
    private static int assetRows(String owner, String... names) throws Exception {
        return AssetRepository.getInstance(RuntimeEnvironment.getApplication()).getAssets(owner, names).get().size();
    }

    /**
     * Builds an inline CouchDB attachment: the text, UTF-8 encoded and base64 without line breaks,
     * in the data field with a text/plain type.
     */
    private static String attachment(String text) {
        return "{\"content_type\":\"text/plain\",\"data\":\"" + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
    }

    @Test
    public void aStoryDownloadsUpdatesAndDeletes() throws Exception {
        // A random id keeps this document and its folder apart from any left by earlier runs.
        String id = "story-" + UUID.randomUUID();
        String path = "museum-of-myths/" + id;
        // Three attachments let the update step show one changed, one kept and one removed.
        CouchDbTest.request("PUT", path, "{\"title\":\"Test story\",\"_attachments\":{\"a.txt\":" + attachment("one")
                + ",\"b.txt\":" + attachment("two") + ",\"c.txt\":" + attachment("three") + "}}");

        Activity story = open("organizationId", "museum-of-myths", "storyId", id);
        assertEquals("Download", button(story));
        // A finished download turns the button to Start and leaves each attachment plus a
        // story.json in the owner/id folder.
        click(story, R.id.button_download_or_start, "Start");
        File folder = new File(ServerAndFilesConfig.STORIES_FOLDER_PATH, "museum-of-myths/" + id);
        assertEquals("one", new String(Files.readAllBytes(new File(folder, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(folder, "story.json").exists());
        assertEquals(3, assetRows(id, "a.txt", "b.txt", "c.txt"));
        // Right after a download the local copy matches the server, so no update is offered.
        assertEquals(View.GONE, story.findViewById(R.id.story_update_button).getVisibility());

        // The server changes a.txt, keeps b.txt and drops c.txt.
        JsonObject document = new JsonParser().parse(CouchDbTest.request("GET", path, null)).getAsJsonObject();
        // The fetched document still holds its _rev, so the PUT updates it in place; a.txt gets
        // new inline data while b.txt keeps the entry the GET returned, leaving its content
        // unchanged.
        document.getAsJsonObject("_attachments").add("a.txt", new JsonParser().parse(attachment("uno")));
        document.getAsJsonObject("_attachments").remove("c.txt");
        CouchDbTest.request("PUT", path, document.toString());
        // b.txt gets a fixed modification time; writing the file again would replace it, so the
        // later check shows the unchanged attachment was not fetched.
        new File(folder, "b.txt").setLastModified(1000000000000L);
        Activity updating = open("organizationId", "museum-of-myths", "storyId", id);
        // A fresh page compares the local copy with the server and shows the update button once
        // they differ.
        AppHost.idleUntil(() -> updating.findViewById(R.id.story_update_button).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, updating.findViewById(R.id.story_update_button).getVisibility());
        updating.findViewById(R.id.story_update_button).performClick();
        // The update button hides again when the update finishes.
        AppHost.idleUntil(() -> updating.findViewById(R.id.story_update_button).getVisibility() == View.GONE);
        assertEquals("uno", new String(Files.readAllBytes(new File(folder, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("only the changed attachment is fetched", 1000000000000L, new File(folder, "b.txt").lastModified());
        assertFalse(new File(folder, "c.txt").exists());
        // Two rows remain: the row for c.txt goes with its file.
        assertEquals(2, assetRows(id, "a.txt", "b.txt", "c.txt"));

        // Deleting returns the button to Download and removes both the folder and every asset row
        // for the id.
        click(updating, R.id.story_delete_button, "Download");
        assertFalse(folder.exists());
        assertEquals(0, assetRows(id, "a.txt", "b.txt", "c.txt"));

        // Gone from the server: the page says so.
        String rev = new JsonParser().parse(CouchDbTest.request("GET", path, null)).getAsJsonObject().get("_rev").getAsString();
        // CouchDB deletes only with the current revision, read fresh because the earlier PUT
        // changed it.
        CouchDbTest.request("DELETE", path + "?rev=" + rev, null);
        Activity gone = open("organizationId", "museum-of-myths", "storyId", id);
        // The page learns from the server that the document is gone and shows the discontinued
        // notice.
        AppHost.idleUntil(() -> gone.findViewById(R.id.story_discontinued_notice).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, gone.findViewById(R.id.story_discontinued_notice).getVisibility());
    }

    @Test
    public void anExperienceDownloads() throws Exception {
        // An experience uses authorId and experienceId extras; alice-kitchen-tales comes from the
        // sample data, not from this test.
        Activity experience = open("authorId", "alice", "experienceId", "alice-kitchen-tales");
        click(experience, R.id.button_download_or_start, "Start");
        File folder = new File(ServerAndFilesConfig.STORIES_FOLDER_PATH, "alice/alice-kitchen-tales");
        JsonObject document = new JsonParser().parse(new String(Files.readAllBytes(new File(folder, "story.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Names come from the stored story.json, so the check follows whatever attachments the
        // sample document holds; each must exist as a file and, below, have an asset row.
        for (String name : document.getAsJsonObject("_attachments").keySet()) {
            assertTrue(name, new File(folder, name).exists());
        }
        assertEquals(document.getAsJsonObject("_attachments").size(),
                assetRows("alice-kitchen-tales", document.getAsJsonObject("_attachments").keySet().toArray(new String[0])));
    }
}
