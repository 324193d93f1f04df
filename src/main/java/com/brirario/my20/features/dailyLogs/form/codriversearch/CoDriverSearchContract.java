/*
 * Pairs the search presenter with its view. The presenter loads and filters co-drivers, and the
 * view offers only show and hide switches, the list display and a way to enable search input.
 */
package com.brirario.my20.features.dailyLogs.form.codriversearch;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;
import com.brirario.my20.models.logs.CoDriver;

import java.util.List;

public interface CoDriverSearchContract {
    interface Presenter extends BasePresenter<CoDriverSearchContract.View> {
        void fetchCoDrivers(boolean initialLoad);
        void updateQueriedList(String query);
        void queryDriver(String query);
    }

    interface View extends BaseView {
        void enableSearch();
        void hideCoDriverErrorMessage();
        void hideProgress();
        void showCoDriverErrorMessage();
        void showCoDrivers(List<CoDriver> coDrivers);
        void showProgress();
    }
}
