// Stand-in for HERE SDK 3.x VoiceGuidanceOptions (com.here.android.mpa.guidance): keeps the voice skin in use.
package com.here.android.mpa.guidance;

public class VoiceGuidanceOptions {
    private VoiceSkin voiceSkin;

    VoiceGuidanceOptions() { }

    public VoiceSkin getVoiceSkin() { return voiceSkin; }
    public void setVoiceSkin(VoiceSkin voiceSkin) { this.voiceSkin = voiceSkin; }
}
