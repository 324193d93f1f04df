/*
 * Shows one day's duty-status log: a graph of the day's logs, annotations, restart and rest lines,
 * and a list of entries below it. The date comes in through the fragment arguments and is handed
 * to DailyLogPresenter in onCreate. The presenter loads everything and calls back the view methods
 * here. Taps on list rows and the add menu item open the annotation or status-change screens for a
 * result. Any returning result makes the presenter reload the whole day. Views are bound with
 * ButterKnife in onCreateView, so graphGrid can be null before binding or after unbinding, and
 * every graph call checks for that.
 */
package com.brirario.my20.features.dailyLogs.logs;

import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.R;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.my20.features.annotations.AnnotationActivity;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.features.statusChange.StatusChangeActivity;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.DateUtils;
import com.brirario.timesheetgraphapi.GraphGrid;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DailyLogFragment extends BaseFragment implements DailyLogContract.View, RealmChangeListener<Realm>, DailyDataAdapter.DailyDataAdapterListener {

    //Butterknife
    @BindView(R.id.recyclerLogs)
    RecyclerView recyclerLogs;

    @BindView(com.brirario.my20.android2.R.id.chart)
    GraphGrid graphGrid;

    @BindView(R.id.dailyLogLayoutRestart)
    View containerRestart;

    @BindView(R.id.dailyLogRestartTypeText)
    TextView restartTypeText;

    @BindView(R.id.viewProgress)
    View viewProgress;

    @BindView(R.id.empty_log_view)
    EmptyContentView emptyContent;

    /**
     * Day key read from the "date" argument; passed to the presenter and to every started screen,
     * and parsed with DateUtils.parseYDM before each graph draw.
     */
    String date;

    DailyDataAdapter adapter;

    DailyLogPresenter presenter;


    /**
     * Use this factory rather than the constructor: onCreate reads
     * getArguments().getString("date") unguarded, so a fragment built without arguments fails
     * there.
     */
    public static DailyLogFragment newInstance(final String date) {
        DailyLogFragment fragment = new DailyLogFragment();

        final Bundle arguments = new Bundle();
        arguments.putString("date", date);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before onViewCreated and onResume, which call straight into it.
        presenter = DailyLogFactory.buildPresenter(this, new Geocoder(getContext(), Locale.getDefault()));

        // The date is given to the presenter before any load, because loadData queries the
        // repository by it.
        date = getArguments().getString("date");
        presenter.setDate(date);
        // Without this the fragment's menu and its add-annotation item are never shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dailylog_form, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item is handled here; every item still goes on to the superclass, whose
        // return value is used.
        if (item.getItemId() == R.id.action_add_new) {
            presenter.onAddAnnotationClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_dailylog_logs, container, false);

        // The binder is kept in the inherited unbinder field; binding fills the @BindView fields,
        // and unbinding sets them back to null.
        unbinder = ButterKnife.bind(this, rootView);

        // The list scrolls with its parent instead of by itself, and fixed size lets data changes
        // skip a re-measure of the RecyclerView.
        recyclerLogs.setNestedScrollingEnabled(false);
        recyclerLogs.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerLogs.setHasFixedSize(true);

        // The adapter starts empty; rows arrive later through updateDailyData once the presenter's
        // load finishes.
        adapter = new DailyDataAdapter(new ArrayList<>(), this);
        recyclerLogs.setAdapter(adapter);

        return rootView;
    }


    @Override
    public void onAnnotationClicked(final String id) {
        Intent intent = new Intent(getActivity(), AnnotationActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("annotation_id", id);
        startActivityForResult(intent, Constants.Requests.Annotations);
    }


    @Override
    public void onLogClicked(final String id, final Boolean isEditable) {
        // Non-editable logs ignore the tap. isEditable is a Boolean that gets unboxed, so a null
        // value throws here.
        if (!isEditable) return;
        Intent intent = new Intent(getActivity(), StatusChangeActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("log_id", id);
        startActivityForResult(intent, Constants.Requests.EditStatus);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First load of the day, run once the bound views exist, since the presenter's callbacks
        // touch them.
        presenter.init();
    }

    @Override
    public void onResume() {
        super.onResume();

        clearFocus();
        // The restart banner is re-evaluated on every resume, so it reflects the current time
        // after the screen comes back.
        presenter.fetchRestartRule();
    }

    @Override
    public void presentRestartRule(final int hours) {
        containerRestart.setVisibility(View.VISIBLE);
        // The hours value fills the restart format string, giving text such as the restart type
        // label for 34 hours.
        restartTypeText.setText(String.format(getString(R.string.home_logs_restart_format), hours));
    }

    @Override
    public void hideRestartRule() {
        containerRestart.setVisibility(View.GONE);
    }

    @Override
    public void updateDailyData(final List<DataDailyWrapper> dataDaily) {

        // Hands the finished, sorted rows to the adapter and swaps the empty view for the list.
        adapter.setData(dataDaily);
        recyclerLogs.setVisibility(View.VISIBLE);
        emptyContent.setVisibility(View.GONE);
    }

    @Override
    public void presentDailyLogFailed() {
        recyclerLogs.setVisibility(View.GONE);
        emptyContent.showEmpty();
    }

    @Override
    public void onDestroy() {

        // Drops all pending presenter subscriptions first, so no callback reaches this fragment
        // once it is gone.
        presenter.clean();

        if (graphGrid != null) {
            graphGrid.clean();
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a started screen triggers a full reload, whatever the request or
        // result code.
        presenter.init();
    }

    @Override
    public void goToNewAnnotation(final String date) {

        // Starts a new annotation for the date the presenter passes back, not necessarily the
        // field value.
        final Intent intent = new Intent(getActivity(), AnnotationActivity.class);
        intent.putExtra("date", date);
        Timber.d("GGRAPH date dailyLog annotation: %s", date);
        startActivityForResult(intent, Constants.Requests.Annotations);
    }

    @Override
    public void presentLogsInGraph(final List<LogView> logViews) {
        if (graphGrid != null) {
            // Each draw sets the graph's day first, so times are placed against the shown day.
            // This is repeated in every graph method, which can be called in any order.
            graphGrid.setDate(DateUtils.parseYDM(date));
            graphGrid.drawLogs(logViews);
        }
    }

    @Override
    public void presentAnnotationsInGraph(final List<Annotation> annotations) {
        if (graphGrid != null) {
            graphGrid.setDate(DateUtils.parseYDM(date));
            graphGrid.drawAnnotations(annotations);
        }
    }

    @Override
    public void presentRestartDateInGraph(final Date restartDate) {
        if (graphGrid != null) {
            graphGrid.setDate(DateUtils.parseYDM(date));
            graphGrid.drawRestartLine(restartDate);
        }
    }

    @Override
    public void hideRestMomentLine() {
        // Hiding reuses the drawing path with a fixed date from parseYDM("1-1-1") rather than a
        // separate clear call, so it inherits the graphGrid null check.
        presentRestMomentInGraph(DateUtils.parseYDM("1-1-1"));
    }

    @Override
    public void presentRestMomentInGraph(final Date restMoment) {
        if (graphGrid != null) {
            graphGrid.setDate(DateUtils.parseYDM(date));
            graphGrid.drawRestMomentLine(restMoment);
        }
    }

    @Override
    public void leaveScreen() {
        // Called when the day's logs come back null. It shows a toast and finishes the whole host
        // activity, not just this fragment.
        Toast.makeText(getContext(), R.string.daily_log_loading_fail_msg, Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    @Override
    public void onChange(@NonNull final Realm element) {

        Log.d("RANDOM", "onChange: realm");
    }
}
