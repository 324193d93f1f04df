// Stand-in for HERE SDK 3.x VoiceSkin (com.here.android.mpa.guidance): a voice package, known by id.
package com.here.android.mpa.guidance;

public class VoiceSkin {
    private final long id;

    VoiceSkin(long id) { this.id = id; }

    public long getId() { return id; }
}
