// Stand-in for HERE SDK 3.x CopyrightLogoPosition (com.here.android.mpa.common).
package com.here.android.mpa.common;

public enum CopyrightLogoPosition { TOP_LEFT }
