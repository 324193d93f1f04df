// Stand-in for the backend's place data (geocoder, fuel prices, truck POIs): a small fixed table
// of US cities and named places in them, with stations and points of interest around them; the
// real services can't be had.
package com.brirario.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class BackendPlaces {

    static final class City {
        final String name;
        final String county;
        final String state;
        final double lat;
        final double lon;

        City(String name, String county, String state, double lat, double lon) {
            this.name = name;
            this.county = county;
            this.state = state;
            this.lat = lat;
            this.lon = lon;
        }
    }

    /**
     * A named place in a city (an airport), which the geocoder finds by its name.
     */
    static final class Place {
        final String name;
        final City city;
        final double lat;
        final double lon;

        Place(String name, City city, double lat, double lon) {
            this.name = name;
            this.city = city;
            this.lat = lat;
            this.lon = lon;
        }

        Place(City city) {
            this(city.name, city, city.lat, city.lon);
        }
    }

    static final List<City> CITIES = new ArrayList<>();
    static final List<Place> PLACES = new ArrayList<>();

    static {
        CITIES.add(new City("Dallas", "Dallas", "TX", 32.7767, -96.7970));
        CITIES.add(new City("Houston", "Harris", "TX", 29.7604, -95.3698));
        CITIES.add(new City("San Antonio", "Bexar", "TX", 29.4241, -98.4936));
        CITIES.add(new City("Oklahoma City", "Oklahoma", "OK", 35.4676, -97.5164));
        CITIES.add(new City("Kansas City", "Jackson", "MO", 39.0997, -94.5786));
        CITIES.add(new City("Memphis", "Shelby", "TN", 35.1495, -90.0490));
        CITIES.add(new City("Nashville", "Davidson", "TN", 36.1627, -86.7816));
        CITIES.add(new City("Atlanta", "Fulton", "GA", 33.7490, -84.3880));
        CITIES.add(new City("Chicago", "Cook", "IL", 41.8781, -87.6298));
        CITIES.add(new City("Indianapolis", "Marion", "IN", 39.7684, -86.1581));
        CITIES.add(new City("Columbus", "Franklin", "OH", 39.9612, -82.9988));
        CITIES.add(new City("Denver", "Denver", "CO", 39.7392, -104.9903));
        CITIES.add(new City("Phoenix", "Maricopa", "AZ", 33.4484, -112.0740));
        CITIES.add(new City("Los Angeles", "Los Angeles", "CA", 34.0522, -118.2437));
        CITIES.add(new City("Sacramento", "Sacramento", "CA", 38.5816, -121.4944));
        CITIES.add(new City("Seattle", "King", "WA", 47.6062, -122.3321));
        CITIES.add(new City("Salt Lake City", "Salt Lake", "UT", 40.7608, -111.8910));
        CITIES.add(new City("Jacksonville", "Duval", "FL", 30.3322, -81.6557));
        CITIES.add(new City("Charlotte", "Mecklenburg", "NC", 35.2271, -80.8431));
        CITIES.add(new City("Harrisburg", "Dauphin", "PA", 40.2732, -76.8867));
        PLACES.add(new Place("Love Field", CITIES.get(0), 32.8471, -96.8518));
        PLACES.add(new Place("Hobby Airport", CITIES.get(1), 29.6454, -95.2789));
        PLACES.add(new Place("Midway Airport", CITIES.get(8), 41.7868, -87.7522));
        PLACES.add(new Place("Sky Harbor Airport", CITIES.get(12), 33.4342, -112.0116));
    }

    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private static final String[] POI_TYPES = {"truck_stop", "parking", "rest_area", "restaurant", "scale", "wash", "dealer"};

    private BackendPlaces() {
    }

    /**
     * Great-circle distance in miles.
     */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Reverse geocoding here snaps a position to the nearest of the fixed cities and answers with
     * that city's own centre, or with nothing past withinMiles. A real reverse geocoder gives the
     * address found at the position itself.
     */
    static City nearest(double lat, double lon, double withinMiles) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : CITIES) {
            double d = miles(lat, lon, city.lat, city.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return bestDistance <= withinMiles ? best : null;
    }

    /**
     * The place or else the city whose name the text holds, as a place.
     */
    static Place find(String text) {
        if (text == null) {
            return null;
        }
        String query = text.toLowerCase(Locale.US);
        for (Place place : PLACES) {
            if (query.contains(place.name.toLowerCase(Locale.US))) {
                return place;
            }
        }
        for (City city : CITIES) {
            if (query.contains(city.name.toLowerCase(Locale.US))) {
                return new Place(city);
            }
        }
        return null;
    }

    /**
     * The geohash of a position, 9 characters (a cell of a few metres).
     */
    static String geohash(double lat, double lon) {
        double[] lats = {-90, 90};
        double[] lons = {-180, 180};
        StringBuilder hash = new StringBuilder();
        int bits = 0;
        int value = 0;
        for (boolean even = true; hash.length() < 9; even = !even) {
            double[] range = even ? lons : lats;
            double mid = (range[0] + range[1]) / 2;
            boolean upper = (even ? lon : lat) >= mid;
            range[upper ? 0 : 1] = mid;
            value = value * 2 + (upper ? 1 : 0);
            if (++bits == 5) {
                hash.append(BASE32.charAt(value));
                bits = 0;
                value = 0;
            }
        }
        return hash.toString();
    }

    /**
     * The geocoder answer: Response.View[].Result[].Location with Name, DisplayPosition and
     * Address.
     */
    static JsonObject geocodeAnswer(Place place) {
        JsonArray views = new JsonArray();
        if (place != null) {
            City city = place.city;
            JsonObject position = new JsonObject();
            position.addProperty("Latitude", place.lat);
            position.addProperty("Longitude", place.lon);
            JsonObject address = new JsonObject();
            address.addProperty("State", city.state);
            address.addProperty("County", city.county);
            address.addProperty("City", city.name);
            JsonObject location = new JsonObject();
            location.addProperty("Name", place.name);
            location.add("DisplayPosition", position);
            location.add("Address", address);
            JsonObject result = new JsonObject();
            result.add("Location", location);
            JsonArray results = new JsonArray();
            results.add(result);
            JsonObject view = new JsonObject();
            view.add("Result", results);
            views.add(view);
        }
        JsonObject response = new JsonObject();
        response.add("View", views);
        JsonObject root = new JsonObject();
        root.add("Response", response);
        return root;
    }

    /**
     * Three stations per city, a few miles apart, nearest first, within 150 miles.
     */
    static JsonArray gasStations(double lat, double lon) {
        List<JsonObject> stations = new ArrayList<>();
        int id = 1;
        for (City city : CITIES) {
            for (int i = 0; i < 3; i++) {
                double sLat = city.lat + 0.03 * (i - 1);
                double sLon = city.lon + 0.04 * (1 - i);
                double regular = 3.19 + ((id * 7) % 40) / 100.0;
                JsonObject station = new JsonObject();
                station.addProperty("id", id);
                station.addProperty("station_id", "ST" + (1000 + id));
                station.addProperty("store_number", String.valueOf(200 + id));
                station.addProperty("city", city.name);
                station.addProperty("state", city.state);
                station.addProperty("lat", String.format(Locale.US, "%.5f", sLat));
                station.addProperty("lon", String.format(Locale.US, "%.5f", sLon));
                station.addProperty("description", "Travel Center " + city.name + " #" + (i + 1));
                station.addProperty("discounted_price", String.format(Locale.US, "%.3f", regular - 0.25));
                station.addProperty("regular_price", String.format(Locale.US, "%.3f", regular));
                // When the prices were taken, in UTC as the app parses it.
                station.addProperty("created_at", "2021-12-01T08:00:00Z");
                if (miles(lat, lon, sLat, sLon) <= 150) {
                    stations.add(station);
                }
                id++;
            }
        }
        stations.sort(Comparator.comparingDouble(s -> miles(lat, lon,
                s.get("lat").getAsDouble(), s.get("lon").getAsDouble())));
        JsonArray array = new JsonArray();
        stations.forEach(array::add);
        return array;
    }

    /**
     * One point of each type per city, nearest first, within the given miles, up to limit.
     */
    static JsonArray pois(double lat, double lon, double withinMiles, int limit) {
        List<JsonObject> found = new ArrayList<>();
        int id = 1;
        for (City city : CITIES) {
            for (int i = 0; i < POI_TYPES.length; i++) {
                double pLat = city.lat + 0.02 * (i - 3);
                double pLon = city.lon - 0.025 * (i - 3);
                JsonObject poi = new JsonObject();
                poi.addProperty("id", String.valueOf(id));
                poi.addProperty("poi_id", "P" + id);
                poi.addProperty("lng", String.format(Locale.US, "%.5f", pLon));
                poi.addProperty("lat", String.format(Locale.US, "%.5f", pLat));
                poi.addProperty("name", city.name + " " + POI_TYPES[i].replace('_', ' '));
                poi.addProperty("d411_id", "D" + (5000 + id));
                poi.addProperty("type_code", POI_TYPES[i]);
                poi.addProperty("subtype_code", POI_TYPES[i]);
                poi.addProperty("map_marker", POI_TYPES[i]);
                poi.addProperty("address1", (100 + id) + " Interstate Dr");
                poi.addProperty("address2", "");
                poi.addProperty("city", city.name);
                poi.addProperty("driver_rating", String.valueOf(3 + id % 3));
                if (miles(lat, lon, pLat, pLon) <= withinMiles) {
                    found.add(poi);
                }
                id++;
            }
        }
        found.sort(Comparator.comparingDouble(p -> miles(lat, lon,
                p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
        JsonArray array = new JsonArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            array.add(found.get(i));
        }
        return array;
    }
}
