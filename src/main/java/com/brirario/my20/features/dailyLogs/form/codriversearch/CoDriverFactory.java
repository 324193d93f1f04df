/*
 * Builds the co-driver search presenter and its repository. The repository gets a local data
 * source and a remote one backed by a CoDriversService client and a new PaginationManager. Each
 * call creates new objects, so every presenter gets its own repository and pagination state.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch;

import com.brirario.my20.common.manager.PaginationManager;
import com.brirario.my20.features.dailyLogs.form.codriversearch.repository.CoDriverLocalDataSource;
import com.brirario.my20.features.dailyLogs.form.codriversearch.repository.CoDriverRemoteDataSource;
import com.brirario.my20.features.dailyLogs.form.codriversearch.repository.CoDriverRepository;
import com.brirario.my20.network.api.CoDriversService;
import com.brirario.my20.network.api.ServiceFactory;

public class CoDriverFactory {
    private static final CoDriverFactory instance = new CoDriverFactory();

    private CoDriverFactory() {
    }

    public static CoDriverFactory getInstance() {
        return instance;
    }

    /**
     * The activity passes itself as the view so the presenter can switch its progress, empty
     * state, search input and list.
     */
    static CoDriverSearchContract.Presenter newPresenterInstance(CoDriverSearchContract.View view) {
        return new CoDriverSearchPresenter(view, newCoDriverRepository());
    }

    public static CoDriverRepository newCoDriverRepository() {
        return new CoDriverRepository(
                new CoDriverLocalDataSource(),
                new CoDriverRemoteDataSource(
                        ServiceFactory.createService(CoDriversService.class),
                        new PaginationManager()
                )
        );
    }
}
