/*
 * Drives a download-state loop around one Room row. onCreate observes the saved story or
 * experience, and each emission calls showStatus, which redraws the buttons from the row's
 * ContentStatus and, once per activity instance, queues checkServer. download and removeDownload
 * run on the network executor and write each new status through the repository, so the observed
 * row carries it back to showStatus. checkServer instead calls showStatus itself, on the main
 * thread, after comparing revisions and digests. Asset rows in AssetRepository are keyed by
 * attachment name and documentId, and every step that adds or removes a file keeps its row in step
 * with it.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.CouchApi;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.NarraliveService;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.Attachment;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.DocumentResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.ContentStatus;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.AssetRepository;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.ExperienceRepository;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.StoryRepository;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.ExperienceViewModel;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.StoryViewModel;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.player.PresentationActivity;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The page of one story (extras organizationId and storyId) or one experience (extras authorId
 * and experienceId; PlayerMode tells which): its cover, title, description, credits and other
 * details, from the row that the list saved. It downloads the document as story.json, with each of
 * its attachments beside it, into a folder of its own under STORIES_FOLDER_PATH; it updates what
 * the server changed, deletes the download, and tells when the server no longer has the document.
 */
public class StoryActivity extends BaseActivity {

    private static final String TAG = StoryActivity.class.getSimpleName();
    /**
     * Shared by every instance; fetchAttachment uses the same Retrofit instance's base URL and
     * call factory directly.
     */
    private static final CouchApi COUCH_API = NarraliveService.getInstance().create(CouchApi.class);

    /**
     * True in StoryMaker mode; it picks the extras, the database, the repository and which id
     * column of AssetEntity receives documentId.
     */
    private boolean storyMaker;
    private String ownerId;
    private String documentId;
    /**
     * CouchDB database that holds the document: the shared StoryMaker database for experiences,
     * otherwise the database named by the organization id.
     */
    private String database;
    /**
     * For example, owner org1 and document s1 give STORIES_FOLDER_PATH/org1/s1, which holds
     * story.json plus one file per attachment name.
     */
    private File folder;
    /**
     * Stays NOT_DOWNLOADED until the observed row first arrives, so a tap on the main button
     * before then starts a download.
     */
    private ContentStatus contentStatus = ContentStatus.NOT_DOWNLOADED;
    /**
     * Limits checkServer to one run per activity instance, although showStatus runs on every row
     * emission and again after checkServer itself.
     */
    private boolean checkedServer;
    /**
     * Set by checkServer, and cleared by a finished download or a removal; the update button shows
     * it only while the content is downloaded.
     */
    private boolean updateAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        setSupportActionBar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        // PlayerMode decides which pair of extras names the owner and the document, and which
        // database and repository are used.
        storyMaker = PlayerMode.getMode(intent) == PlayerMode.StoryMaker;
        ownerId = intent.getStringExtra(storyMaker ? "authorId" : "organizationId");
        documentId = intent.getStringExtra(storyMaker ? "experienceId" : "storyId");
        database = storyMaker ? ServerAndFilesConfig.COUCHDB_STORY_MAKER_DATABASE : ownerId;
        folder = new File(ServerAndFilesConfig.STORIES_FOLDER_PATH, ownerId + "/" + documentId);
        // contentStatus is read at tap time, so the button starts playback only after the row has
        // reported DOWNLOADED.
        findViewById(R.id.button_download_or_start).setOnClickListener(v -> {
            if (contentStatus == ContentStatus.DOWNLOADED) {
                start();
            } else {
                download(false);
            }
        });
        // An update keeps files whose saved digest still matches the server and whose file still
        // exists.
        findViewById(R.id.story_update_button).setOnClickListener(v -> download(true));
        findViewById(R.id.story_delete_button).setOnClickListener(v -> delete());

