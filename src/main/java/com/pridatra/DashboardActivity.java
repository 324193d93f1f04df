package com.pridatra;

/**
 * The "dashboard" frame.
 */
public class DashboardActivity extends ScreenActivity {
}
