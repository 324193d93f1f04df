// Stand-in for HERE SDK 3.x RoutingError (com.here.android.mpa.routing).
package com.here.android.mpa.routing;

public enum RoutingError { NONE, INVALID_PARAMETERS }
