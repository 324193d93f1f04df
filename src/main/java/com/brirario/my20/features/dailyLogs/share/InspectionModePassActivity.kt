/*
 * Lets the user set or clear a 4-digit code stored in preferences under INSPECTION_MODE_CODE.
 * loadCode picks the mode from the stored value. If a code is stored, the pin view checks entries
 * against its digits, and a correct entry removes the code and finishes. If none is stored, a
 * custom authenticator accepts any 4 digits and copies them into pinValues. In that case the first
 * success saves them as newLockCode, and the second either saves the lock or starts over.
 * isLockMode, newLockCode and pinValues are shared between the authenticator callback and the
 * listener.
 */
package com.brirario.my20.features.dailyLogs.share

import android.annotation.SuppressLint
import android.os.Bundle

import com.kevalpatel.passcodeview.authenticator.PasscodeViewPinAuthenticator
import com.kevalpatel.passcodeview.authenticator.PinAuthenticator
import com.kevalpatel.passcodeview.indicators.CircleIndicator
import com.kevalpatel.passcodeview.interfaces.AuthenticationListener
import com.kevalpatel.passcodeview.keys.KeyNamesBuilder
import com.kevalpatel.passcodeview.keys.RoundKey
import com.brirario.eldlogapi.ElectronicDeviceManager
import com.brirario.my20.R
import com.brirario.my20.features.base.BaseActivity

import kotlinx.android.synthetic.main.activity_inspection_mode_pass.*

class InspectionModePassActivity : BaseActivity() {

    // True means no code is stored and one is being created; false means entering the stored code
    // clears it.
    private var isLockMode = true
    // Null means the next successful entry is the first one; otherwise it holds the first entry,
    // waiting for confirmation.
    private var newLockCode: String? = null
    // Digits of the latest entry, written by the lock-mode authenticator before the listener reads
    // them.
    private var pinValues: List<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inspection_mode_pass)
        prepareUI()
        loadCode()
        pinView.setAuthenticationListener(object : AuthenticationListener {

            override fun onAuthenticationSuccessful() {
                if (!isLockMode) {
                    removeLock()
                    finish()
                } else {
                    // In lock mode every complete 4-digit entry succeeds, so this branch decides
                    // between the first entry and the confirmation, e.g. [1,2,3,4] is compared as
                    // "1234".
                    if (newLockCode == null) {
                        setConfirmCode()
                    } else if (newLockCode!! == pinValues.joinToString("")) {
                        saveLock(newLockCode!!)
                        finish()
                    } else {
                        showAlert("Confirmation code doesn't match. Please try again.")
                        // Clearing both values and reinstalling the lock authenticator makes the
                        // next entry count as a fresh first code.
                        newLockCode = null
                        pinValues = ArrayList()
                        setLockMode()
                    }
                }
            }

            // Wrong entries do nothing here, so the screen stays open for another try.
            override fun onAuthenticationFailed() {}
        })
    }

    private fun loadCode() {
        val lockCode = ElectronicDeviceManager.instance.preferences?.getString("INSPECTION_MODE_CODE", "")
        // Both a missing preferences object and the blank value written by removeLock count as no
        // lock.
        if (lockCode != "" && lockCode != null) {
            isLockMode = false
            setUnlockMode(lockCode)
        } else {
            isLockMode = true
            setLockMode()
        }
    }

    private fun removeLock() {
        ElectronicDeviceManager.instance.preferences?.save("INSPECTION_MODE_CODE", "")
    }

    private fun saveLock(pin: String) {
        ElectronicDeviceManager.instance.preferences?.save("INSPECTION_MODE_CODE", pin)
    }

    @SuppressLint("ResourceAsColor")
    private fun prepareUI() {
        pinView.setKey(
                RoundKey.Builder(pinView)
                        .setKeyPadding(R.dimen.lib_key_padding)
                        .setKeyStrokeColorResource(R.color.white)
                        .setKeyStrokeWidth(R.dimen.lib_key_stroke_width)
                        .setKeyTextColorResource(R.color.white)
                        .setKeyTextSize(R.dimen.lib_key_text_size)
        )
        pinView.setIndicator(
                CircleIndicator.Builder(pinView)
                        .setIndicatorRadius(R.dimen.lib_indicator_radius)
                        .setIndicatorFilledColorResource(R.color.white)
                        .setIndicatorStrokeColorResource(R.color.white)
                        .setIndicatorStrokeWidth(R.dimen.lib_indicator_stroke_width)
        )
        pinView.setKeyNames(KeyNamesBuilder())
        // This length matches the size check of 4 in setLockMode.
        pinView.setPinLength(4)
        pinView.setTitle("")
    }

    private fun setUnlockMode(pin: String) {
        titleText.text = getString(R.string.enter_code_used_to_lock_my20_into_roadside_inspection_mode)
        val digits = ArrayList<Int>()
        // Each character becomes one digit, e.g. "4071" gives [4,0,7,1]. toInt throws on any
        // non-digit character.
        for(i in 0 until pin.length) {
            digits.add(pin[i].toString().toInt())
        }
        pinView.setPinAuthenticator(PasscodeViewPinAuthenticator(digits.toIntArray()))
    }

    private fun setConfirmCode() {
        // The authenticator stays installed, so the next 4 digits reach the listener again with
        // newLockCode now set.
        newLockCode = pinValues.joinToString("")
        pinValues = ArrayList()
        titleText.text = getString(R.string.reenter_a_4_digit_code_to_lock_my20_into_roadside_inspection_mode)
    }

    private fun setLockMode() {
        titleText.text = getString(R.string.enter_a_4_digit_code_to_lock_my20_into_roadside_inspection_mode)
        pinView.setPinAuthenticator(object : PinAuthenticator {
            override fun isValidPin(pinDigits: ArrayList<Int>): PinAuthenticator.PinAuthenticationState {
                // Captured on every call, so once SUCCESS is returned pinValues holds the whole
                // entry.
                pinValues = pinDigits
                return if(pinValues.size == 4) PinAuthenticator.PinAuthenticationState.SUCCESS else PinAuthenticator.PinAuthenticationState.NEED_MORE_DIGIT
            }
        })
    }

}
