// Stand-in for Yoga YogaAlign (com.facebook.yoga): the served yoga AAR needs the Android-only native libyoga.so.
package com.facebook.yoga;

public enum YogaAlign { AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND }
