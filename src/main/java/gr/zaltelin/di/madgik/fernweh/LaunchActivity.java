/*
 * Picks the first screen from the configured id string arrays, and author ids take precedence over
 * organization ids. When either array has entries, the matching view model is observed, and once a
 * result arrives (or an error still carries cached data) the number of ids chooses between a list
 * screen, a single entity screen or a story screen, and then this activity finishes. When both
 * arrays are empty, the tab screen opens at once. The three status helpers only switch the shared
 * error view, toast and dialog; navigation happens inside the observers.
 */
package gr.zaltelin.di.madgik.fernweh;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import gr.zaltelin.di.madgik.fernweh.dashboard.AuthorListActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.ExperienceListActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.OrganizationActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.OrganizationListActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.OrganizationOrAuthorTabActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.StoryActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.AuthorViewModel;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.OrganizationViewModel;

import java.util.Arrays;

public class LaunchActivity extends BaseActivity {
    private static final String TAG = LaunchActivity.class.getSimpleName();

    /**
     * Shown only when loading fails with no data at all; it is hidden again on any later loading
     * or success status.
     */
    private TextView textViewError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Must be assigned before either observer is registered, because every status helper reads
        // it.
        textViewError = findViewById(R.id.text_view_error);

        Resources res = getResources();
        String[] authors = res.getStringArray(R.array.author_ids);
        String[] organizations = res.getStringArray(R.array.organization_ids);

        // The organization branch runs only when no author id is configured, so a configuration
        // that has both uses only the authors.
        if (authors.length > 0) {
            AuthorViewModel authorsViewModel = ViewModelProviders.of(this).get(AuthorViewModel.class);
            authorsViewModel.getAuthors(Arrays.asList(authors)).observe(this, resource -> {
                // LOADING can arrive before the final status and only hides the error view,
                // without navigating.
                switch (resource.status) {
                    case LOADING:
                        onLoading();
                        break;
                    case ERROR:
                        // With null data the switch stops after onError, and the dialog's OK
                        // button is left to end the activity. With cached data it falls through
                        // into SUCCESS, so the app still moves on.
                        onError(resource);
                        if (resource.data == null) {
                            break;
                        }
                        // Cached data is available: continue as on success
                    case SUCCESS:
                        onSuccess();
                        // The number of ids chooses the target: three author ids open
                        // AuthorListActivity with all of them, while exactly one id goes on to the
                        // experience check below.
                        if (authors.length > 1) {
                            Log.d(TAG, "onCreate: authors[]=" + Arrays.toString(authors));
                            Intent authorListActivity = new Intent(this, AuthorListActivity.class).putExtra("AUTHORS_TAG", authors);
                            startActivity(authorListActivity);
                        } else {
                            /* Single author */
                            Log.d(TAG, "onCreate: author=" + authors[0]);
                            String[] experiences = getResources().getStringArray(R.array.experience_ids);

                            // Exactly one experience id opens that story directly. Zero or two or
                            // more ids open ExperienceListActivity for the single author.
                            if (experiences.length == 1) {
                                Intent storyActivity = new Intent(this, StoryActivity.class)
                                        .putExtra("authorId", authors[0])
                                        .putExtra("experienceId", experiences[0]);

                                startActivity(storyActivity);
                            } else {
                                Intent experiencesActivity = new Intent(this, ExperienceListActivity.class)
                                        .putExtra("AUTHOR_TAG", authors[0]);

                                startActivity(experiencesActivity);
                            }
                        }
                        // Finishing here removes the launch screen from the back stack once a
                        // destination has been started.
                        finish();
                        break;
                }
            });
        } else if (organizations.length > 0) {
            OrganizationViewModel organizationsViewModel = ViewModelProviders.of(this).get(OrganizationViewModel.class);
            organizationsViewModel.getOrganizations(Arrays.asList(organizations)).observe(this, resource -> {
                switch (resource.status) {
                    case LOADING:
                        onLoading();
                        break;
                    case ERROR:
                        onError(resource);
                        if (resource.data == null) {
                            break;
                        }
                        // Cached data is available: continue as on success
                    case SUCCESS:
                        onSuccess();
                        // The same count rule as for authors applies: two or more organization ids
                        // open OrganizationListActivity, and exactly one goes on to the story
                        // check below.
                        if (organizations.length > 1) {
                            Log.d(TAG, "onCreate: organizations[]=" + Arrays.toString(organizations));
                            Intent organizationListActivity = new Intent(this, OrganizationListActivity.class).putExtra("ORGANIZATIONS_TAG", organizations);
                            startActivity(organizationListActivity);
                        } else {
                            /* Single organization */
                            Log.d(TAG, "onCreate: organization=" + organizations[0]);
                            String[] stories = getResources().getStringArray(R.array.story_ids);

                            // Exactly one story id opens StoryActivity with both ids. Zero or
                            // several stories open OrganizationActivity for the single
                            // organization.
                            if (stories.length == 1) {
                                Intent storyActivity = new Intent(this, StoryActivity.class)
                                        .putExtra("organizationId", organizations[0])
                                        .putExtra("storyId", stories[0]);

                                startActivity(storyActivity);
                            } else {
                                Intent organizationActivity = new Intent(this, OrganizationActivity.class)
                                        .putExtra("ORGANIZATION_TAG", organizations[0]);

                                startActivity(organizationActivity);
                            }
                        }
                        finish();
                        break;
                }
            });
        } else {
            // Neither array has entries, so there is nothing to load and the user chooses on the
            // tab screen.
            Intent organizationTabActivity = new Intent(this, OrganizationOrAuthorTabActivity.class);
            startActivity(organizationTabActivity);
            finish();
        }


    }

    private void onLoading() {
        // The visibility check skips the setter when the view is already invisible, and this
        // helper does the same work as onSuccess.
        if (textViewError.getVisibility() != View.INVISIBLE) {
            textViewError.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When cached data exists, only a short toast is shown because navigation continues. Without
     * data, the message is shown in the error view and a non-cancelable dialog appears whose OK
     * button finishes the activity, leaving no other way forward.
     */
    private void onError(@NonNull Resource<?> resource) {
        if (resource.data != null)
            Toast.makeText(this, resource.message, Toast.LENGTH_SHORT).show();
        else {
            textViewError.setText(resource.message);
            textViewError.setVisibility(View.VISIBLE);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_launch_org_dl_failed_title)
                    .setMessage(R.string.dialog_launch_org_dl_failed_message)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> finish())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Hides a stale error from an earlier failed status before navigation starts.
     */
    private void onSuccess() {
        if (textViewError.getVisibility() != View.INVISIBLE) {
            textViewError.setVisibility(View.INVISIBLE);
        }
    }

}
