/*
 * Reads integer extras from an Intent's bundle and returns -1 whenever the intent, its extras or
 * the key is missing.
 */
package com.brirario.my20.common.wrapper;

import android.content.Intent;
import android.os.Bundle;

public class ExtraWrapper {
    private Bundle mBundle;

    public ExtraWrapper(Intent intent) {
        if(intent != null) {
            mBundle = intent.getExtras();
        }
    }

    public int getInt(String key) {
        if (mBundle == null) {
            return -1;
        }
        // A key holding a non-int value also yields the -1 default.
        return mBundle.getInt(key, -1);
    }
}
