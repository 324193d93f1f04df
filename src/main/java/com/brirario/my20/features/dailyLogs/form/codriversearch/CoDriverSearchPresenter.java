/*
 * Loads co-drivers from the repository and passes results to the view. The constructor gives the
 * repository queryEmitter's publisher, so the results of queryCoDrivers return through that
 * emitter to presentCoDrivers once startListeningQueries has subscribed. An initial load fetches
 * the full list first and starts listening only after it arrives; otherwise listening starts at
 * once. clean completes the emitter and clears the fetch subscription.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch;

import com.brirario.my20.common.wrapper.PublishSubjectWrapper;
import com.brirario.my20.features.dailyLogs.form.codriversearch.repository.CoDriverRepository;
import com.brirario.my20.models.logs.CoDriver;

import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class CoDriverSearchPresenter implements CoDriverSearchContract.Presenter {
    public static final int SEARCH_CODE = 10;
    private CompositeSubscription subcriptions;
    private CoDriverSearchContract.View view;
    private CoDriverRepository repository;
    private PublishSubjectWrapper<List<CoDriver>> queryEmitter;

    public CoDriverSearchPresenter(CoDriverSearchContract.View view, CoDriverRepository repository) {
        this(view, repository, new PublishSubjectWrapper<List<CoDriver>>());
    }

    public CoDriverSearchPresenter(CoDriverSearchContract.View view, CoDriverRepository repository,
                                   PublishSubjectWrapper<List<CoDriver>> queryEmitter) {
        this.view = view;
        this.repository = repository;
        this.queryEmitter = queryEmitter;
        this.subcriptions = new CompositeSubscription();

        this.repository.setQueryEmitter(queryEmitter.getPublisher());
    }

    @Override
    public void fetchCoDrivers(boolean initialLoad) {
        if (initialLoad) {
            initialFetch();
        } else {
            startListeningQueries();
        }
    }

    private void initialFetch() {
        view.showProgress();
        // toList waits for the source to complete. For example, pages of 20 and 7 drivers reach
        // the view once, as a single list of 27.
        subcriptions.add(repository.fetchCoDrivers()
                .concatMap((coDriverList) -> Observable.from(coDriverList))
                // flatten every emitted list and collect all co-drivers into a single list
                .toList()
                .subscribe(list -> {
                    // Search input is enabled only after the full list has arrived, so queries
                    // never race the initial fetch.
                    startListeningQueries();
                    presentCoDrivers(list);
                }, (t) -> {
                    view.hideProgress();
                    view.showCoDriverErrorMessage();
                }));
    }

    protected void presentCoDrivers(List<CoDriver> list) {
        view.hideProgress();
        // An empty result shows the empty-content view but still passes the empty list on, so
        // stale rows are cleared.
        if (list.size() == 0) {
            view.showCoDriverErrorMessage();
        } else {
            view.hideCoDriverErrorMessage();
        }
        view.showCoDrivers(list);
    }

    private void startListeningQueries() {
        view.enableSearch();
        queryEmitter.subscribe(this::presentCoDrivers,
                (t) -> view.showCoDriverErrorMessage());
    }

    @Override
    public void updateQueriedList(String query) {
        // A blank query is skipped, so resuming with an empty search box keeps the list already
        // shown.
        if (query.length() > 0) {
            queryDriver(query);
        }
    }

    @Override
    public void queryDriver(String query) {
        repository.queryCoDrivers(query);
    }

    @Override
    public void clean() {
        // Completing ends the query subscription made in startListeningQueries; the check skips an
        // emitter that has already completed.
        if (!queryEmitter.hasCompleted()) {
            queryEmitter.onCompleted();
        }
        if (subcriptions.hasSubscriptions()) {
            subcriptions.clear();
        }
    }
}
