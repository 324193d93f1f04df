/*
 * Assembles a production ElectronicLoggingDevice from the setup state held by
 * ElectronicDeviceManager.instance. create requires that a bridge exists, builds the client
 * services from the shared preference module, and wires them into a log repository and an ELD
 * connection repository. It then hands these to LogModuleManager together with a connection
 * manager. Each call builds a new object graph, since nothing is cached here. The greenrobot
 * EventBus default instance, a process-wide singleton, is the one bus given to every component
 * that takes one.
 */
package com.brirario.eldlogapi

import com.iosix.eldblelib.EldManager
import com.brirario.eldlogapi.config.ConfigLocalDataSource
import com.brirario.eldlogapi.config.ConfigRepository
import com.brirario.eldlogapi.config.IosixWrapper
import com.brirario.eldlogapi.config.BrirarioClientService
import com.brirario.eldlogapi.config.BrirarioClientUserService
import com.brirario.eldlogapi.config.PreferenceModule
import com.brirario.eldlogapi.eldconnection.EldConnectionController
import com.brirario.eldlogapi.eldconnection.EldConnectionManager
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldConnectionStateCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldDataCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldFirmwareUpdateCallback
import com.brirario.eldlogapi.eldconnection.connectioncallback.EldScanCallback
import com.brirario.eldlogapi.eldconnection.datasource.EldConnectionRepository
import com.brirario.eldlogapi.eldconnection.datasource.EldLocalDataSource
import com.brirario.eldlogapi.logsource.LogLocalDataSource
import com.brirario.eldlogapi.logsource.LogRemoteDataSource
import com.brirario.eldlogapi.logsource.LogRepository
import com.brirario.eldlogapi.util.PublishSubjectWrapper
import org.greenrobot.eventbus.EventBus

object ProductionModule {
    fun create(): ElectronicLoggingDevice {
        // Only the bridge is checked here. preferences is then dereferenced with !!, so setup must
        // have set both, or a NullPointerException is thrown instead of this error.
        if (ElectronicDeviceManager.instance.bridge == null) {
            throw ExceptionInInitializerError("You must call ElectronicDeviceManager.setup first")
        } else {
            val preferenceModule = ElectronicDeviceManager
                .instance
                .preferences!!
            val logService = BrirarioClientService.create(preferenceModule)
            val userLogService = BrirarioClientUserService.create(preferenceModule)
            // This single remote source instance is shared by LogRepository and by
            // EldConnectionRepository below.
            val remoteDataSource = LogRemoteDataSource(logService, userLogService)
            val localDataSource = LogLocalDataSource()
            val repository =
                LogRepository(
                    localDataSource,
                    remoteDataSource,
                    preferenceModule
                )
            val eldLocalDataSource = EldLocalDataSource(preferenceModule)
            val eldRepository =
                EldConnectionRepository(
                    eldLocalDataSource,
                    remoteDataSource,
                    EventBus.getDefault()
                )

            return LogModuleManager(
                repository,
                ConfigRepository(ConfigLocalDataSource(preferenceModule)),
                createConnectionManager(
                    eldRepository,
                    preferenceModule
                ),
                EventBus.getDefault()
            )
        }
    }

    /**
     * Builds the connection side: a wrapped EldManager and a controller over the ELD repository.
     * It also creates new scan, data, connection-state and firmware-update callbacks and a new
     * PublishSubjectWrapper on every call, and passes them all to EldConnectionManager.
     */
    private fun createConnectionManager(
        eldRepository: EldConnectionRepository,
        preferenceModule: PreferenceModule
    ): EldConnectionManager {
        val iosixWrapper = newIosixManagerInstance()
        val eldConnectionController = EldConnectionController(eldRepository)
        // Only the scan callback receives the preference module. The other three callbacks are
        // created without arguments.
        val eldScanCallback = EldScanCallback(preferenceModule)
        val eldDataCallback = EldDataCallback()
        val eldConnectionStateCallback =
            EldConnectionStateCallback()
        val eldFirmwareUpdateCallback =
            EldFirmwareUpdateCallback()

        return EldConnectionManager(
            iosixWrapper,
            EventBus.getDefault(),
            preferenceModule,
            eldConnectionController,
            eldScanCallback,
            eldDataCallback,
            eldConnectionStateCallback,
            eldFirmwareUpdateCallback,
            PublishSubjectWrapper()
        )
    }

    private fun newIosixManagerInstance(): IosixWrapper {
        // The bridge is read again and asserted non-null with !!, relying on create having checked
        // it before calling this.
        val bridge = ElectronicDeviceManager
            .instance
            .bridge
        // GetEldManager receives the bridge's application context and a key string. Wrapping the
        // result means EldConnectionManager takes an IosixWrapper rather than an EldManager
        // directly.
        return IosixWrapper(
            EldManager.GetEldManager(
                bridge!!.appContext,
                "IOSIX_KEY_PLACEHOLDER"
            )
        )
    }
}
