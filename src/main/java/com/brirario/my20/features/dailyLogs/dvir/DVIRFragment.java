/*
 * Shows one day's vehicle inspection reports as a vertical list of cards. newInstance stores the
 * day string in the arguments, and onCreate reads it back. onViewCreated loads that day's trips
 * from the logging device on an io thread, collects each trip's reports and hands the list to
 * DVIRsAdapter on the main thread. The empty-content view is hidden only once the loaded list has
 * at least one report. The load's subscription is kept so that onDestroyView can cancel it.
 */
package com.brirario.my20.features.dailyLogs.dvir;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.my20.R;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DVIRFragment extends BaseFragment {

    /**
     * Day to show, read from the arguments in onCreate. It is parsed inside the load, so a string
     * that does not match DateUtils.YYYY_MM_DD makes the load fail, and that failure is only
     * logged.
     */
    String date;

    @BindView(R.id.recyclerDVIR) RecyclerView recyclerDVIRs;
    @BindView(R.id.empty_dvir_view) EmptyContentView emptyContentView;
    /**
     * Reports in trip order, with each trip's pre-trip report before its post-trip one. This same
     * list object is given to the adapter, which removes null entries from it in place.
     */
    List<VehicleInspectionReport> DVIRs;
    DVIRsAdapter.DVIRAdapterListener listenerDVIR;
    DVIRsAdapter adapterDVIR;
    LogsService logsService;
    Subscription mGetDVIRSubscription;

    public DVIRFragment() {}

    /**
     * Use this instead of the bare constructor: onCreate reads the date from getArguments()
     * without a check, so it needs the bundle this method sets.
     */
    public static DVIRFragment newInstance(String date) {
        DVIRFragment fragment = new DVIRFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = this.getArguments().getString("date");
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailylog_dvir, container, false);
        // The returned binder goes into unbinder, which this class does not declare, so it comes
        // from BaseFragment.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shown up front, so the screen reads as empty while loading and stays that way when the
        // day has no reports or the load fails.
        emptyContentView.showEmpty();

        // Card clicks reach this listener, which does nothing with them.
        listenerDVIR = (view1, position) -> {};
        DVIRs = new ArrayList<>();

        recyclerDVIRs.setNestedScrollingEnabled(false);
        recyclerDVIRs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerDVIRs.setHasFixedSize(false);

        // The day's reports are the pre-trip and post-trip DVIRs of its trips, read off the main
        // thread.
        mGetDVIRSubscription = Observable.fromCallable(() -> ElectronicDeviceManager.instance.getLoggingDevice()
                .tripsFor(DateUtils.YYYY_MM_DD.parseDateTime(date)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trips -> {
                    // Example: two trips, the first with both reports and the second with only a
                    // post-trip one, give three items: trip 1 pre, trip 1 post, trip 2 post.
                    for (FormTrip trip : trips) {
                        if (trip.getPreTripDvir() != null) DVIRs.add(trip.getPreTripDvir());
                        if (trip.getPostTripDvir() != null) DVIRs.add(trip.getPostTripDvir());
                    }
                    // The adapter exists only after a successful load, so adapterDVIR is null
                    // until then, and onResume checks for that.
                    adapterDVIR = new DVIRsAdapter(listenerDVIR, getContext(), DVIRs);
                    recyclerDVIRs.setAdapter(adapterDVIR);
                    if (!DVIRs.isEmpty()) {
                        emptyContentView.hideEmpty();
                    }
                }, Timber::e);
    }

    @Override
    public void onResume() {
        super.onResume();
        clearFocus();
        // Redraws the cards on each return to the screen, once a load has set the adapter.
        if (adapterDVIR != null) {
            adapterDVIR.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here keeps a pending load from delivering into a destroyed view. The
        // field is null until a request has started.
        if (mGetDVIRSubscription != null) {
            mGetDVIRSubscription.unsubscribe();
        }
    }
}
