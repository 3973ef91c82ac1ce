/*
 * Lists an author's experiences and opens the story screen for the one tapped. The author id comes
 * from the starting intent under AUTHOR_TAG and also serves as the action bar title. The
 * experience_ids resource array decides what is loaded. When it is empty, all the author's
 * experiences load; several ids load only those. Exactly one id tries to skip the list and open
 * that story directly. One observer, built in onCreate, feeds rows to the adapter and switches the
 * progress bar and error text by load status.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.dashboard.adapters.ExperienceListAdapter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Status;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.ExperienceViewModel;

import java.util.Arrays;
import java.util.List;

public class ExperienceListActivity extends BaseActivity {
    /**
     * This extra key is shared with callers that start this activity, such as AuthorListFragment.
     */
    public static final String AUTHOR_TAG = "AUTHOR_TAG";

    private static final String TAG = "ExperienceListActivity";

    private ExperienceListAdapter experienceListAdapter;
    private ProgressBar progressBar;
    private TextView textViewError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_list);

        String authorId = getIntent().getStringExtra(AUTHOR_TAG);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(authorId);
        }

        experienceListAdapter = new ExperienceListAdapter();
        // A tap passes the entry's owner id and its own id to StoryActivity under "authorId" and
        // "experienceId".
        experienceListAdapter.setOnItemClickListener(entry -> {
            Intent intent = new Intent(this,
                    StoryActivity.class)
                    .putExtra("authorId", entry.getOwnerId())
                    .putExtra("experienceId", entry.getId());
            startActivity(intent);
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_experiences);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(experienceListAdapter);


        progressBar = findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        textViewError = findViewById(R.id.text_view_error);

        Observer<Resource<List<ExperienceEntity>>> observer =
                listResource -> {
                    // Rows are submitted before the status is handled, so the item count checks
                    // below already count them; a null data keeps the current list.
                    if (listResource.data != null) {
                        experienceListAdapter.submitList(listResource.data);
                    }
                    switch (listResource.status) {
                        case ERROR: {
                            progressBar.setVisibility(View.INVISIBLE);
                            String errorMessage = "Error: " + listResource.message;
                            // Example: a failed refresh over five cached experiences shows a toast
                            // and keeps the rows, while the same failure with nothing cached shows
                            // the inline error.
                            if (experienceListAdapter.getItemCount() > 0) {
                                Toast.makeText(
                                        this,
                                        errorMessage,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                textViewError.setText(errorMessage);
                                textViewError.setVisibility(View.VISIBLE);
                            }

                            break;
                        }
                        case LOADING: {
                            // The spinner is shown only over an empty list, so cached rows stay
                            // visible during a refresh.
                            if (experienceListAdapter.getItemCount() == 0) {
                                // Show empty list case progress loading bar
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            // A new load hides the error text left by an earlier failure.
                            if (textViewError.getVisibility() != View.INVISIBLE) {
                                textViewError.setVisibility(View.INVISIBLE);
                            }

                            break;
                        }
                        case SUCCESS: {
                            progressBar.setVisibility(View.INVISIBLE);
                            if (textViewError.getVisibility() != View.INVISIBLE) {
                                textViewError.setVisibility(View.INVISIBLE);
                            }
                            break;
                        }
                    }
                };

        ExperienceViewModel experienceViewModel =
                ViewModelProviders.of(this).get(ExperienceViewModel.class);

        // The ids come from a bundled resource, not from the intent, so the same filter applies to
        // every author.
        String[] experienceIds =
                getResources().getStringArray(R.array.experience_ids);

        if (experienceIds.length > 0) {
            if (experienceIds.length == 1) {
                LiveData<Resource<List<ExperienceEntity>>> single =
                        experienceViewModel.getExperiences(authorId, Arrays.asList(experienceIds));
                // The shared observer is not attached to the single-id data, so while this query
                // runs the list, progress bar and error text are left as they are.
                single.observe(this, listResource -> {
                            Log.d(TAG, "onCreate: " + listResource);
                            // No match for the single id once it has loaded: fall back, once, to
                            // the author's full list only if the whitelist flag allows it,
                            // otherwise the screen stays empty.
                            if (listResource.data == null ||
                                    listResource.data.isEmpty()) {
                                // Empty data still loading is skipped, so an empty cache read
                                // during the load does not trigger the fallback early.
                                if (listResource.status != Status.LOADING && getResources().getBoolean(R.bool.whitelist_author_experiences_when_they_do_not_match_any_filter)) {
                                    // Removing this observer first stops later emissions of the
                                    // single-id data from starting the fallback again.
                                    single.removeObservers(this);
                                    experienceViewModel.getAllExperiences(authorId)
                                            .observe(this, observer);
                                }
                            } else {
                                // A match opens the story only after a successful load, not on
                                // cached rows during loading or on an error. Finishing keeps this
                                // empty list out of the back stack.
                                if (listResource.status == Status.SUCCESS) {
                                    Intent intent = new Intent(this,
                                            StoryActivity.class)
                                            .putExtra("authorId", authorId)
                                            .putExtra("experienceId", experienceIds[0]);

                                    startActivity(intent);
                                    this.finish();
                                }
                            }
                        });
            } else {
                // With several ids the list is limited to them; here nothing falls back when none
                // match.
                experienceViewModel.getExperiences(authorId, Arrays.asList(experienceIds))
                        .observe(this, observer);
            }
        } else {
            // An empty array means no filter, so every experience of the author is listed.
            experienceViewModel.getAllExperiences(authorId).observe(this, observer);
        }
    }
}
