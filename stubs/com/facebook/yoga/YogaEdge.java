// Stand-in for Yoga YogaEdge (com.facebook.yoga): the served yoga AAR needs the Android-only native libyoga.so.
package com.facebook.yoga;

public enum YogaEdge { LEFT, TOP, RIGHT, BOTTOM, START, END, HORIZONTAL, VERTICAL, ALL }
