// Stand-in for Crashlytics' Firebase component registrar: listed in the manifest's
// ComponentDiscoveryService, so FirebaseApp starts crash reporting in the default app at start-up.
package com.google.firebase.crashlytics;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

public class CrashlyticsRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseCrashlytics.class)
                .factory(container -> FirebaseCrashlytics.start())
                .eagerInDefaultApp()
                .build());
    }
}
