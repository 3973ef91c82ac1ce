package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.dashboard.adapters.StoryListAdapter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Status;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.StoryViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * Lists an organization's stories, or only those whose ids appear in R.array.story_ids. When
 * exactly one id is configured and that story loads successfully, it opens the story directly and
 * closes the host activity.
 */
public class StoryListFragment extends Fragment {
    private static final String TAG = "StoryListFragment";
    private StoryListAdapter storyListAdapter;
    private ProgressBar progressBar;
    private TextView textViewError;

    /**
     * Fragment instances should not take any parameters
     */
    public StoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Options menu callbacks are only delivered to this fragment after this call.
        setHasOptionsMenu(true);

        Activity activity = getActivity();
        // Read from the host activity's intent, so the fragment only works under an activity
        // started with this extra.
        String organizationId = activity.getIntent().getStringExtra("ORGANIZATION_TAG");

        // The observer runs only after onCreateView has assigned the adapter, progress bar and
        // error view. LiveData delivers values only once the owner is started, which is later than
        // view creation.
        Observer<Resource<List<StoryEntity>>> storiesObserver = listResource -> {
            // Data is submitted before the status switch so that the item counts checked below
            // reflect any rows already cached.
            if (listResource.data != null) {
                // Update the cached copy of the storyEntities in the adapter.
                storyListAdapter.submitList(listResource.data);
            }

            switch (listResource.status) {
                case LOADING:
                    // The spinner is shown only for an empty list, so a refresh over cached rows
                    // doesn't cover them.
                    if (storyListAdapter.getItemCount() == 0)
                        progressBar.setVisibility(View.VISIBLE);

                    if (textViewError.getVisibility() != View.INVISIBLE)
                        textViewError.setVisibility(View.INVISIBLE);
                    break;

                case SUCCESS:
                    progressBar.setVisibility(View.INVISIBLE);

                    if (textViewError.getVisibility() != View.INVISIBLE)
                        textViewError.setVisibility(View.INVISIBLE);
                    break;

                case ERROR:
                    progressBar.setVisibility(View.INVISIBLE);

                    String message = "Error: " + listResource.message;
                    // When rows are already shown, an error is only toasted so the list stays
                    // visible. The inline error text is used only when there is nothing to
                    // display.
                    if (storyListAdapter.getItemCount() > 0)
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    else {
                        textViewError.setText(message);
                        textViewError.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        };

        StoryViewModel storyViewModel = ViewModelProviders.of(this).get(StoryViewModel.class);
        String[] storyIdsArr = getResources().getStringArray(R.array.story_ids);
        if (storyIdsArr.length > 0) {
            // With one configured id the list is skipped and the story opens directly. This
            // observer replaces storiesObserver, so no list is drawn on this path unless it falls
            // back below.
            if (storyIdsArr.length == 1) {
                // A single configured story is opened directly
                Activity currentActivity = getActivity();
                LiveData<Resource<List<StoryEntity>>> single = storyViewModel.getStories(organizationId, Arrays.asList(storyIdsArr));
                single.observe(this, listResource -> {
                    // No data, or an empty result, once loaded counts as "no match". The fallback
                    // to all stories happens once, and only when the boolean resource allows it,
                    // otherwise the screen stays blank.
                    if (listResource.data == null || listResource.data.isEmpty()) {
                        if (listResource.status != Status.LOADING && getResources().getBoolean(R.bool.whitelist_organization_stories_when_they_do_not_match_any_filter)) {
                            single.removeObservers(this);
                            storyViewModel.getAllStories(organizationId).observe(this, storiesObserver);
                        }
                    } else if (listResource.status == Status.SUCCESS) {
                        startActivity(new Intent(currentActivity, StoryActivity.class)
                            .putExtra("organizationId", organizationId)
                            .putExtra("storyId", storyIdsArr[0]));
                        // Finishing removes the list screen, so going back from the story leaves
                        // the dashboard entirely.
                        currentActivity.finish();
                    }
                });
            } else {
                // Two or more ids show only the matching stories in the list.
                storyViewModel.getStories(organizationId, Arrays.asList(storyIdsArr)).observe(this, storiesObserver);
            }
        } else {
            // Get all stories of the organization
            storyViewModel.getAllStories(organizationId).observe(this, storiesObserver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_storylist, container, false);

        // The adapter outlives the view: a view made again without onCreate gets the rows that
        // the observer has already delivered, which it does not send again.
        if (storyListAdapter == null) {
            storyListAdapter = new StoryListAdapter();
        }
        // The story's own owner id is passed rather than the intent's organizationId, so taps from
        // the full list still work. The null check covers taps arriving after the fragment is
        // detached.
        storyListAdapter.setOnItemClickListener(storyEntity -> {
            Context context = getContext();
            if (context != null)
                context.startActivity(new Intent(context, StoryActivity.class)
                        .putExtra("organizationId", storyEntity.getOwnerId())
                        .putExtra("storyId", storyEntity.getId()));
        });

        // Use a LinearLayoutManager to position the tiles vertically
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        // Attach everything to the recycler view
        RecyclerView recyclerView = root.findViewById(R.id.storylist_recyclerview);
        // The RecyclerView's own size does not depend on its contents, so item changes skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(storyListAdapter);

        // getting progressbar element
        progressBar = root.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        // getting error element
        textViewError = root.findViewById(R.id.text_view_error);

        return root;
    }
}
