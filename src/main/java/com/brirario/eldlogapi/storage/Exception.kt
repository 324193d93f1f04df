/*
 * Holds a single process-wide cached exemption type, initially NONE and nullable.
 */
package com.brirario.eldlogapi.storage

import com.brirario.eldlogapi.model.ExemptionType

object Exception {
    var cachedActiveExemptions: ExemptionType? = ExemptionType.NONE
}
