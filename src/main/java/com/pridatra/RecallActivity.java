package com.pridatra;

/**
 * The "recall" frame.
 */
public class RecallActivity extends ScreenActivity {
}
