// Stand-in for Yoga YogaFlexDirection (com.facebook.yoga): the served yoga AAR needs the Android-only native libyoga.so.
package com.facebook.yoga;

public enum YogaFlexDirection { COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE }
