// Stand-in for HERE MSDK UI UnitSystem (com.here.msdkui.common.measurements).
package com.here.msdkui.common.measurements;

public enum UnitSystem { METRIC, IMPERIAL_UK, IMPERIAL_US }
