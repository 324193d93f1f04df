// Stand-in for HERE SDK 3.x ErrorCode (com.here.android.mpa.search).
package com.here.android.mpa.search;

public enum ErrorCode { NONE, CANCELLED }
