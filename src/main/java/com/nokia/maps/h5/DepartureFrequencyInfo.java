/*
 * Copies four integer fields of a k record into a value object and lets one factory, shared by the
 * whole class, turn it into a DepartureFrequency. Each field is read with -1 as the argument to
 * its lookup, and the fields are set only in the constructor. setFrequencyFactory stores the
 * factory in a static field shared by all instances; resolveFrequency returns null for null input
 * and otherwise needs that factory to be set first. equals and hashCode cover the same four
 * fields.
 */
package com.nokia.maps.h5;

import a.b.b.a.a.a0.k;
import com.here.android.mpa.urbanmobility.DepartureFrequency;
import com.nokia.maps.s2;
import com.nokia.maps.u0;

/**
* Holds the details behind a {@link DepartureFrequency}; the registered factory turns it into one.
*/
public class DepartureFrequencyInfo {
    static {
        s2.a(DepartureFrequency.class);
    }

    private static u0<DepartureFrequency, DepartureFrequencyInfo> frequencyFactory;

    private int intervalSeconds;
    private int startHour;
    private int endHour;
    private int count;

    /**
     * Being protected, instances can be created only from this package or from subclasses.
     */
    protected DepartureFrequencyInfo(k source) {
        this.startHour = source.a_4.a(Integer.valueOf(-1));
        this.endHour = source.c.a(Integer.valueOf(-1));
        this.intervalSeconds = source.b.a(Integer.valueOf(-1));
        this.count = source.d.a(Integer.valueOf(-1));
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getCount() {
        return count;
    }

    public int getEndHour() {
        return endHour;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DepartureFrequencyInfo.class != o.getClass()) return false;

        DepartureFrequencyInfo that = (DepartureFrequencyInfo) o;

        return startHour == that.startHour &&
               endHour == that.endHour &&
               intervalSeconds == that.intervalSeconds &&
               count == that.count;

    }

    @Override
    public int hashCode() {
        // With all four fields at -1 the steps give -1, -32, -993 and finally -30784.
        int result = startHour;
        result = 31 * result + endHour;
        result = 31 * result + intervalSeconds;
        result = 31 * result + count;
        return result;
    }

    public static void setFrequencyFactory(u0<DepartureFrequency, DepartureFrequencyInfo> factory) {
        frequencyFactory = factory;
    }

    static DepartureFrequency resolveFrequency(DepartureFrequencyInfo frequencyInfo) {
        return frequencyInfo != null ? frequencyFactory.a(frequencyInfo) : null;
    }
}
