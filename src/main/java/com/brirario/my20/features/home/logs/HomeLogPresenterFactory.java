/*
 * Builds a HomeLogsPresenter for a view, handing it the Session singleton, a
 * HomeDailyLogRepository, a new LogModuleRepository instance, a PendingDataRepository and a new
 * TimerUtil. Each call assembles new repositories; the two helper builders both take the logging
 * device from ElectronicDeviceManager.instance when called.
 */
package com.brirario.my20.features.home.logs;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.home.logs.repository.HomeDailyLogRepository;
import com.brirario.my20.features.pendingdata.PendingDataRepository;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.repositories.ELDLogsLocalDataSource;
import com.brirario.my20.repositories.ELDLogsRemoteDataSource;
import com.brirario.my20.repositories.LogModuleRepository;
import com.brirario.my20.repositories.endpointqueue.LocalEndPointQueueRepository;
import com.brirario.my20.utils.TimerUtil;

public class HomeLogPresenterFactory {

    public static HomeLogsContract.Presenter buildNewPresenter(HomeLogsContract.View view) {
        return new HomeLogsPresenter(view,
                Session.getInstance(),
                buildRepository(),
                LogModuleRepository.newInstance(),
                buildPendingDataRepository(),
                new TimerUtil());
    }

    private static PendingDataRepository buildPendingDataRepository() {
        // Pairs the current logging device with a new local endpoint queue.
        return new PendingDataRepository(ElectronicDeviceManager.instance.getLoggingDevice() ,new LocalEndPointQueueRepository());
    }

    private static HomeDailyLogRepository buildRepository() {
        // Two LogsService instances are created, one passed directly and one wrapped by the remote
        // data source.
        HomeDailyLogRepository repository = new HomeDailyLogRepository(ServiceFactory.createService(LogsService.class), new ELDLogsLocalDataSource(), new ELDLogsRemoteDataSource(ServiceFactory.createService(LogsService.class)), ElectronicDeviceManager.instance.getLoggingDevice());
        // The annotation source and session are given through setters after construction, before
        // the repository is returned.
        repository.setAnnotationDataSources(new AnnotationLocalSource());
        repository.setSession(Session.getInstance());
        return repository;
    }
}
