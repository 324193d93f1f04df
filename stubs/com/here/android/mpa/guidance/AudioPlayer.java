// Stand-in for HERE SDK 3.x AudioPlayer (com.here.android.mpa.guidance): plays no sound; keeps the volume.
package com.here.android.mpa.guidance;

public class AudioPlayer {
    private float volume = 1f;

    AudioPlayer() { }

    public float getVolume() { return volume; }
    public void setVolume(float volume) { this.volume = volume; }
}
