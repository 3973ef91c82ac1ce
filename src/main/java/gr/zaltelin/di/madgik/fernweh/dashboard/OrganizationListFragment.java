/*
 * Shows a list of organizations from a view model: either those whose ids came with the hosting
 * activity's intent, or all of them. Tapping a row opens an organization screen. onCreate
 * subscribes once for the fragment's whole life. onCreateView creates the adapter, progress bar
 * and error text that the observer writes to. The observer touches these fields with no null
 * check, so it depends on LiveData delivering only after the view exists.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.dashboard.adapters.OrganizationListAdapter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.OrganizationViewModel;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class OrganizationListFragment extends Fragment {

	private static final String TAG = OrganizationListFragment.class.getSimpleName();

	private OrganizationListAdapter organizationListAdapter;
	private ProgressBar progressBar;
	private TextView textViewError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Rows are submitted whenever data is present, whatever the status, so rows that arrive
		// with a loading or error status still appear.
		Observer<Resource<List<OrganizationEntity>>> onResponse = resource -> {
			Log.d(TAG, "onCreate: onResponse" + resource);
			if (Objects.nonNull(resource.data)) {
				organizationListAdapter.submitList(resource.data);
			}
			switch (resource.status) {
				case ERROR:
					progressBar.setVisibility(View.INVISIBLE);
					String errorText = "Error: " + resource.message;
					// With rows already on screen, the error is only a toast so the list stays
					// visible; an empty list shows it in the error text instead.
					if (organizationListAdapter.getItemCount() > 0) {
						Toast.makeText(getActivity(), errorText, Toast.LENGTH_SHORT).show();
					} else {
						textViewError.setText(errorText);
						textViewError.setVisibility(View.VISIBLE);
					}
					break;
				case LOADING:
					// The spinner appears only when nothing is shown yet; a refresh over existing
					// rows runs without it.
					if (organizationListAdapter.getItemCount() == 0) {
						progressBar.setVisibility(View.VISIBLE);
					}
					if (textViewError.getVisibility() != View.INVISIBLE) {
						textViewError.setVisibility(View.INVISIBLE);
					}
					break;
				case SUCCESS:
					progressBar.setVisibility(View.INVISIBLE);
					if (textViewError.getVisibility() != View.INVISIBLE) {
						textViewError.setVisibility(View.INVISIBLE);
					}
					break;
			}
		};

		// A missing extra gives null here, which falls through to loading every organization.
		String[] organizationIds = getActivity().getIntent().getStringArrayExtra("ORGANIZATIONS_TAG");
		Log.d(TAG, "onCreate: organizationIds=" + Arrays.toString(organizationIds));

		OrganizationViewModel organizationViewModel = ViewModelProviders.of(this).get(OrganizationViewModel.class);
		if (Objects.nonNull(organizationIds)) {
			// The subscription is tied to the fragment, not its view, so it survives view
			// re-creation and is not added twice.
			organizationViewModel.getOrganizations(Arrays.asList(organizationIds)).observe(this, onResponse);
		} else {
			organizationViewModel.getAllOrganizations().observe(this, onResponse);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_organizationlist, container, false);

		// The adapter outlives the view: a view made again without onCreate gets the rows that
		// the observer has already delivered, which it does not send again.
		if (organizationListAdapter == null) {
			organizationListAdapter = new OrganizationListAdapter();
		}
		// The listener is set again on each view creation, and it starts nothing once the fragment
		// has no context.
		organizationListAdapter.setOnItemClickListener(organization -> {
			Context context = getContext();
			if (Objects.nonNull(context)) {
				Intent intent = new Intent(context, OrganizationActivity.class).putExtra("ORGANIZATION_TAG", organization.getId());
				context.startActivity(intent);
			}
		});

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		mLayoutManager.setOrientation(RecyclerView.VERTICAL);

		RecyclerView mRecyclerView = v.findViewById(R.id.recyclerview_organizations);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(organizationListAdapter);

		progressBar = v.findViewById(R.id.progress_bar);
		progressBar.setIndeterminate(true);

		textViewError = v.findViewById(R.id.text_view_error);

		return v;
	}
}
