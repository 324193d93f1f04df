// Stand-in for HERE SDK 3.x ErrorCode (com.here.android.mpa.search): NONE, or why a search gave no answer.
package com.here.android.mpa.search;

public enum ErrorCode { NONE, CANCELLED, UNKNOWN }
