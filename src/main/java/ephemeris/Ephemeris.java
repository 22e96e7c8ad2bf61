/*
 * Any ephemeris source that can report its astronomical unit value.
 */
package ephemeris;

public interface Ephemeris {

    double getAu();
}
