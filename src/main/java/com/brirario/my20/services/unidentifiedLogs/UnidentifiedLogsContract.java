/*
 * Declares the presenter call that loads logs and the service callback that receives a flag.
 */
package com.brirario.my20.services.unidentifiedLogs;

public interface UnidentifiedLogsContract {

    interface Presenter {
        void getUnidentifiedLogs();
    }

    interface Service {
        void callActivity(boolean flag);
    }

}
