/*
 * Holds one list entry: a string resource for its label, an optional drawable resource for its
 * icon, and the activity class launched when the entry is chosen.
 */
package com.brirario.my20.features.settings;

import android.app.Activity;

import androidx.annotation.NonNull;

public class NavigationItem {
    final int text;
    /**
     * A value of 0 means no icon, and the adapter hides the icon view in that case.
     */
    final int icon;
    final Class<? extends Activity> activity;

    public NavigationItem(int text, @NonNull Class<? extends Activity> activity) {
        this(text, 0, activity);
    }

    public NavigationItem(int text, int icon, @NonNull Class<? extends Activity> activity) {
        this.text = text;
        this.icon = icon;
        this.activity = activity;
    }

    public Class<? extends Activity> getActivity(){
        return activity;
    }
}
