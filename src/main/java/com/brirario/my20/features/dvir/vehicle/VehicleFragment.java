/*
 * Shows the inspection report handed to newInstance as a vehicle card list through DVIRsAdapter.
 * onViewCreated wraps the report in a list of one, which stays empty when no report was given. It
 * then installs a click listener that does nothing and attaches a vertical layout manager.
 * onResume refreshes the adapter, so changes made to the same report object while the fragment was
 * paused are shown again.
 */
package com.brirario.my20.features.dvir.vehicle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class VehicleFragment extends BaseFragment {
    @BindView(R.id.recyclerDVIR)
    RecyclerView recyclerDVIRs;

    /**
     * Set only through newInstance; it is shared by reference with the adapter's list.
     */
    VehicleInspectionReport dvir;
    List<VehicleInspectionReport> DVIRs;

    // subscriptions
    Subscription mSaveDVIRJsonSubscription;

    DVIRsAdapter adapterDVIR;
    DVIRsAdapter.DVIRAdapterListener listenerDVIR;

    public static VehicleFragment newInstance(VehicleInspectionReport dvir) {
        VehicleFragment f = new VehicleFragment();
        f.dvir = dvir;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dvir_vehicle, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DVIRs = new ArrayList<>();
        // The list holds this one report, or nothing when it was not set.
        if (dvir != null) {
            DVIRs.add(dvir);
        }

        // Card clicks are accepted but ignored by this screen.
        listenerDVIR = (view1, position) -> {};

        // Keeps this list out of nested scrolling with any scrolling parent.
        recyclerDVIRs.setNestedScrollingEnabled(false);

        recyclerDVIRs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerDVIRs.setHasFixedSize(false);
        adapterDVIR = new DVIRsAdapter(listenerDVIR, getContext(), DVIRs);

        recyclerDVIRs.setAdapter(adapterDVIR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe to call here because onViewCreated, which creates the adapter, runs before
        // onResume.
        adapterDVIR.notifyDataSetChanged();
        clearFocus();
    }
}
