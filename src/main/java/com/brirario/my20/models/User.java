/*
 * A mutable account model that holds profile, carrier, device, feature-flag and geofence values,
 * read and written mostly through plain getters and setters. A few accessors derive their result
 * instead of returning the field. getFullName joins the two name parts, getRewardPoints replaces
 * null with zero, and getAllowedElds wraps powerUnits in a read-only view. isInsideUDRGeofence
 * reads the shared geofence fields (the enable flag, the centre and radius, and the polygon JSON),
 * so their setters must run before it gives a meaningful answer. The nested Coordinate class is
 * the element type that Gson fills when the polygon JSON is parsed, and DefaultValues supplies the
 * starting odometer unit.
 */
package com.brirario.my20.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.brirario.my20.models.eld.Vehicle;
import com.brirario.my20.models.subscription.Subscription;
import com.brirario.my20.utils.DistanceCalculator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class User {

    private int id;
    private String email;
    private String authenticationToken;
    /**
     * These Boolean wrappers stay null until set, unlike primitive flags such as forceUpdateApp
     * that start as false, so callers that unbox them need a null check first.
     */
    private Boolean gofuelEnabled;
    private Boolean nokeLockAssigned;
    private Boolean refreshNeeded;
    private String login;
    private String role;
    private String password;
    private String passwordConfirmation;
    private String phone;
    private String firstName;
    private String lastName;
    private String masterAppVersion;
    private String masterAppVersionReleaseDate;
    private boolean forceUpdateApp;
    /**
     * These boxed thresholds are null when unset; their getters pass the null through with no
     * default.
     */
    private Double speedEventDefault;
    private Double speedMaxDefault;
    private Double brakingEventDefault;
    private Double accelEventDefault;
    /**
     * Kept boxed so an unset value can be told apart here, but getRewardPoints reports null as
     * zero.
     */
    private Double rewardPoints;
    private int dutyCycleDays;
    private int dutyCycleLimit;
    private int hosAlertsDuration;
    private String carrierName;
    private String scac;
    private String usdot;
    private String homeTerminalAddress;
    private String officeTerminalAddress;
    private String companyName;
    private RestingRules restartRule;
    private String timeZone;
    private int carrierId;
    private String hosRule;
    private String deviceOs;
    private String deviceToken;
    /**
     * Starts as an empty list, so a newly built instance gives getAllowedElds an empty list to
     * wrap rather than null, which Collections.unmodifiableList would reject.
     */
    private List<Vehicle> powerUnits = new ArrayList<>();
    private boolean broadcastUser;
    private Subscription subscriptionDetails;
    private String licenseNumber;
    private String licenseState;
    /**
     * The circle is centred on radiusLat and radiusLng and compared against this radius. It must
     * be in the same unit that DistanceCalculator.distance returns, because isInsideUDRGeofence
     * compares the two numbers directly.
     */
    private Double radius;
    private Double radiusLat;
    private Double radiusLng;
    /**
     * Holds a JSON array of objects with lat and lng keys. isInsideUDRGeofence parses it again on
     * every call and keeps nothing from the parse.
     */
    private String polygonCoordinates;
    private boolean udrGeofenceEnabled;
    private int displaySleepTime;
    /**
     * Starts at the DefaultValues unit, so an instance that never has its unit set still reports
     * one.
     */
    private String odometerUnit = DefaultValues.ODOMETER_UNIT;

    /**
     * Primitive, so getPridatraEnabled returns false rather than null when never set.
     */
    private boolean pridatraEnabled;

    public boolean getPridatraEnabled() {
        return pridatraEnabled;
    }

    public void setPridatraEnabled(boolean pridatraEnabled) {
        this.pridatraEnabled = pridatraEnabled;
    }

    private String pridatraId;


    public String getPolygonCoordinates() {
        return polygonCoordinates;
    }

    public void setPolygonCoordinates(String polygonCoordinates) {
        this.polygonCoordinates = polygonCoordinates;
    }

    public Double getRadius() {
        return radius;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public Double getRadiusLat() {
        return radiusLat;
    }

    public void setRadiusLat(Double radiusLat) {
        this.radiusLat = radiusLat;
    }

    public Double getRadiusLng() {
        return radiusLng;
    }

    public void setRadiusLng(Double radiusLng) {
        this.radiusLng = radiusLng;
    }

    public boolean isUdrGeofenceEnabled() {
        return udrGeofenceEnabled;
    }

    public void setUdrGeofenceEnabled(boolean udrGeofenceEnabled) {
        this.udrGeofenceEnabled = udrGeofenceEnabled;
    }

    public Boolean getNokeLockAssigned() {
        return nokeLockAssigned;
    }

    public String getPridatraId() {
        return pridatraId;
    }

    public void setPridatraId(String pridatraId) {
        this.pridatraId = pridatraId;
    }

    public void setNokeLockAssigned(Boolean nokeLockAssigned) {
        this.nokeLockAssigned = nokeLockAssigned;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public Boolean getRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(Boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getGofuelEnabled() {
        return gofuelEnabled;
    }

    public void setGofuelEnabled(Boolean gofuelEnabled) {
        this.gofuelEnabled = gofuelEnabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getRole() {
        return role;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public int getHosAlertsDuration() {
        return hosAlertsDuration;
    }

    public void setHosAlertsDuration(int hosAlertsDuration) {
        this.hosAlertsDuration = hosAlertsDuration;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMasterAppVersion() {
        return masterAppVersion;
    }

    public void setMasterAppVersion(String masterAppVersion) {
        this.masterAppVersion = masterAppVersion;
    }

    public boolean getForceUpdateApp() {
        return forceUpdateApp;
    }

    public void setForceUpdateApp(boolean forceUpdateApp) {
        this.forceUpdateApp = forceUpdateApp;
    }

    public String getMasterAppVersionReleaseDate() {
        return masterAppVersionReleaseDate;
    }

    public void setMasterAppVersionReleaseDate(String masterAppVersionReleaseDate) {
        this.masterAppVersionReleaseDate = masterAppVersionReleaseDate;
    }

    public Double getSpeedEventDefault() {
        return speedEventDefault;
    }

    public void setSpeedEventDefault(Double speedEventDefault) {
        this.speedEventDefault = speedEventDefault;
    }

    public Double getSpeedMaxDefault() {
        return speedMaxDefault;
    }

    public void setSpeedMaxDefault(Double speedMaxDefault) {
        this.speedMaxDefault = speedMaxDefault;
    }

    public Double getBrakingEventDefault() {
        return brakingEventDefault;
    }

    public void setBrakingEventDefault(Double brakingEventDefault) {
        this.brakingEventDefault = brakingEventDefault;
    }

    public Double getAccelEventDefault() {
        return accelEventDefault;
    }

    public void setAccelEventDefault(Double accelEventDefault) {
        this.accelEventDefault = accelEventDefault;
    }

    public int getDutyCycleDays() {
        return dutyCycleDays;
    }

    public void setDutyCycleDays(int dutyCycleDays) {
        this.dutyCycleDays = dutyCycleDays;
    }

    public int getDutyCycleLimit() {
        return dutyCycleLimit;
    }

    public void setDutyCycleLimit(int dutyCycleLimit) {
        this.dutyCycleLimit = dutyCycleLimit;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getScac() {
        return scac;
    }

    public void setScac(String scac) {
        this.scac = scac;
    }

    public String getUsdot() {
        return usdot;
    }

    public void setUsdot(String usdot) {
        this.usdot = usdot;
    }

    public String getHomeTerminalAddress() {
        return homeTerminalAddress;
    }

    public void setHomeTerminalAddress(String homeTerminalAddress) {
        this.homeTerminalAddress = homeTerminalAddress;
    }

    public String getOfficeTerminalAddress() {
        return officeTerminalAddress;
    }

    public void setOfficeTerminalAddress(String officeTerminalAddress) {
        this.officeTerminalAddress = officeTerminalAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * A missing part prints as the text null: a first name of Ann and a null last name give "Ann
     * null". Because of the separating space, the result is never null or empty.
     */
    public String getFullName() {
        return String.format("%s %s", this.firstName, this.lastName);
    }

    /**
     * The returned view throws UnsupportedOperationException on any change, and it shows later
     * changes made to powerUnits inside this object.
     */
    public List<Vehicle> getAllowedElds() {
        return Collections.unmodifiableList(powerUnits);
    }

    public boolean isBroadcastUser() {
        return broadcastUser;
    }

    public void setBroadcastUser(boolean broadcastUser) {
        this.broadcastUser = broadcastUser;
    }

    /**
     * The email must be non-null and at least one character long. The name checks see getFullName,
     * which always holds at least the space between the parts, so the email decides the result.
     */
    public boolean isMainContentValid() {
        return getEmail() != null && getEmail().length() > 0 && getFullName() != null && getFullName().length() > 0;
    }

    public String getHosRule() {
        return hosRule;
    }

    public void setHosRule(String hosRule) {
        this.hosRule = hosRule;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(int carrierId) {
        this.carrierId = carrierId;
    }

    public RestingRules getRestartRule() {
        return restartRule;
    }

    public void setRestartRule(RestingRules restartRule) {
        this.restartRule = restartRule;
    }

    public Subscription getSubscriptionDetails() {
        return subscriptionDetails;
    }

    public void setSubscriptionDetails(Subscription subscriptionDetails) {
        this.subscriptionDetails = subscriptionDetails;
    }

    public Double getRewardPoints() {
        // Mixing the int 0 with a Double unboxes both to double, so an unset value comes back as
        // 0.0 and the method never returns null.
        return rewardPoints == null ? 0 : rewardPoints;
    }

    public void setRewardPoints(Double rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getLicenseState() {
        return licenseState;
    }

    public void setLicenseState(String licenseState) {
        this.licenseState = licenseState;
    }

    public int getDisplaySleepTime() {
        return displaySleepTime;
    }

    public void setDisplaySleepTime(int displaySleepTime) {
        this.displaySleepTime = displaySleepTime;
    }

    /**
     * The unit chosen in log options, in lower case; the DefaultValues unit until one is chosen.
     */
    public String getOdometerUnit() {
        return odometerUnit;
    }

    public void setOdometerUnit(String odometerUnit) {
        this.odometerUnit = odometerUnit;
    }

    /**
     * Gson fills this class from polygonCoordinates, and isInsideUDRGeofence reads its fields
     * directly. The fields are boxed Doubles, so an entry missing lat or lng leaves a null that
     * fails when unboxed into LatLng.
     */
    class Coordinate {
        private Double lat;
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }
    }


    /**
     * Each check, in order, can end the test. A disabled flag or any null centre or radius value
     * returns false, even when a polygon is stored. A point within the circle returns true. A
     * point outside it falls through to the polygon, and with no polygon stored the answer is
     * false. Example: with the flag on and a radius of 500, a distance of 320 gives true; a
     * distance of 800 leaves the polygon to decide.
     */
    public boolean isInsideUDRGeofence(Double latitude, Double longitude) {
        if (!udrGeofenceEnabled) {
            return false;
        }
        if (radiusLat == null || radiusLng == null || radius == null) {
            return false;
        }
        // The distance is computed first because a hit inside the circle skips the cost of parsing
        // the polygon JSON.
        double distance = DistanceCalculator.distance(latitude, longitude, radiusLat, radiusLng);
        // The comparison is inclusive, so a point exactly on the circle's edge counts as inside.
        if (distance <= radius) {
            return true;
        }

// Polygon check
        if (this.polygonCoordinates != null) {
            // Any failure while parsing or building the polygon is caught below and reported as
            // outside, rather than reaching the caller.
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<Coordinate> generic type at
                // runtime, so Gson knows the element class to build.
                Type type = new TypeToken<List<Coordinate>>() {
                }.getType();
                // A JSON literal null parses to a null list, and the loop below then throws; the
                // catch turns that into false.
                List<Coordinate> coordinates = gson.fromJson(polygonCoordinates, type);
                List<LatLng> yourPolygon = new ArrayList<>();
                for (Coordinate coordinate : coordinates) {
                    LatLng latLng = new LatLng(coordinate.lat, coordinate.lng);
                    yourPolygon.add(latLng);
                }
                // Passing false treats the polygon edges as rhumb lines rather than great-circle
                // arcs when testing whether the point lies inside.
                return PolyUtil.containsLocation(latitude, longitude, yourPolygon, false);
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing User to be created.
     */
    public class PowerUnit {

        private int carrierId;
        private int id;

        public int getCarrierId() {
            return carrierId;
        }

        public void setCarrierId(int carrierId) {
            this.carrierId = carrierId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

    }

    /**
     * Fields declared in an interface are implicitly public, static and final, so these act as
     * shared constants.
     */
    public interface DefaultValues {
        String ODOMETER_UNIT = "miles";
        int HOS_ALERTS_NOTIFICATION = 15;
    }
}
