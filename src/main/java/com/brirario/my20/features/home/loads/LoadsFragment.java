/*
 * Shows three lists of loads in one RecyclerView, switched by three tabs: the first and third use
 * HomeExecutedLoadsAdapter, and the middle one uses HomeLoadsAdapter plus a filter menu. Each tab
 * keeps its own list and page counter in fields. Selecting a tab builds a new adapter over that
 * tab's list and fetches if the list is empty. Scrolling to the last row fetches the next page,
 * and pull-to-refresh or fetchLoads resets all three lists. Each fetch method returns early unless
 * its tab is selected, so only the visible list is requested. Results from the filter, acceptance
 * and execution screens come back through onActivityResult, which either resets lists or opens a
 * route on the host HomeActivity.
 */
package com.brirario.my20.features.home.loads;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fonfon.kgeohash.GeoHash;
import com.google.android.material.tabs.TabLayout;
import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.features.home.HomeActivity;
import com.brirario.my20.features.home.loads.loadExecution.LoadAcceptance;
import com.brirario.my20.features.home.loads.loadExecution.LoadExecution;
import com.brirario.my20.models.goload.BasicLoad;
import com.brirario.my20.network.api.LoadsService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.rx.NetworkObserver;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import timber.log.Timber;

/**
 * The fragment is its own LoadsAdapterListener, so row clicks and route requests from every
 * adapter it creates come back to onLoadsClicked and goToRoute.
 */
public class LoadsFragment extends BaseFragment implements HomeLoadsAdapter.LoadsAdapterListener {

