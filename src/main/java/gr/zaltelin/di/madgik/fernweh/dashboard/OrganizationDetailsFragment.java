/*
 * Shows the description of the organization named in the host activity's intent, with a spinner
 * while it loads and error text when nothing could be loaded. All setup happens in onCreateView.
 * The view model is looked up for this fragment, and the observer is bound to the view's
 * lifecycle, so it stops with the view and is registered again for each new view.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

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
import androidx.lifecycle.ViewModelProviders;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.OrganizationViewModel;

import java.util.Collections;

public class OrganizationDetailsFragment extends Fragment {
    private static final String TAG = "OrganizationDetailsFragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_organization_details, container,
                false);
        TextView textView = rootView.findViewById(R.id.textview_organization_description);
        TextView errorTextView = rootView.findViewById(R.id.text_view_error);
        // The tag is read from the host activity's intent under the same key OrganizationActivity
        // uses, so both show the same organization.
        String organizationTag = getActivity().getIntent().getStringExtra(OrganizationActivity.ORGANIZATION_TAG);

        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);

        // The view model is scoped to this fragment, separate from the one the activity holds.
        OrganizationViewModel organizationViewModel =
                ViewModelProviders.of(this).get(OrganizationViewModel.class);
        organizationViewModel.getOrganizations(Collections.singletonList(organizationTag))
                .observe(getViewLifecycleOwner(), listResource -> {
                    if (listResource.data != null) {
                        // Reads the first entry, the one for the single requested tag. A null
                        // description leaves the text already shown.
                        OrganizationEntity entity = listResource.data.get(0);
                        if (textView != null && entity.getDescription() != null) {
                            textView.setText(entity.getDescription());
                        }
                    }

                    switch (listResource.status) {
                        case ERROR:
                            // The inline error appears only when there is no data to show, while
                            // the toast below appears on every error, with or without data.
                            if (listResource.data == null) {
                                errorTextView.setText("Error: " + listResource.message);
                                errorTextView.setVisibility(View.VISIBLE);

                            }
                            progressBar.setVisibility(View.INVISIBLE);

                            Toast.makeText(getActivity(),
                                    "Error: " + listResource.message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case LOADING:
                            // The spinner shows only while nothing is loaded yet, so cached text
                            // is not covered during a refresh.
                            if (listResource.data == null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            // A new load hides the error text left by an earlier failure.
                            if (errorTextView.getVisibility() != View.INVISIBLE) {
                                errorTextView.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case SUCCESS:
                            if (errorTextView.getVisibility() != View.INVISIBLE) {
                                errorTextView.setVisibility(View.INVISIBLE);
                            }
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                    }
                });

        return rootView;
    }
}
