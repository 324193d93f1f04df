/*
 * Copies the fields of an h record into a value object whose fields are set only in the
 * constructor, and lets one factory, registered for the whole class, turn such objects into City
 * instances. The constructor reads every field at once, passing -1 or an empty string as the
 * argument to each optional field's lookup, and builds the Operator and Provider lists by wrapping
 * each source entry. setCityFactory stores the factory in a static field shared by all instances,
 * and resolveCity hands a CityInfo to it, so a factory must be set before any non-null CityInfo is
 * resolved. equals and hashCode use the same set of fields, which keeps the two consistent.
 */
package com.nokia.maps.h5;

import a.b.b.a.a.a0.c0;
import a.b.b.a.a.a0.e0;
import a.b.b.a.a.a0.h;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.MissingCoverage;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.android.mpa.urbanmobility.Provider;
import com.nokia.maps.s2;
import com.nokia.maps.u0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
* Holds the details behind a {@link City}; the registered factory turns it into one.
*/
public class CityInfo {
    static {
        // Runs once, when CityInfo is first initialized, so it always runs before setCityFactory
        // or resolveCity can execute.
        s2.a(City.class);
    }

    /**
     * Shared by every CityInfo; each setCityFactory call replaces it, and it stays null until the
     * first call.
     */
    private static u0<City, CityInfo> cityFactory;

    private String key;
    private String name;
    private Date startDate;
    private Date endDate;
    private GeoCoordinate location;
    private String description;
    private int interval;
    private double distance;
    private String url;
    private int rank;
    private int count;
    private float rating;
    private int capacity;
    private MissingCoverage coverage;
    private List<Operator> operators;
    private List<Provider> providers;

    public CityInfo(h source) {
        this.key = source.a_4;
        this.name = source.b;
        this.startDate = source.c;
        this.endDate = source.d;
        this.location = d1.a(source.e);
        this.description = source.f.a("");
        // Each optional field is read with a fallback argument: -1 for numbers and the empty
        // string for text.
        this.interval = source.g.a(Integer.valueOf(-1));
        this.distance = source.h.a(Double.valueOf(-1.d));
        this.url = source.i.a("");
        this.rank = source.j.a(Integer.valueOf(-1));
        this.count = source.k.a(Integer.valueOf(-1));
        this.rating = source.l.a(Float.valueOf(-1.f));
        this.capacity = source.m.a(Integer.valueOf(-1));
        // Coverage is built only when source.n.b() is true; otherwise it stays null, which equals
        // and hashCode handle with explicit null checks.
        this.coverage = source.n.b()
                      ? b0.a(new b0(source.n.a()))
                      : null;

        final Collection<c0> srcOperators = source.a();
        // An empty source yields the shared immutable empty list instead of a new ArrayList;
        // List.equals compares elements, so two instances still compare equal whichever list type
        // they hold.
        if (!srcOperators.isEmpty()) {
            // Sized to the source so the list does not grow while filling; entries are added in
            // the collection's iteration order.
            this.operators = new ArrayList<Operator>(srcOperators.size());
            for (c0 operator : srcOperators)
                this.operators.add(g0.a(new g0(operator)));
        } else
            this.operators = Collections.emptyList();

        final Collection<e0> srcProviders = source.b();
        // Same pattern as the operators, using j0 to produce each Provider.
        if (!srcProviders.isEmpty()) {
            this.providers = new ArrayList<Provider>(srcProviders.size());
            for (e0 provider : srcProviders)
                this.providers.add(j0.a(new j0(provider)));
        } else
            this.providers = Collections.emptyList();
    }

    public String getName() {
        return this.name;
    }

    public Date getStartDate() {
        // Returns a fresh Date with the same millisecond value, so a caller who changes the
        // returned object leaves the stored one unchanged.
        return new Date(this.startDate.getTime());
    }

    public String getDescription() {
        return description;
    }

    public int getInterval() {
        return interval;
    }

    public GeoCoordinate getLocation() {
        return this.location;
    }

    public MissingCoverage getCoverage() {
        return coverage;
    }

    public String getKey() {
        return key;
    }

    public Collection<Operator> getOperators() {
        // Returns a read-only view, so callers cannot add or remove operators through it.
        return Collections.unmodifiableCollection(operators);
    }

    public int getRank() {
        return rank;
    }

    public Collection<Provider> getProviders() {
        return Collections.unmodifiableCollection(providers);
    }

    public float getRating() {
        return rating;
    }

    public double getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public int getCapacity() {
        return capacity;
    }

    public Date getEndDate() {
        return new Date(this.endDate.getTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals a plain CityInfo.
        if (o == null || CityInfo.class != o.getClass()) return false;

        CityInfo cityInfo = (CityInfo) o;

        // The double and float fields go through Double.compare and Float.compare, so NaN equals
        // NaN and 0.0 differs from -0.0, matching the bit-based hashing below; coverage is the
        // only field compared with a null check.
        return interval == cityInfo.interval &&
                Double.compare(cityInfo.distance, distance) == 0 &&
                count == cityInfo.count &&
                Float.compare(cityInfo.rating, rating) == 0 &&
                capacity == cityInfo.capacity &&
                key.equals(cityInfo.key) &&
                name.equals(cityInfo.name) &&
                startDate.equals(cityInfo.startDate) &&
                endDate.equals(cityInfo.endDate) &&
                location.equals(cityInfo.location) &&
                description.equals(cityInfo.description) &&
                url.equals(cityInfo.url) &&
                rank == cityInfo.rank &&
                (coverage != null ? coverage.equals(cityInfo.coverage)
                                  : cityInfo.coverage == null) &&
                operators.equals(cityInfo.operators) &&
                providers.equals(cityInfo.providers);
    }

    @Override
    public int hashCode() {
        // Applies the usual multiply-by-31 fold over the same fields that equals checks, in a
        // fixed order; reordering the steps changes every hash value.
        int result = key.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + startDate.hashCode();
        result = 31 * result + endDate.hashCode();
        result = 31 * result + location.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + interval;
        long temp;
        temp = Double.doubleToLongBits(distance);
        // Folds the 64 bits into 32: for a distance of -1.0 the bits 0xBFF0000000000000, xored
        // with their upper half, give 0xBFF00000BFF00000, and the cast keeps 0xBFF00000.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + url.hashCode();
        result = 31 * result + rank;
        result = 31 * result + count;
        // the float bits are widened to a long (sign-extended) before folding
        temp = Float.floatToIntBits(rating);
        // For a rating of -1.0f, the int bits 0xBF800000 widen to 0xFFFFFFFFBF800000; xoring with
        // the shifted value 0x00000000FFFFFFFF leaves 0x407FFFFF after the cast.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + capacity;
        result = 31 * result + (coverage != null ? coverage.hashCode() : 0);
        result = 31 * result + operators.hashCode();
        result = 31 * result + providers.hashCode();
        return result;
    }

    public static void setCityFactory(u0<City, CityInfo> factory) {
        cityFactory = factory;
    }

    static City resolveCity(CityInfo cityInfo) {
        // A null input returns null without touching the factory; any other input goes to the
        // factory most recently passed to setCityFactory.
        return cityInfo != null ? cityFactory.a(cityInfo) : null;
    }
}
