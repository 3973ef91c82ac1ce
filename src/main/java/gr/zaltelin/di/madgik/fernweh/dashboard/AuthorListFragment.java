/*
 * Shows a list of authors and opens an author's experiences when a row is tapped. onCreate picks
 * the data source and registers one observer; the source is the author ids passed in the host
 * activity's intent under "AUTHORS_TAG" when present, otherwise every author. That observer feeds
 * rows to the adapter and switches the progress bar and error text by load status. onCreateView
 * builds the adapter, the list and those two views, which the observer relies on. LiveData bound
 * to the fragment delivers only once the fragment is started, which comes after onCreateView.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.dashboard.adapters.AuthorListAdapter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.AuthorViewModel;

import java.util.Arrays;
import java.util.List;

public class AuthorListFragment extends Fragment {
    private static final String TAG = "AuthorListFragment";

    /**
     * The observer reads this adapter's item count to choose between a toast and the inline error,
     * so it has to hold the rows already delivered.
     */
    private AuthorListAdapter authorListAdapter;
    /**
     * Progress bar and error text are looked up again for every new view in onCreateView, so the
     * observer always touches the current view's widgets.
     */
    private ProgressBar progressBar;
    private TextView textViewError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Observer<Resource<List<AuthorEntity>>> observer =
                new Observer<Resource<List<AuthorEntity>>>() {
                    public void onChanged(Resource<List<AuthorEntity>> listResource) {
                        // Rows are submitted before the status is handled, so the item count
                        // checks below already count them. A null data leaves the previous list in
                        // place.
                        if (listResource.data != null) {
                            authorListAdapter.submitList(listResource.data);
                        }
                        switch (listResource.status) {
                            case ERROR: {
                                progressBar.setVisibility(View.INVISIBLE);
                                String errorMessage = "Error: " + listResource.message;
                                // With rows on screen the error goes to a short toast and the list
                                // stays visible; with an empty list it shows as inline text
                                // instead. Example: three cached authors and a failed refresh give
                                // a toast and keep the three rows.
                                if (authorListAdapter.getItemCount() > 0) {
                                    Toast.makeText(
                                            getActivity(),
                                            errorMessage,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    textViewError.setText(errorMessage);
                                    textViewError.setVisibility(View.VISIBLE);
                                }

                                break;
                            }
                            case LOADING: {
                                // The spinner appears only over an empty list, so a refresh over
                                // cached rows does not cover them.
                                if (authorListAdapter.getItemCount() == 0) {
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
                    }
                };

        // This is null when the activity was started without this extra, which makes the fragment
        // fall back to all authors.
        String[] authorIds = getActivity().getIntent().getStringArrayExtra("AUTHORS_TAG");
        // The view model is scoped to this fragment, so it and its data survive configuration
        // changes.
        AuthorViewModel authorViewModel = ViewModelProviders.of(this).get(AuthorViewModel.class);
        if (authorIds != null) {
            // The observer is bound to the fragment's own lifecycle, not its view's, so it is
            // registered once per onCreate and outlives recreated views.
            authorViewModel.getAuthors(Arrays.asList(authorIds)).observe(this, observer);
        } else {
            authorViewModel.getAllAuthors().observe(this, observer);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_author_list, container, false);
        // The adapter outlives the view: a view made again without onCreate gets the rows that
        // the observer has already delivered, which it does not send again.
        if (authorListAdapter == null) {
            authorListAdapter = new AuthorListAdapter();
        }
        // The listener is set again for each view; it fetches the context at click time and drops
        // the click when the fragment is no longer attached.
        authorListAdapter.setOnItemClickListener(entry -> {
            Context context = getContext();
            if (context != null) {
                // The author's id goes under AUTHOR_TAG, which ExperienceListActivity reads as its
                // author id and title.
                Intent intent = new Intent(context,
                        ExperienceListActivity.class)
                        .putExtra(ExperienceListActivity.AUTHOR_TAG, entry.getId());
                context.startActivity(intent);
            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_authors);
        // This tells the RecyclerView that changes to its content do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(authorListAdapter);


        progressBar = rootView.findViewById(R.id.progress_bar);
        // The spinner is indeterminate because no amount of progress is known.
        progressBar.setIndeterminate(true);
        textViewError = rootView.findViewById(R.id.text_view_error);

        return rootView;
    }
}
