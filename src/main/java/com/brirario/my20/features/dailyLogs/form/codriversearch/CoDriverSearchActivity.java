/*
 * Screen where the user picks a co-driver from a searchable list or creates one, and the chosen id
 * is returned to the caller. onCreate builds the adapter and views, then asks the presenter to
 * load, and the presenter calls back through the View methods. Text from the SearchView goes to
 * presenter.queryDriver. Tapping a row and saving a new driver both end in setResultOkWith and
 * then closing the screen.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirario.my20.R;
import com.brirario.my20.common.views.EmptyContentView;
import com.brirario.my20.features.base.ButterActivity;
import com.brirario.my20.features.dailyLogs.form.codriversearch.createdialog.CoDriverCreateDialog;
import com.brirario.my20.models.logs.CoDriver;

import io.realm.Realm;

import java.util.List;

public class CoDriverSearchActivity extends ButterActivity implements
        CoDriverSearchContract.View,
        CoDriverSearchAdapter.CoDriverSearchListener,
        CoDriverCreateDialog.CoDriverCreateListener {

    public static final String DRIVER_ID = "my20.DRIVER_ID";
    private static final String FILLED_LIST_KEY = "my20.FILLED_LIST_KEY";
    @BindView(R.id.search_view) SearchView searchDriver;
    @BindView(R.id.co_driver_list) RecyclerView coDriverRecycler;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.empty_content) EmptyContentView emptyContentView;
    private Realm uiRealm;
    private CoDriverSearchContract.Presenter presenter;
    private CoDriverSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_co_driver_search);
        setupToolbar();
        setToolbarTitle(getString(R.string.daily_log_form_fragment_label_co_driver_prompt));

        searchAdapter = new CoDriverSearchAdapter(this);

        setupView();
        setupPresenter();
        presenter.fetchCoDrivers(hasFirstTimeLoadedContent(savedInstanceState));
    }

    /**
     * True on a fresh start, or when the restored state recorded an empty list. For example, after
     * a rotation with 5 items FILLED_LIST_KEY was saved as true, so this returns false and the
     * presenter skips the full fetch and only resumes listening to queries.
     */
    private boolean hasFirstTimeLoadedContent(Bundle savedInstanceState) {
        return savedInstanceState == null || !savedInstanceState.getBoolean(FILLED_LIST_KEY);
    }

    private void setupPresenter() {
        // This Realm instance is held for the activity's lifetime and closed in onDestroy.
        uiRealm = Realm.getDefaultInstance();
        presenter = CoDriverFactory.newPresenterInstance(this);
    }

    private void setupView() {
        // Defaults to canceled, so leaving without a choice reports no driver id.
        setResult(Activity.RESULT_CANCELED);

        coDriverRecycler.setLayoutManager(new LinearLayoutManager(this));
        coDriverRecycler.addItemDecoration(setupDivider());
        coDriverRecycler.setAdapter(searchAdapter);

        // Typing stays blocked until the presenter calls enableSearch, once the first load
        // completes or query listening resumes.
        searchDriver.setInputType(InputType.TYPE_NULL);
        // Both a submitted query and every text change send a query; returning false leaves the
        // SearchView its default handling.
        searchDriver.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                CoDriverSearchActivity.this.presenter.queryDriver(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                CoDriverSearchActivity.this.presenter.queryDriver(newText);
                return false;
            }
        });
    }

    @NonNull
    private DividerItemDecoration setupDivider() {
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.light_divider);
        // If the drawable lookup returns null, the divider keeps the drawable it was created with.
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        return divider;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the current search text on each resume; the presenter ignores an empty string, so
        // an unfiltered list stays as shown.
        presenter.updateQueriedList(searchDriver.getQuery().toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Records whether the list had rows, so the next onCreate can skip the full reload through
        // hasFirstTimeLoadedContent.
        outState.putBoolean(FILLED_LIST_KEY, searchAdapter.getItemCount() > 0);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.add_new_driver_button)
    public void onAddNewDriverClick() {
        CoDriverCreateDialog.showCreateDialog(getSupportFragmentManager());
    }

    @Override
    public void enableSearch() {
        searchDriver.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void showCoDriverErrorMessage() {
        // The empty-content view serves as the error display, both for a failed load and for a
        // result with no items.
        emptyContentView.showEmpty();
    }

    @Override
    public void hideCoDriverErrorMessage() {
        emptyContentView.hideEmpty();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showCoDrivers(List<CoDriver> results) {
        // Replaces the adapter's whole list rather than appending to it.
        searchAdapter.add(results);
    }

    @Override
    public void onItemClicked(int driverId) {
        // The result must be set before closing, because the caller reads the id from the returned
        // intent under DRIVER_ID.
        setResultOkWith(driverId);
        super.onBackPressed();
    }

    @Override
    public void onCancel() {
        Toast.makeText(this, R.string.canceled, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int driverId) {
        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        setResultOkWith(driverId);
        super.onBackPressed();
    }

    private void setResultOkWith(int driverId) {
        Intent data = new Intent();
        data.putExtra(DRIVER_ID, driverId);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen like back, so the result stays canceled unless
        // a driver was already chosen.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // uiRealm is set only in setupPresenter, so the check covers teardown before that point.
        if (uiRealm != null) {
            uiRealm.close();
        }
        super.onDestroy();
    }
}
