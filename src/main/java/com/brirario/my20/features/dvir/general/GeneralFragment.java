/*
 * Edits the general section of an inspection report: the time, the carrier, the location and the
 * odometer reading. Changes are written straight into the shared report object while the user
 * types. The location can come from typing, from a place autocomplete result, or from a reverse
 * lookup of the device's coordinates. That lookup runs on start when the report has no location,
 * and again on each tap of the locate button. The odometer field also updates a static string on
 * the activity.
 */
package com.brirario.my20.features.dvir.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.features.dvir.DVIRActivity;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.api.ThirdLocationService;
import com.brirario.my20.repositories.location.LocationRemoteDataSource;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.DateUtils;

import java.util.Date;

import org.joda.time.DateTime;

import rx.Observable;

public class GeneralFragment extends BaseFragment {

    @BindView(R.id.textTime) TextView textTime;
    @BindView(R.id.textCarrier) TextView textCarrier;
    @BindView(R.id.textLocation) EditText textLocation;
    @BindView(R.id.locateMeButton) Button locateMeButton;
    @BindView(R.id.textOdometer) EditText textOdometer;
    @BindView(R.id.layoutLocation) View layoutLocation;
    /**
     * Set only through newInstance, not through fragment arguments. When it is null, onStart and
     * onViewCreated skip all their work.
     */
    VehicleInspectionReport dvir;

    /**
     * Built when the fragment is constructed, using the logging device current at that moment.
     */
    private LocationRemoteDataSource locationService =
            new LocationRemoteDataSource(ServiceFactory.createService(ThirdLocationService.class),
                    ElectronicDeviceManager.instance.getLoggingDevice());

    public static GeneralFragment newInstance(VehicleInspectionReport dvir) {

        GeneralFragment fragment = new GeneralFragment();
        fragment.dvir = dvir;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dvir_general, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // Runs a lookup on every start, but only while the report's location is empty, so a typed
        // or stored location is not replaced.
        if (dvir != null && dvir.getLocation().isEmpty()) findLocation();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dvir == null) return;
        // An unset inspection time is stamped with now, and that value is written into the report.
        if (dvir.getInspectionTime() == null) {
            dvir.setInspectionTime(new Date());
        }
        // For a report dated today the label shows the current time, not the stored one. For
        // example, an inspection stamped 08:00 and opened at 10:00 the same day shows 10:00.
        // Reports from earlier days show their stored time.
        if (isToday(dvir.getInspectionTime())) {
            textTime.setText(DateUtils.toFullDateStringV2(DateUtils.nowDate()));
        } else {
            textTime.setText(DateUtils.toFullDateStringV2(new DateTime(dvir.getInspectionTime())));
        }

        locateMeButton.setOnClickListener(view1 -> findLocation());

        textCarrier.setText(getCurrentUser().getCarrierName());
        textLocation.setText(dvir.getLocation());
        // A saved reading wins. Otherwise, when the session has a last ELD log, the last odometer
        // value is written into the report, but it is shown only if live device data exists. With
        // no log, the field is left blank.
        if (!TextUtils.isEmpty(dvir.getOdometerReading())) {
            textOdometer.setText(dvir.getOdometerReading());
        } else {
            if (Session.getInstance().getLastELDLog() != null) {
                if(EldConnectionManagerKt.getDeviceLiveData() != null){
                    textOdometer.setText(Float.toString(EldConnectionManagerKt.getLastOdometer()));
                }
                dvir.setOdometerReading(Float.toString(EldConnectionManagerKt.getLastOdometer()));
            } else {
                textOdometer.setText("");
            }
        }

        // listeners
        textOdometer.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            // Both watchers are added after the fields are filled, so the initial setText calls do
            // not trigger them.
            @Override public void afterTextChanged(Editable editable) {
                DVIRActivity.sOdometerInput  = editable.toString();
                dvir.setOdometerReading(DVIRActivity.sOdometerInput);
            }
        });

        textLocation.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override public void afterTextChanged(Editable editable) {
                // Also fires on programmatic setText, so locations filled by the lookup or by
                // autocomplete reach the report through this watcher as well.
                dvir.setLocation(textLocation.getText().toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the autocomplete request is handled. A cancelled result changes nothing, and an
        // error status is shown to the user.
        if (requestCode == Constants.Requests.AutocompletePlaces) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                textLocation.setText(place.getName());
                dvir.setLocation(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                showError(PlaceAutocomplete.getStatus(getActivity(), data).getStatusMessage());
            }
        }
    }

    private void findLocation() {
        // Stays at 0,0 when neither source yields coordinates or when reading them throws.
        Float latitude = 0.0f;
        Float longitude = 0.0f;
        try {
            // Live device data from the ELD connection is preferred over the device manager's
            // location.
            if(EldConnectionManagerKt.getDeviceLiveData() != null){
                latitude = (float) EldConnectionManagerKt.getDeviceLiveData().getLat();
                longitude = (float) EldConnectionManagerKt.getDeviceLiveData().getLon();
            }
            else{
                latitude = ElectronicDeviceManagerKt.getLocation().component1();
                longitude = ElectronicDeviceManagerKt.getLocation().component2();
            }
        } catch (Exception e) {
        }

        // The address is set on the main thread after a 60 ms delay. The null check covers a view
        // that was unbound in the meantime. Because onErrorResumeNext sits after map, an error
        // produces an empty string that never reaches the field, so the field is left as it was.
        locationService.getThirdLocation(latitude, longitude)
                .map(location -> {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (textLocation != null) {
                            textLocation.setText(location);
                        }
                    }, 60);
                    return location;
                })
                .onErrorResumeNext(throwable -> {
                    return Observable.just("");
                })
                .subscribe();
    }

    /**
     * Compares the calendar-day strings of both dates, ignoring case, so any two times on the same
     * day count as today.
     */
    private boolean isToday(Date date) {
        return DateUtils.toDate(new DateTime(date)).equalsIgnoreCase(DateUtils.toDate(DateUtils.nowDate()));
    }
}
