/*
 * Orders trips by start time in ascending order, comparing values after normalizeDateUtc is
 * applied to each.
 */
package com.brirario.eldlogapi.logsource

import com.brirario.eldlogapi.model.form.FormTrip
import com.brirario.eldlogapi.util.dummy.normalizeDateUtc

class TripStartTimeComparator<T> : Comparator<T> {
   override fun compare(o1: T, o2: T): Int {
      // Both elements must be FormTrip; anything else makes the cast throw ClassCastException.
      return compareValues(
         (o1 as FormTrip).startTime.normalizeDateUtc(), (o2 as FormTrip).startTime.normalizeDateUtc()
      )
   }
}
