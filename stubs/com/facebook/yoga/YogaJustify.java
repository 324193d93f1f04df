// Stand-in for Yoga YogaJustify (com.facebook.yoga): the served yoga AAR needs the Android-only native libyoga.so.
package com.facebook.yoga;

public enum YogaJustify { FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND }
