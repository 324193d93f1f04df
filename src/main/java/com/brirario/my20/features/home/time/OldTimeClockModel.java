/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.brirario.my20.features.home.time;

public class OldTimeClockModel {
}