    public static final String DELIVERY = "delivery";
    public static final String POSITION = "pos";
    public static final String RESULT_STATE = "state";
    public static final String TYPEVIEW = "typeView";
    /**
     * These tab positions match the order in which onViewCreated adds the tabs, and they are
     * compared with getSelectedTabPosition throughout.
     */
    public static final int TAB_LOAD = 0;
    public static final int TAB_GO_LOAD = 1;
    public static final int TAB_HISTORY = 2;
    /**
     * This is used as a request code: a result for it refetches everything through fetchLoads.
     */
    public static final int RESULT_CODE = 10001;
    @BindView(R.id.tabBar)
    TabLayout tabBar;
    @BindView(R.id.recyclerLoads)
    RecyclerView recyclerLoads;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swipeScrollView)
    SwipeRefreshLayout swipeScrollView;
    LoadsService loadsService;
    /**
     * The subscriptions are kept so onPause can cancel requests that are still in flight.
     */
    Subscription mLoadsSubscription, mGoLoadsSubscription, mHistoryLoadsSubscription;
    HomeLoadsAdapter.LoadsAdapterListener listener;
    /**
     * The adapter is replaced on every tab selection; network callbacks notify whichever adapter
     * is current when they arrive.
     */
    RecyclerView.Adapter adapter;
    /**
     * There is one list per tab, and each adapter is built over the same instance, so addAll and
     * clear show up after notifyDataSetChanged.
     */
    private List<BasicLoad> deliveries, godeliveries, historydeliveries;
    private List<BasicLoad> newDeliveries;
    /**
     * Each counter holds the last page requested for its tab. It is incremented before a scroll
     * fetch and stepped back on error or on cancel in onPause.
     */
    private int pageLoad = 0, pageGoLoad = 0, pageHistoryLoad = 0;
    private boolean stopCall = false;
    /**
     * These are the filter values sent to and read back from GoloadFiltersActivity. The defaults
     * here match the defaults used when reading its result, and a latitude or longitude of 0.0
     * means no filter location.
     */
    private int sortByOption = 1;
    private Double minRateOption = 0.0;
    private Double filterLat = 0.0;
    private Double filterLon = 0.0;
    private boolean filterSortByDirection = true;

    public static LoadsFragment newInstance() {
        LoadsFragment fragment = new LoadsFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_loads, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener = this;

        // The tabs are added in the same order as TAB_LOAD, TAB_GO_LOAD and TAB_HISTORY.
        tabBar.addTab(tabBar.newTab().setText(R.string.load));
        tabBar.addTab(tabBar.newTab().setCustomView(R.layout.view_goload_tab_icon));
        tabBar.addTab(tabBar.newTab().setText(R.string.history));
        deliveries = new ArrayList<>();
        godeliveries = new ArrayList<>();
        historydeliveries = new ArrayList<>();

        recyclerLoads.setNestedScrollingEnabled(false);
        recyclerLoads.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerLoads.setHasFixedSize(true);

        // The first tab's list is shown before any tab selection event arrives.
        adapter = new HomeExecutedLoadsAdapter(deliveries, listener, getContext(), false);
        recyclerLoads.setAdapter(adapter);
        tabBar.setTabMode(TabLayout.MODE_FIXED);
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing stopCall lets the newly selected tab page again even if another tab had
                // reached its end.
                adapter = null;
                stopCall = false;
                switch (tab.getPosition()) {
                    case TAB_LOAD:
                        // The filter menu is shown only while TAB_GO_LOAD is selected.
                        setHasOptionsMenu(false);
                        adapter = new HomeExecutedLoadsAdapter(deliveries, listener, getContext(), false);
                        adapter.notifyDataSetChanged();
                        recyclerLoads.setAdapter(adapter);
                        // A fetch happens only for an empty list, so switching back to a tab keeps
                        // its loaded pages and its page counter.
                        if (deliveries.size() == 0) {
                            callLoads(pageLoad);
                        }
                        break;
                    case TAB_GO_LOAD:
                        setHasOptionsMenu(true);
                        adapter = new HomeLoadsAdapter(godeliveries, listener, getContext());
                        adapter.notifyDataSetChanged();
                        recyclerLoads.setAdapter(adapter);
                        if (godeliveries.size() == 0) {
                            callGoLoads(pageGoLoad);
                        }
                        break;
                    case TAB_HISTORY:
                        setHasOptionsMenu(false);
                        adapter = new HomeExecutedLoadsAdapter(historydeliveries, listener, getContext(), true);
                        adapter.notifyDataSetChanged();
                        recyclerLoads.setAdapter(adapter);
                        if (historydeliveries.size() == 0) {
                            callHistoryLoads(pageHistoryLoad);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        loadsService = ServiceFactory.createService(LoadsService.class);

        // Pull-to-refresh empties all three lists and resets every page to 0. callLoadsServices
        // then refetches only the selected tab, because the other fetch methods return early.
        swipeScrollView.setOnRefreshListener(() -> {
            deliveries.clear();
            godeliveries.clear();
            historydeliveries.clear();
            adapter.notifyDataSetChanged();
            pageGoLoad = 0;
            pageHistoryLoad = 0;
            pageLoad = 0;
            callLoadsServices();
        });

        recyclerLoads.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int count = recyclerView.getLayoutManager().getItemCount();
                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();


                // For example, with 20 rows and row 19 as the last visible row, 19 + 1 == 20
                // triggers the next page. Setting refreshing to true first makes later scroll
                // events fail the isRefreshing check until the request finishes.
                if (!swipeScrollView.isRefreshing() && lastPosition + 1 == count && !stopCall) {
                    swipeScrollView.setRefreshing(true);
                    switch (tabBar.getSelectedTabPosition()) {
                        case TAB_LOAD:
                            // The pre-increment requests the page after the last one, so page 0
                            // becomes 1. The error callback steps it back.
                            callLoads(++pageLoad);
                            break;
                        case TAB_GO_LOAD:
                            callGoLoads(++pageGoLoad);
                            break;
                        case TAB_HISTORY:
                            callHistoryLoads(++pageHistoryLoad);
                            break;
                    }
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_filter:
                // The current filter state is sent under request code 2, which onActivityResult
                // reads back.
                Intent i = new Intent(getContext(), GoloadFiltersActivity.class);
                i.putExtra("lat", filterLat);
                i.putExtra("lon", filterLon);
                i.putExtra("sortBy", sortByOption);
                i.putExtra("sortByDirection", filterSortByDirection);
                i.putExtra("minRate", minRateOption);
                startActivityForResult(i, 2);

                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The branches are chosen by request code: RESULT_CODE refetches all, 2 is the filter
        // screen, and 4 and 3 are the acceptance and execution screens opened from onLoadsClicked.
        if (requestCode == RESULT_CODE) {
            fetchLoads();
        } else if (requestCode == 2 && data != null) {
            sortByOption = data.getIntExtra("sortBy", 1);
            filterSortByDirection = data.getBooleanExtra("sortByDirection", true);
            filterLat = data.getDoubleExtra("lat", 0.0);
            filterLon = data.getDoubleExtra("lon", 0.0);
            minRateOption = data.getDoubleExtra("minRate", 0.0);
            // Only the second tab's list is reset, since the filter menu exists only on that tab
            // and callLoadsServices fetches only the selected tab.
            godeliveries.clear();
            pageGoLoad = 0;
            callLoadsServices();
        } else if ((requestCode == 4 || requestCode == 3) && resultCode == 2) {
            deliveries.clear();
            pageLoad = 0;
            godeliveries.clear();
            pageGoLoad = 0;
            tabBar.getTabAt(0).select();
            if (requestCode == 3) {
                callLoadsServices();
            }
        } else if ((requestCode == 4 || requestCode == 3) && resultCode == 3) {
            showRoute(data.getStringExtra("geohash"), data.getStringExtra("destination_geohash"));
        }
    }

    /**
     * The three calls can be made in any order, since at most the one matching the selected tab
     * does any work.
     */
    private void callLoadsServices() {
        callLoads(pageLoad);
        callGoLoads(pageGoLoad);
        callHistoryLoads(pageHistoryLoad);
    }

    private void callLoads(int page) {
        if (tabBar.getSelectedTabPosition() != TAB_LOAD) {
            return;
        }
        showLoader();

        // The device location is used only when both coordinates are nonzero. Any exception while
        // reading it leaves lat and lon null, and a set filter location then overrides either
        // case.
        Float lat = null;
        Float lon = null;
        try {
            if (ElectronicDeviceManagerKt.getLocation().component1() != 0f && ElectronicDeviceManagerKt.getLocation().component2() != 0f) {
                lat = ElectronicDeviceManagerKt.getLocation().component1();
                lon = ElectronicDeviceManagerKt.getLocation().component2();
            }
        } catch (Exception ex) {

        }

        if (filterLat != 0.0 && filterLon != 0.0) {
            lat = new Float(filterLat);
            lon = new Float(filterLon);
        }

        // The subscription is stored so onPause can cancel it.
        mLoadsSubscription =
                createNetworkObservableNoProgress(
                        loadsService
                                .getDispatchedLoads(page, lat, lon)
                ).subscribe(new NetworkObserver<List<BasicLoad>>() {
                    @Override
                    public void onNext(List<BasicLoad> deliveries) {
                        // A null or empty page sets stopCall, which blocks scroll paging until a
                        // later response brings rows or another tab is selected.
                        stopCall = !(deliveries != null && deliveries.size() > 0);
                        // Each page is appended to the list, so pages accumulate until a reset
                        // clears the list.
                        if (deliveries != null) {
                            LoadsFragment.this.deliveries.addAll(deliveries);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        hideLoader();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The pre-increment from the scroll listener is undone so the same page is
                        // requested on the next scroll; page 0 is never decremented.
                        if (page > 0) pageLoad--;
                        hideLoader();
                    }
                });
    }


    /**
     * The origin geohash is decoded to a latitude and longitude. Without a destination, null
     * coordinates are passed for it. The host activity must be a HomeActivity for the cast to
     * succeed.
     */
    private void showRoute(String geohash, String destinationGeohash) {
        Location location = new GeoHash(geohash).toLocation();

        Double lat1 = location.getLatitude();
        Double lng1 = location.getLongitude();
        Double lat2 = null;
        Double lng2 = null;

        if (destinationGeohash != null) {
            Location destinationLocation = new GeoHash(destinationGeohash).toLocation();

            lat2 = destinationLocation.getLatitude();
            lng2 = destinationLocation.getLongitude();
        }


        ((HomeActivity) getActivity()).gotoRoute(lat1, lng1, lat2, lng2);
    }

    /**
     * This follows the same flow as callLoads, and also sends the minimum rate, the sort label and
     * the direction: true sends "ASC" and false sends "DESC".
     */
    private void callGoLoads(int page) {
        if (tabBar.getSelectedTabPosition() != TAB_GO_LOAD) {
            return;
        }
        showLoader();

        Float lat = null;
        Float lon = null;
        try {
            if (ElectronicDeviceManagerKt.getLocation().component1() != 0f && ElectronicDeviceManagerKt.getLocation().component2() != 0f) {
                lat = ElectronicDeviceManagerKt.getLocation().component1();
                lon = ElectronicDeviceManagerKt.getLocation().component2();
            }
        } catch (Exception ex) {

        }

        if (filterLat != 0.0 && filterLon != 0.0) {
            lat = new Float(filterLat);
            lon = new Float(filterLon);
        }

        mGoLoadsSubscription =
                createNetworkObservableNoProgress(
                        loadsService
                                .getLoads(page, lat, lon, true, minRateOption, sortByTextOption(), filterSortByDirection ? "ASC": "DESC")
                ).subscribe(new NetworkObserver<List<BasicLoad>>() {
                    @Override
                    public void onNext(List<BasicLoad> deliveries) {
                        // An empty or null page stops scroll paging, as in callLoads.
                        stopCall = !(deliveries != null && deliveries.size() > 0);
                        if (deliveries != null) {
                            LoadsFragment.this.godeliveries.addAll(deliveries);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        hideLoader();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The scroll pre-increment is undone so the failed page is retried on the
                        // next scroll.
                        if (page > 0) pageGoLoad--;
                        hideLoader();
                    }
                });
    }

    /**
     * The numeric sort choice is mapped to the label sent to the server. For example, 3 gives
     * "Pickup Date", and any value outside 1–4 gives "Last Chance".
     */
    private String sortByTextOption() {
        switch (sortByOption) {
            case 2:
                return "Length of Haul";
            case 3:
                return "Pickup Date";
            case 4:
                return "Shipper Rating";
            case 1:
                return "Deadhead";
        }

        return "Last Chance";
    }

    /**
     * This follows the same flow as callLoads, appending to the history list and sending no filter
     * values.
     */
    private void callHistoryLoads(int page) {
        if (tabBar.getSelectedTabPosition() != TAB_HISTORY) {
            return;
        }
        showLoader();

        Float lat = null;
        Float lon = null;
        try {
            if (ElectronicDeviceManagerKt.getLocation().component1() != 0f && ElectronicDeviceManagerKt.getLocation().component2() != 0f) {
                lat = ElectronicDeviceManagerKt.getLocation().component1();
                lon = ElectronicDeviceManagerKt.getLocation().component2();
            }
        } catch (Exception ex) {

        }

        if (filterLat != 0.0 && filterLon != 0.0) {
            lat = new Float(filterLat);
            lon = new Float(filterLon);
        }

        mHistoryLoadsSubscription =
                createNetworkObservableNoProgress(
                        loadsService
                                .getHistoryLoads(page, lat, lon)
                ).subscribe(new NetworkObserver<List<BasicLoad>>() {
                    @Override
                    public void onNext(List<BasicLoad> deliveries) {
                        stopCall = !(deliveries != null && deliveries.size() > 0);
                        if (deliveries != null) {
                            LoadsFragment.this.historydeliveries.addAll(deliveries);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        hideLoader();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The scroll pre-increment is undone on failure so the page is requested
                        // again later.
                        if (page > 0) pageHistoryLoad--;
                        hideLoader();
                    }
                });
    }

    /**
     * The null check covers calls made after unbind has cleared the view.
     */
    private void showLoader() {
        if (swipeScrollView != null) {
            swipeScrollView.setRefreshing(true);
        }
    }

    /**
     * Callbacks can arrive after unbind has set swipeScrollView to null, so the failure is caught
     * and logged instead of being thrown.
     */
    private void hideLoader() {
        try {
            swipeScrollView.setRefreshing(false);
        } catch (Exception ex) {
            Timber.d("Swipe failed");
        }
    }

    /**
     * This performs the same reset as pull-to-refresh, and also brings the filter menu's
     * visibility in line with the selected tab.
     */
    public void fetchLoads() {
        deliveries.clear();
        godeliveries.clear();
        historydeliveries.clear();
        adapter.notifyDataSetChanged();
        pageGoLoad = 0;
        pageHistoryLoad = 0;
        pageLoad = 0;
        callLoadsServices();

        setHasOptionsMenu(tabBar.getSelectedTabPosition() == TAB_GO_LOAD);
    }

    @Override
    public void onPause() {
        // For each request still subscribed, the request is cancelled and its page is stepped
        // back, since that page never arrived. A page of 0 stays 0.
        if (mLoadsSubscription != null && !mLoadsSubscription.isUnsubscribed()) {
            mLoadsSubscription.unsubscribe();
            if (pageLoad > 0) pageLoad--;
            hideLoader();
        }

        if (mGoLoadsSubscription != null && !mGoLoadsSubscription.isUnsubscribed()) {
            mGoLoadsSubscription.unsubscribe();
            if (pageGoLoad > 0) pageGoLoad--;
            hideLoader();
        }

        if (mHistoryLoadsSubscription != null && !mHistoryLoadsSubscription.isUnsubscribed()) {
            mHistoryLoadsSubscription.unsubscribe();
            if (pageHistoryLoad > 0) pageHistoryLoad--;
            hideLoader();
        }

        super.onPause();
    }

    @Override
    public void onLoadsClicked(View v, int position) {
        Intent i = null;
        switch (tabBar.getSelectedTabPosition()) {
            case TAB_GO_LOAD:
                godeliveries.get(position).setRead(true);
                adapter.notifyDataSetChanged();
                i = new Intent(getContext(), LoadAcceptance.class);
                i.putExtra("loadId", godeliveries.get(position).getId());
                startActivityForResult(i, 4);
                break;
            case TAB_LOAD:
                i = new Intent(getContext(), LoadExecution.class);
                i.putExtra("loadId", deliveries.get(position).getId());
                startActivityForResult(i, 3);
                break;
            default:
                break;
        }

    }

    @Override
    public void goToRoute(String geohash, String destinationGeohash) {
        showRoute(geohash, destinationGeohash);
    }
}