        if (storyMaker) {
            // One id is requested, so the first element of the result is this document; a null or
            // empty list leaves the page unchanged.
            ViewModelProviders.of(this).get(ExperienceViewModel.class)
                    .getExperiences(intent.getStringExtra("authorId"),
                            Collections.singletonList(intent.getStringExtra("experienceId")))
                    .observe(this, resource -> {
                        if (resource.data != null && !resource.data.isEmpty()) {
                            ExperienceEntity experience = resource.data.get(0);
                            showStatus(experience.getContentStatus());
                            show(experience.getTitle(), experience.getImageUri(), experience.getLongDescription(),
                                    experience.getCredits(), experience.getGenre(), experience.getTheme(),
                                    experience.getDuration());
                        }
                    });
        } else {
            // Same flow as the experience branch, through the story tables.
            ViewModelProviders.of(this).get(StoryViewModel.class)
                    .getStories(intent.getStringExtra("organizationId"),
                            Collections.singletonList(intent.getStringExtra("storyId")))
                    .observe(this, resource -> {
                        if (resource.data != null && !resource.data.isEmpty()) {
                            StoryEntity story = resource.data.get(0);
                            showStatus(story.getContentStatus());
                            show(story.getTitle(), story.getImageUri(), story.getLongDescription(),
                                    story.getCredits(), story.getGenre(), story.getTheme(), story.getDuration());
                        }
                    });
        }
    }

    /**
     * Runs on every emission, so the header and texts follow later changes to the saved row.
     */
    private void show(String title, Uri cover, String description, String credits, String genre,
                      String theme, String duration) {
        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitle(title);
        ImageView imageView = findViewById(R.id.toolbar_image_view);
        // The cover is an attachment on the CouchDB server, so it needs the API's authorization.
        Glide.with(this)
                .load(cover != null ? new GlideUrl(cover.toString(), new LazyHeaders.Builder()
                        .addHeader("Authorization", ServerAndFilesConfig.COUCHDB_AUTHORIZATION_HEADER)
                        .build()) : null)
                .error(R.drawable.placeholder_large)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        ((TextView) findViewById(R.id.story_description_textview)).setText(description);
        ((TextView) findViewById(R.id.story_credits_textview)).setText(credits);
        ((TextView) findViewById(R.id.story_other_textview)).setText(
                getString(R.string.story_other_details, genre, theme, duration));
    }

    /**
     * Shows the buttons for the download state, and the first time asks the server whether the
     * document changed or is gone.
     */
    private void showStatus(ContentStatus status) {
        contentStatus = status;
        boolean downloaded = status == ContentStatus.DOWNLOADED;
        Button downloadOrStart = findViewById(R.id.button_download_or_start);
        downloadOrStart.setText(downloaded ? R.string.story_start : R.string.story_download);
        // Disabled while downloading, so a second download cannot start from this button; update
        // and delete are hidden then, since downloaded is false.
        downloadOrStart.setEnabled(status != ContentStatus.DOWNLOADING);
        findViewById(R.id.download_progressbar).setVisibility(status == ContentStatus.DOWNLOADING ? View.VISIBLE : View.GONE);
        findViewById(R.id.story_delete_button).setVisibility(downloaded ? View.VISIBLE : View.GONE);
        // Both conditions are needed: after checkServer sets updateAvailable on a downloaded story
        // the button appears, and a finished download clears it again.
        findViewById(R.id.story_update_button).setVisibility(downloaded && updateAvailable ? View.VISIBLE : View.GONE);
        if (!checkedServer) {
            // Set before queuing, because checkServer re-enters showStatus through runOnUiThread
            // and would otherwise queue another check.
            checkedServer = true;
            AppExecutors.getInstance().networkIO().execute(this::checkServer);
        }
    }

    private void checkServer() {
        try {
            // A blocking call on the network thread, so no callback is needed.
            Response<ResponseBody> response = COUCH_API.getDocument(database, documentId).execute();
            // A 404 shows the discontinued notice whatever the local state, and any existing
            // download is left in place.
            if (response.code() == 404) {
                runOnUiThread(() -> findViewById(R.id.story_discontinued_notice).setVisibility(View.VISIBLE));
            } else if (response.isSuccessful() && contentStatus == ContentStatus.DOWNLOADED) {
                DocumentResponse server = new Gson().fromJson(response.body().string(), DocumentResponse.class);
                DocumentResponse local = readLocalDocument();
                // A new _rev alone is enough to offer an update.
                boolean changed = !server.getRevision().equals(local.getRevision());
                Map<String, Attachment> attachments = attachments(server);
                // Each saved asset is also compared with the server's digest; the assets are
                // looked up by the server's attachment names.
                for (AssetEntity asset : getAssets(attachments.keySet())) {
                    changed |= !asset.getDigest().equals(attachments.get(asset.getName()).getDigest());
                }
                updateAvailable = changed;
                // Redraws on the main thread with the new updateAvailable.
                runOnUiThread(() -> showStatus(contentStatus));
            }
        } catch (Exception e) {
            // Any failure, whether network or parsing, is only logged, and the page stays as it
            // was.
            Log.w(TAG, "checkServer", e);
        }
    }

    /**
     * Fetches the document and its attachments; an update fetches only the attachments whose
     * digest changed or that are new, and removes those the document dropped. Nothing is left
     * half done: a failed download removes what it wrote.
     */
    private void download(boolean update) {
        // Looked up here on the main thread and then used from the network thread only through
        // runOnUiThread.
        ProgressBar progressBar = findViewById(R.id.download_progressbar);
        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                // Marking DOWNLOADING first makes the observed row disable the main button and
                // show progress while this runs.
                setContentStatus(ContentStatus.DOWNLOADING);
                Response<ResponseBody> response = COUCH_API.getDocument(database, documentId).execute();
                if (!response.isSuccessful()) {
                    // A non-2xx answer becomes an exception, so the catch below handles it the
                    // same way as a network failure.
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                String json = response.body().string();
                Map<String, Attachment> attachments = attachments(new Gson().fromJson(json, DocumentResponse.class));
                // For an update, the old set is the attachments of the saved story.json; for a
                // first download it is empty, so the removal loop below does nothing.
                Map<String, Attachment> old = update ? attachments(readLocalDocument()) : new HashMap<>();
                // The saved rows are looked up by the union of old and new names.
                Set<String> names = new HashSet<>(old.keySet());
                names.addAll(attachments.keySet());
                Map<String, AssetEntity> saved = new HashMap<>();
                for (AssetEntity asset : getAssets(names)) {
                    saved.put(asset.getName(), asset);
                }
                // Created only after the document was fetched, so a failed first request leaves no
                // folder behind.
                folder.mkdirs();
                int done = 0;
                for (Map.Entry<String, Attachment> entry : attachments.entrySet()) {
                    String name = entry.getKey();
                    Attachment attachment = entry.getValue();
                    File file = new File(folder, name);
                    AssetEntity asset = saved.get(name);
                    // A file is fetched when it has no row, its digest differs or its file is
                    // missing; an unchanged image with both row and file present is skipped but
                    // still counts toward progress.
                    if (asset == null || !asset.getDigest().equals(attachment.getDigest()) || !file.exists()) {
                        fetchAttachment(name, attachment, file);
                        // Deleting before inserting leaves one row per name and document.
                        assetRepository().delete(name, documentId);
                        // The row is written only after the file is fetched and verified;
                        // documentId goes into the story column or the experience column depending
                        // on the mode.
                        assetRepository().insert(new AssetEntity(name, attachment.getContentType(), attachment.getDigest(),
                                attachment.getLength(), storyMaker ? null : documentId, storyMaker ? documentId : null,
                                Uri.fromFile(file)));
                    }
                    // Integer percent of attachments handled: 3 of 8 gives 3 * 100 / 8 = 37. The
                    // loop body runs only for a non-empty map, so size is never zero here.
                    int progress = ++done * 100 / attachments.size();
                    runOnUiThread(() -> progressBar.setProgress(progress));
                }
                // Files and rows of attachments the server dropped are removed; this can happen
                // only in an update, since old is empty otherwise.
                for (String name : old.keySet()) {
                    if (!attachments.containsKey(name)) {
                        new File(folder, name).delete();
                        assetRepository().delete(name, documentId);
                    }
                }
                // Written last, so a folder without story.json is never a finished download.
                try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, PresentationActivity.STORY_FILE)), StandardCharsets.UTF_8)) {
                    writer.write(json);
                }
                // Cleared before the status write, so the redraw that the row triggers hides the
                // update button.
                updateAvailable = false;
                setContentStatus(ContentStatus.DOWNLOADED);
            } catch (Exception e) {
                Log.e(TAG, "download", e);
                if (update) {
                    // A failed update returns to DOWNLOADED, because its story.json was not
                    // rewritten, while a failed first download removes the folder and its rows.
                    setContentStatus(ContentStatus.DOWNLOADED);
                } else {
                    removeDownload();
                }
                runOnUiThread(() -> Toast.makeText(this, getString(R.string.story_download_failed, e.getMessage()), Toast.LENGTH_LONG).show());
            }
        });
    }

    /** Fetches an attachment with the API's authorization and checks it against its digest. */
    private void fetchAttachment(String name, Attachment attachment, File file) throws IOException {
        // The attachment is streamed to a file rather than parsed, so the raw OkHttp client is
        // used instead of a CouchApi method.
        Retrofit retrofit = NarraliveService.getInstance();
        // addPathSegment percent-encodes each part, so a name such as "a b.mp3" is sent as
        // a%20b.mp3 and a slash in a name stays within one segment.
        HttpUrl url = retrofit.baseUrl().newBuilder()
                .addPathSegment(database).addPathSegment(documentId).addPathSegment(name).build();
        try (okhttp3.Response response = ((OkHttpClient) retrofit.callFactory())
                .newCall(new Request.Builder().url(url).build()).execute()) {
            // Checked before the body is read, so an error page is never written into the file.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + name);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KiB chunks, so a large attachment is never held in memory whole.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // Hashed from disk after the output is closed; NO_WRAP keeps Base64 from adding a line
        // break, so the result can equal the "md5-" digest exactly.
        try (InputStream in = new FileInputStream(file)) {
            if (!("md5-" + Base64.encodeToString(Utility.getMd5Hash(in), Base64.NO_WRAP)).equals(attachment.getDigest())) {
                // The exception reaches download's catch, which removes the download or restores
                // the DOWNLOADED status.
                throw new IOException("corrupt download: " + name);
            }
        }
    }

    /** The saved story.json, or an empty document when there is none. */
    private DocumentResponse readLocalDocument() {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(folder, PresentationActivity.STORY_FILE)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, DocumentResponse.class);
        } catch (IOException e) {
            return new DocumentResponse();
        }
    }

    private static Map<String, Attachment> attachments(DocumentResponse document) {
        // A document without attachments can give a null map, so callers always receive a map to
        // iterate.
        return document.getAttachments() != null ? document.getAttachments() : new HashMap<>();
    }

    private List<AssetEntity> getAssets(Set<String> names) throws Exception {
        // Blocks on the repository's future, so it must run off the main thread.
        return assetRepository().getAssets(documentId, names.toArray(new String[0])).get();
    }

    private AssetRepository assetRepository() {
        // Looked up through the application, not the activity, as with the other repositories
        // here.
        return AssetRepository.getInstance(getApplication());
    }

    /** Runs on the caller's thread, which must not be the main thread. */
    private void setContentStatus(ContentStatus status) {
        // The mode picks the table, so the row this activity observes is the one that changes.
        if (storyMaker) {
            ExperienceRepository.getInstance(getApplication()).setContentStatus(ownerId, documentId, status);
        } else {
            StoryRepository.getInstance(getApplication()).setContentStatus(ownerId, documentId, status);
        }
    }

    /** Plays the downloaded story or experience. */
    private void start() {
        // Hands the player the folder and the same mode; the player reads story.json from that
        // folder.
        startActivity(PresentationActivity.newIntent(this, folder.getPath(), PlayerMode.getMode(getIntent())));
    }

    private void delete() {
        // Removal touches files and the database, so it runs on the network executor, not on the
        // main thread.
        AppExecutors.getInstance().networkIO().execute(this::removeDownload);
    }

    /** Removes the folder, its asset rows and the downloaded state. */
    private void removeDownload() {
        // Every asset row is written after its file, so the files name all the rows to remove.
        File[] files = folder.listFiles();
        // listFiles returns null when the folder does not exist, for example after a first
        // download whose document request failed before mkdirs.
        if (files != null) {
            for (File file : files) {
                // story.json has no asset row; every other file is named after its attachment.
                if (!file.getName().equals(PresentationActivity.STORY_FILE)) {
                    assetRepository().delete(file.getName(), documentId);
                }
                file.delete();
            }
        }
        // File.delete removes only an empty directory, so this must come after the loop.
        folder.delete();
        updateAvailable = false;
        // Writing NOT_DOWNLOADED makes the observed row redraw the page as not downloaded.
        setContentStatus(ContentStatus.NOT_DOWNLOADED);
    }
}
