/*
 * Runs the new-carrier screen opened from sign-up. onCreate binds the views with Butterknife and
 * fills the time-zone spinner from a resource array. saveCarrier checks the form, builds a Carrier
 * and posts it through the authentication service. A successful response ends the screen with
 * RESULT_OK, while a refused answer or a failed call keeps it open and shows a message.
 */
package com.brirario.my20.features.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.models.Carrier;
import com.brirario.my20.network.api.AuthenticationService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.CarrierRequest;
import com.brirario.my20.network.responses.CarrierResponse;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.utils.ViewUtils;

/**
 * Collects a new carrier's name, office terminal address and time zone, creates the carrier at the
 * backend and returns it, with the id the backend gave, to the caller under the "carrier" extra.
 */
public class SignUpCarrierActivity extends BaseActivity {

    @BindView(R.id.editCarrierName)
    EditText editCarrierName;
    @BindView(R.id.editOfficeTerminalAddress)
    EditText editOfficeTerminalAddress;
    @BindView(R.id.editCity)
    EditText editCity;
    @BindView(R.id.editState)
    EditText editState;
    @BindView(R.id.editZipCode)
    EditText editZipCode;
    @BindView(R.id.spinnerTimeZone)
    Spinner spinnerTimeZone;
    @BindView(R.id.buttonContinue)
    Button buttonContinue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_carrier);
        ButterKnife.bind(this);

        // saveCarrier stores the text of the selected entry as the carrier's time zone. A spinner
        // starts at position 0, so the first entry of time_zones_array is used unless the driver
        // picks another.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.time_zones_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTimeZone.setAdapter(adapter);

        buttonContinue.setOnClickListener(view -> saveCarrier());
    }

    private void saveCarrier() {
        ViewUtils.hideKeyboard(this);

        // Checked top to bottom; the first empty field stops the save.
        EditText[] required = {editCarrierName, editOfficeTerminalAddress, editCity, editState, editZipCode};
        for (EditText field : required) {
            if (TextUtils.isEmpty(field.getText().toString())) {
                ViewUtils.enableError(field, getString(R.string.validation_required_field));
                return;
            }
            ViewUtils.disableError(field);
        }

        // Only the length is checked. E.g. "1234" and "12345" pass, while "123" and "123456" are
        // refused; the characters themselves are not checked here.
        String zipCode = editZipCode.getText().toString();
        if (zipCode.length() < 4 || zipCode.length() > 5) {
            ViewUtils.enableError(editZipCode, getString(R.string.validation_invalid_format));
            return;
        }
        ViewUtils.disableError(editZipCode);

        Carrier carrier = new Carrier();
        carrier.setName(editCarrierName.getText().toString());
        carrier.setOfficeTerminalAddress(editOfficeTerminalAddress.getText().toString());
        carrier.setCity(editCity.getText().toString());
        carrier.setState(editState.getText().toString());
        carrier.setZip(zipCode);
        carrier.setTimeZone(spinnerTimeZone.getSelectedItem().toString());

        // The carrier travels inside a CarrierRequest. The caller receives the carrier taken from
        // the response, not this local object.
        CarrierRequest request = new CarrierRequest();
        request.setCarrier(carrier);
        createNetworkObservable(ServiceFactory.createService(AuthenticationService.class, false)
                .createCarrier(request)).subscribe(new NetworkObserver<CarrierResponse>() {
            @Override
            public void onNext(CarrierResponse response) {
                // A response can arrive and still report failure. Its reason is shown and the
                // screen stays open, so the form can be changed and sent again.
                if (!response.isSuccess()) {
                    showError(response.getReason());
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("carrier", response.getCarrier());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideProgress();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // A failed call has no response reason, so the generic save error is shown.
                showError(R.string.error_save);
            }
        });
    }
}
