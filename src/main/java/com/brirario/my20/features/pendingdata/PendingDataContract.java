/*
 * Pairs the View callbacks that the presenter uses to push rows, dialogs and the off-duty message
 * with the Presenter operations the activity drives.
 */
package com.brirario.my20.features.pendingdata;

import android.content.Context;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

import java.util.List;

public class PendingDataContract {
    public interface View extends BaseView {
        void refreshSyncingData(List<PendingDataItem> items);

        void presentAllDataSync();

        void presentWarning();

        void presentOffDutyMessage();

        /**
         * Gives the presenter a Context for string resources.
         */
        Context context();
    }

    public interface Presenter extends BasePresenter {
        void init();

        void startTimer();

        void getAllData();

        void forceSync();
    }
}
