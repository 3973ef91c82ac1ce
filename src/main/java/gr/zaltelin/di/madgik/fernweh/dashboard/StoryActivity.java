package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import java.util.Collections;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.ExperienceViewModel;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.StoryViewModel;

/**
 * The page of one story (extras organizationId and storyId) or one experience (extras authorId
 * and experienceId; PlayerMode tells which): its cover, title, description, credits and other
 * details, from the row that the list saved.
 */
public class StoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        setSupportActionBar(findViewById(R.id.toolbar));

        Intent intent = getIntent();
        if (PlayerMode.getMode(intent) == PlayerMode.StoryMaker) {
            ViewModelProviders.of(this).get(ExperienceViewModel.class)
                    .getExperiences(intent.getStringExtra("authorId"),
                            Collections.singletonList(intent.getStringExtra("experienceId")))
                    .observe(this, resource -> {
                        if (resource.data != null && !resource.data.isEmpty()) {
                            ExperienceEntity experience = resource.data.get(0);
                            show(experience.getTitle(), experience.getImageUri(), experience.getLongDescription(),
                                    experience.getCredits(), experience.getGenre(), experience.getTheme(),
                                    experience.getDuration());
                        }
                    });
        } else {
            ViewModelProviders.of(this).get(StoryViewModel.class)
                    .getStories(intent.getStringExtra("organizationId"),
                            Collections.singletonList(intent.getStringExtra("storyId")))
                    .observe(this, resource -> {
                        if (resource.data != null && !resource.data.isEmpty()) {
                            StoryEntity story = resource.data.get(0);
                            show(story.getTitle(), story.getImageUri(), story.getLongDescription(),
                                    story.getCredits(), story.getGenre(), story.getTheme(), story.getDuration());
                        }
                    });
        }
    }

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
}
