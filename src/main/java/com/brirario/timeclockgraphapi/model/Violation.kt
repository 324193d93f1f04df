/*
 * Pairs a violation type with the date it applies to.
 */
package com.brirario.timeclockgraphapi.model

import java.util.Date

class Violation (var violationType: ViolationType,
                var date: Date)
