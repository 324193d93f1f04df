// Stand-in for HERE SDK 3.x VoiceCatalog (com.here.android.mpa.guidance): nothing to download; a requested voice skin becomes local and the listener hears Error.NONE on the main looper.
package com.here.android.mpa.guidance;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class VoiceCatalog {
    private static VoiceCatalog instance;
    private final Set<Long> localSkins = new HashSet<>();

    public static synchronized VoiceCatalog getInstance() {
        if (instance == null) instance = new VoiceCatalog();
        return instance;
    }

    public boolean isLocalVoiceSkin(long id) { return localSkins.contains(id); }

    public VoiceSkin getLocalVoiceSkin(long id) { return localSkins.contains(id) ? new VoiceSkin(id) : null; }

    public boolean downloadVoice(long id, OnDownloadDoneListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            localSkins.add(id);
            listener.onDownloadDone(Error.NONE);
        });
        return true;
    }

    public interface OnDownloadDoneListener {
        void onDownloadDone(Error error);
    }

    public enum Error { NONE, UNKNOWN }
}
