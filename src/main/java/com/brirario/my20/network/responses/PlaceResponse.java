/*
 * Wraps the list of Place entries read from the JSON key results.
 */
package com.brirario.my20.network.responses;

import com.brirario.my20.models.Place;

import java.util.List;

public class PlaceResponse  {
    private List<Place> results;

    public List<Place> getResults() {
        return results;
    }
}
