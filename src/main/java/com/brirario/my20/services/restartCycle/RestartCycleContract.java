/*
 * Splits the restart-cycle check into a Service that finishes, reschedules or notifies, and a
 * Manager holding the logic. setService must come before init because the checks call back into
 * the service.
 */
package com.brirario.my20.services.restartCycle;

import com.brirario.my20.models.User;
import com.brirario.timeclockgraphapi.model.Cycle;

public interface RestartCycleContract {

    interface Service {
        void finishJob();
        void reSchedulerJob();
        void createNotification(int stringResource);
    }

    interface Manager {

        void init();
        void setService(RestartCycleContract.Service service);
        void checkConsecutiveOffDutyHours();
        void checkCurrentStatus();
        void updateRestartCycle(User user, Cycle cycle, int stringResource);
        void clean();
    }

}
