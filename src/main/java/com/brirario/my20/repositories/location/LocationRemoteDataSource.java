/*
 * Turns coordinates into a display address through a reverse-geocoding service and records it on
 * the logging device, and runs forward geocoding for address text. Failures are replaced by the
 * text "--" or by a GeocodeResponse built with null, rather than surfacing as errors.
 */
package com.brirario.my20.repositories.location;

import com.brirario.eldlogapi.ElectronicLoggingDevice;
import com.brirario.my20.network.api.ThirdLocationService;
import com.brirario.my20.network.responses.GeocodeResponse;

import rx.Observable;

public class LocationRemoteDataSource {
    private final ElectronicLoggingDevice eldManager;
    private ThirdLocationService locationService;

    public LocationRemoteDataSource(ThirdLocationService thirdLocationService, ElectronicLoggingDevice eldManager) {
        this.locationService = thirdLocationService;
        this.eldManager = eldManager;
    }

    /**
     * A failed request becomes a GeocodeResponse built with null, so downstream code receives a
     * value instead of an error.
     */
    private Observable<GeocodeResponse> getLocationCloud(float latitude, float longitude) {
        return locationService.reverseGeocode("YOUR_APP_ID", "YOUR_APP_CODE", latitude + "," + longitude, "YOUR_API_KEY", "retrieveAddresses")
                .onErrorResumeNext(error ->  Observable.just(new GeocodeResponse(null)))
                .doOnNext(s -> Observable.just(s));
    }

    public Observable<String> getThirdLocation(float latitude, float longitude){
        // Both (0, 0) and (-1, -1) count as no position and return "--" without a network call.
        // Any other pair, such as (41.5, -87.6), is sent as the string "41.5,-87.6".
        if ((latitude == 0.0f && longitude == 0.0f) || (latitude == -1.0f && longitude == -1.0f)){
            return Observable.just("--");
        }else{
            return getLocationCloud(latitude, longitude)
                    .map(r -> getAddressText(r));
        }
    }

    String getAddressText(GeocodeResponse wrappedResponse) {
        // Any exception while walking the nested response, such as one from an empty views or
        // results list or from a null part, yields "--".
        try{
            return wrappedResponse.getResponse().getViews().get(0).getResults().get(0).getLocation().getAddress().addressText();
        }catch (Exception e){ return "--"; }
    }

    public Observable<String> getLocation(String logType, float latitude, float longitude){
        // The device is updated with whatever string comes through, including "--" for unknown
        // positions or errors.
        return getThirdLocation(latitude,longitude)
                .onErrorResumeNext(throwable -> Observable.just("--"))
                .doOnNext(location -> eldManager.updateLocation(logType,location));
    }

    public Observable<GeocodeResponse> getCoordinates(String address){
        return locationService.forwardGeocode("YOUR_APP_ID", "YOUR_APP_CODE", "usa", "YOUR_API_KEY", address)
                .onErrorResumeNext(error ->  Observable.just(new GeocodeResponse(null)))
                .doOnNext(s -> Observable.just(s));

    }
}
