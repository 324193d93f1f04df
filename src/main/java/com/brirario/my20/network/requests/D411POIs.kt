/*
 * Request body wrapping a list of map points of interest and hazards.
 */
package com.brirario.my20.network.requests

import com.brirario.my20.models.MapPOI
import java.util.ArrayList

data class D411POIs(val poisAndHazards: ArrayList<MapPOI>)
