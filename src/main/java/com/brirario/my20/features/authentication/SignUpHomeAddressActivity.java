/*
 * Collects a home address on a sign-up screen, validates it and returns it to the caller as an
 * Address in the result intent. onCreate binds the views, fills the time zone spinner from a
 * string array resource and wires the continue button to saveAddress. saveAddress checks the
 * fields top to bottom and stops at the first failure, showing an error on that field. Only when
 * every check passes does it set RESULT_OK with the Address under the "address" extra and finish.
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
import com.brirario.my20.models.Address;
import com.brirario.my20.utils.ViewUtils;

public class SignUpHomeAddressActivity extends BaseActivity {

    @BindView(R.id.editTerminalAddress)
    EditText editTerminalAddress;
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
        setContentView(R.layout.activity_signup_home_address);
        ButterKnife.bind(this);

        // Spinner entries come from the time_zones_array resource; the selected entry's text
        // becomes the stored time zone.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.time_zones_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTimeZone.setAdapter(adapter);

        buttonContinue.setOnClickListener(view -> saveAddress());
    }

    private void saveAddress() {
        String terminalAddress = editTerminalAddress.getText().toString();
        String city = editCity.getText().toString();
        String state = editState.getText().toString();
        String zipCode = editZipCode.getText().toString();

        // The keyboard is hidden before validation, so it closes whether or not a field fails.
        ViewUtils.hideKeyboard(this);

        // A field's error is cleared only after that field passes, so earlier fields lose stale
        // errors while later fields keep theirs until checking reaches them.
        if (TextUtils.isEmpty(terminalAddress)) {
            ViewUtils.enableError(
                    editTerminalAddress,
                    getString(R.string.validation_required_field)
            );
            return;
        }
        ViewUtils.disableError(editTerminalAddress);

        if (TextUtils.isEmpty(city)) {
            ViewUtils.enableError(
                    editCity,
                    getString(R.string.validation_required_field)
            );
            return;
        }
        ViewUtils.disableError(editCity);

        if (TextUtils.isEmpty(state)) {
            ViewUtils.enableError(
                    editState,
                    getString(R.string.validation_required_field)
            );
            return;
        }
        ViewUtils.disableError(editState);

        if (TextUtils.isEmpty(zipCode)) {
            ViewUtils.enableError(
                    editZipCode,
                    getString(R.string.validation_required_field)
            );
            return;
        }
        ViewUtils.disableError(editZipCode);

        // Only the length is checked, and it must be 4 or 5: "1234" passes, while "123" and
        // "123456" get the invalid-format error.
        if (zipCode.length() < 4 || zipCode.length() > 5) {
            ViewUtils.enableError(
                    editZipCode,
                    getString(R.string.validation_invalid_format)
            );
            return;
        }
        ViewUtils.disableError(editZipCode);

        Address address = new Address();
        // Packs all four fields into the street string: address "A", city "B", state "C" and zip
        // "1234" give "A. B, C, 1234."
        address.setStreet(String.format("%s. %s, %s, %s.", terminalAddress, city, state, zipCode));
        address.setTimezone(spinnerTimeZone.getSelectedItem().toString());

        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);

        finish();
    }
}
