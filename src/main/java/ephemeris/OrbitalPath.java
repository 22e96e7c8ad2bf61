/*
 * Holds one observer's place in final fields and serves latitude and longitude through
 * earth.Ephemeris. Altitude and zone are kept alongside but are not part of that interface.
 */
package ephemeris;

/**
 * A place on the Earth, with its height and time zone.
 */
public class OrbitalPath implements earth.Ephemeris {

    /**
     * Returned as is by getLatitude, so it must already be in radians, north positive, as
     * earth.Ephemeris requires.
     */
    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final String zone;

    public OrbitalPath(double latitude, double longitude, double altitude, String zone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.zone = zone;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
}
