/*
 * Builds a DailyLogPresenter for a given view and geocoder, creating a new DailyLogRepository on
 * each call.
 */
package com.brirario.my20.features.dailyLogs.logs;

import android.location.Geocoder;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.my20.app.Session;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.api.ThirdLocationService;
import com.brirario.my20.repositories.LogModuleDataSource;
import com.brirario.my20.repositories.dailylog.DailyLogLocalDataSource;
import com.brirario.my20.repositories.location.LocationRemoteDataSource;

class DailyLogFactory {

    static DailyLogPresenter buildPresenter(
            DailyLogContract.View view,
            Geocoder geocoder
    ) {
        return new DailyLogPresenter(
                view,
                buildRepository(),
                geocoder
        );
    }

    private static DailyLogRepository buildRepository() {
        // Each data source reads the logging device from the ElectronicDeviceManager singleton at
        // build time.
        DailyLogRepository dailyLogRepository = new DailyLogRepository(
                new DailyLogLocalDataSource(ElectronicDeviceManager.instance.getLoggingDevice()),
                new LogModuleDataSource(ElectronicDeviceManager.instance.getLoggingDevice())
        );

        // The annotation source, the remote location source and the session are supplied through
        // setters rather than the constructor. All three are set before the repository is returned
        // to the presenter.
        dailyLogRepository.setAnnotationSources(new AnnotationLocalSource());
        dailyLogRepository.setLocationDataSource(new LocationRemoteDataSource(ServiceFactory.createService(ThirdLocationService.class),
                ElectronicDeviceManager.instance.getLoggingDevice()));
        dailyLogRepository.setSession(Session.getInstance());

        return dailyLogRepository;
    }
}
