/*
 * Immutable record of a place's name, country, latitude and longitude. It is Serializable so that
 * lists of places can travel through a Bundle, which is how PlaceListDialog reads them.
 */
package app.dialogs;

import java.io.Serializable;

public class Place implements Serializable {

    public final String name;
    public final String country;
    public final double latitude;
    public final double longitude;

    public Place(String name, String country, double lat, double lng) {
        this.name = name;
        this.country = country;
        latitude = lat;
        longitude = lng;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
}
