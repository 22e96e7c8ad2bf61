/*
 * Computes all twelve Placidus house cusps once, in the constructor, then serves them. The inputs
 * are the chart's four angles, the observer's place and the obliquity and RAMC from Coordinates.
 * The 1st, 4th, 7th and 10th cusps come straight from the Angles. The 11th, 12th, 2nd and 3rd are
 * found by fixed-point iteration in right ascension and then converted to ecliptic longitude, and
 * the 5th, 6th, 8th and 9th lie opposite them. Later calls map a house to its cusp, a longitude to
 * the house containing it, or a house's sign to a planet with dignity there.
 */
package astro.houses;

import java.util.List;

import astro.angles.Angle;
import astro.angles.Angles;

import astro.chart.ChartException;

import astro.dignity.Dignity;
import astro.dignity.Planet;

import earth.Coordinates;
import earth.Ephemeris;

import zodiac.Zodiac;
import zodiac.ZodiacPosition;

public class PlacidusHouses implements HouseSystem {


    /**
     * Indexed 0 to 11 for the first to the twelfth house. Each entry's cuspAngle is the arc to the
     * next entry, and the twelfth wraps round to the Ascendant.
     */
    public final House[] cusps;

    public final Angles axis;

    public final Ephemeris place;

    public PlacidusHouses(Coordinates coordinates, Ephemeris place, Zodiac zodiac, Angles axis)
            throws ChartException {
        // Each missing argument is rejected with IllegalArgumentException before any computation.
        if(place == null) {
            throw new IllegalArgumentException("The IPlace must not be null");
        }

        if(zodiac == null) {
            throw new IllegalArgumentException("The IZodiac must not be null");
        }

        if(axis == null) {
            throw new IllegalArgumentException("The IRadixAxis must not be null");
        }

        if(coordinates == null) {
            throw new IllegalArgumentException("The IRotatingEarth must not be null");
        }

        this.axis = axis;
        this.place = place;

        ZodiacPosition ascendant = axis.getAscendant();
        ZodiacPosition descendant = axis.getDescendant();
        ZodiacPosition mc = axis.getMidheaven();
        ZodiacPosition ic = axis.getImumCoeli();

        int ITERATIONS = 10;
        double epsilon = coordinates.getObliquity();
        // Right ascension of the midheaven for the place's longitude; every angle in this class is
        // in radians.
        double ramc = coordinates.getRamc(place.getLongitude());
        double tanEpsilon = Math.tan(epsilon);
        double tanLatitude = Math.tan(place.getLatitude());
        // Starting guesses are RAMC plus π/6, π/3, 2π/3 and 5π/6 (30°, 60°, 120° and 150°), which
        // split each quadrant evenly in right ascension.
        double raEleventh11 = ramc + 0.5235987755982988D;
        double raTwelfth12 = ramc + 1.0471975511965976D;
        double raSecond2 = ramc + 2.0943951023931953D;
        double raThird3 = ramc + 2.6179938779914944D;

        // Each pass sets a cusp's right ascension to RAMC plus one third or two thirds of the
        // semi-arc that the current guess implies, measured from the MC for the 11th and 12th
        // cusps and from the IC side for the 2nd and 3rd. Exactly ten passes run, with no
        // convergence test.
        for (int i = 0; i < ITERATIONS; i++)
        {
            raEleventh11 = ramc + Math.acos(-Math.sin(raEleventh11) * tanEpsilon * tanLatitude) / 3;
            raTwelfth12 = ramc + Math.acos(-Math.sin(raTwelfth12) * tanEpsilon * tanLatitude) / 1.5D;
            raSecond2 = ramc + Math.PI - Math.acos(Math.sin(raSecond2) * tanEpsilon * tanLatitude) / 1.5D;
            raThird3 = ramc + Math.PI - Math.acos(Math.sin(raThird3) * tanEpsilon * tanLatitude) / 3D;
        }

        // The acos argument is sin RA times tan ε times tan φ. With ε ≈ 23.44° (tan ≈ 0.434) and
        // latitude 70° (tan ≈ 2.75), it can reach about 1.19. acos then returns NaN, which spreads
        // through every later pass, so any NaN fails the whole system.
        if (Double.isNaN(raSecond2) || Double.isNaN(raThird3) || Double.isNaN(raEleventh11) || Double.isNaN(raTwelfth12))
        {
            throw new HouseException("Placidus House System does not seem to work");
        }

        // calculate the ecliptic longitude of the house cusps from their right ascensions
        double secondLon = normalizeAngle(Math.atan2(Math.sin(raSecond2), Math.cos(raSecond2) * Math.cos(epsilon)));
        // atan2(sin α, cos α · cos ε) keeps the longitude in the same quadrant as α, giving a
        // value in (−π, π]; normalizeAngle then moves negative values into [0, 2π).
        double thirdLon = normalizeAngle(Math.atan2(Math.sin(raThird3), Math.cos(raThird3) * Math.cos(epsilon)));

        double eleventhLon = normalizeAngle(Math.atan2(Math.sin(raEleventh11), Math.cos(raEleventh11) * Math.cos(epsilon)));
        double twelfthLon = normalizeAngle(Math.atan2(Math.sin(raTwelfth12), Math.cos(raTwelfth12) * Math.cos(epsilon)));

        // Each cusp needs the next cusp's longitude for its arc, so the third cusp is created only
        // after fourthLon is known.
        this.cusps = new PlacidusCusp[12];

        // first house is Ascendant by definition
        this.cusps[0] = new PlacidusCusp(HouseSystem.HouseAngle.first, zodiac, ascendant.getLongitude(), forwardArc(ascendant.getLongitude(), secondLon));
        this.cusps[1] = new PlacidusCusp(HouseSystem.HouseAngle.second, zodiac, secondLon, forwardArc(secondLon, thirdLon));

        // The angular cusps 4, 7 and 10 are taken from the supplied axis rather than derived, so
        // they match the chart's IC, Descendant and MC exactly.
        double fourthLon = ic.getLongitude();

        // the oposite houses have the oposite longitude
        double fifthLon = normalizeAngle(eleventhLon + Math.PI);
        double sixthLon = normalizeAngle(twelfthLon + Math.PI);
        double seventhLon = descendant.getLongitude();
        double eighthLon = normalizeAngle(secondLon + Math.PI);
        double ninthLon = normalizeAngle(thirdLon + Math.PI);
        double tenthLon = mc.getLongitude();

        this.cusps[2] = new PlacidusCusp(HouseSystem.HouseAngle.third, zodiac, thirdLon, forwardArc(thirdLon, fourthLon));
        this.cusps[3] = new PlacidusCusp(HouseSystem.HouseAngle.fourth, zodiac, fourthLon, forwardArc(fourthLon, fifthLon));


        this.cusps[4] = new PlacidusCusp(HouseSystem.HouseAngle.fifth, zodiac, fifthLon, forwardArc(fifthLon, sixthLon));
        this.cusps[5] = new PlacidusCusp(HouseSystem.HouseAngle.sixth, zodiac, sixthLon, forwardArc(sixthLon, seventhLon));

        this.cusps[6] = new PlacidusCusp(HouseSystem.HouseAngle.seventh, zodiac, seventhLon, forwardArc(seventhLon, eighthLon));
        this.cusps[7] = new PlacidusCusp(HouseSystem.HouseAngle.eight, zodiac, eighthLon, forwardArc(eighthLon, ninthLon));

        this.cusps[8] = new PlacidusCusp(HouseSystem.HouseAngle.ninth, zodiac, ninthLon, forwardArc(ninthLon, tenthLon));
        this.cusps[9] = new PlacidusCusp(HouseSystem.HouseAngle.tenth, zodiac, tenthLon, forwardArc(tenthLon, eleventhLon));

        this.cusps[10] = new PlacidusCusp(HouseSystem.HouseAngle.eleventh, zodiac, eleventhLon, forwardArc(eleventhLon, twelfthLon));
        // The twelfth cusp closes the circle by measuring its arc back to the Ascendant.
        this.cusps[11] = new PlacidusCusp(HouseSystem.HouseAngle.twelfth, zodiac, twelfthLon, forwardArc(twelfthLon, ascendant.getLongitude()));

    }

    /**
     * Corrects by at most one turn in either direction and leaves exactly 2π unchanged. That one
     * step is enough for the inputs used here: atan2 results, or longitudes in [0, 2π) plus π.
     * Example: 5.5 + π ≈ 8.64 becomes about 2.36.
     */
    public final double normalizeAngle(double angle) {
        double normalized = angle;
        if(normalized > 6.283185307179586D) {
            normalized -= 6.283185307179586D;
        } else if(normalized < 0.0D) {
            normalized += 6.283185307179586D;
        }

        return normalized;
    }

    @Override
    public HouseSystem.HouseType getHouseSystemType() {
        return HouseSystem.HouseType.PLACIDUS;
    }

    @Override
    public Planet findDomicile(HouseSystem.HouseAngle house, List planets) {
        return this.findDignity(house, planets, false);
    }

    @Override
    public Planet findDignity(HouseSystem.HouseAngle house, List planets, boolean oldDomicile) {
        Zodiac.ZodiacSign zodiacSign = this.getHouse(house).getSign();
        // The list is cast unchecked, so an element that is not a Planet fails with
        // ClassCastException during the loop.
        for (Planet planet : (List<Planet>) planets) {
            if(!oldDomicile && planet.dignityIn(zodiacSign) == Dignity.Domicile) {
                return planet;
            }
            if(oldDomicile && planet.dignityIn(zodiacSign) == Dignity.OldDomicile) {
                return planet;
            }
        }

        return null;
    }

    @Override
    public Angle getAxisPoint(Angle.AngleName whichAngle) {
        Angle angle = null;
        switch(whichAngle) {
            case Ascendant:
                angle = this.axis.getAscendant();
                break;
            case Descendant:
                angle = this.axis.getDescendant();
                break;
            case Midheaven:
                angle = this.axis.getMidheaven();
                break;
            case ImumCoeli:
                angle = this.axis.getImumCoeli();
        }

        return angle;
    }

    @Override
    public House getHouse(HouseSystem.HouseAngle house) {
        House houseNum = null;
        switch(house) {

            case first:
                houseNum = this.cusps[0];
                break;
            case second:
                houseNum = this.cusps[1];
                break;
            case third:
                houseNum = this.cusps[2];
                break;
            case fourth:
                houseNum = this.cusps[3];
                break;
            case fifth:
                houseNum = this.cusps[4];
                break;
            case sixth:
                houseNum = this.cusps[5];
                break;
            case seventh:
                houseNum = this.cusps[6];
                break;
            case eight:
                houseNum = this.cusps[7];
                break;
            case ninth:
                houseNum = this.cusps[8];
                break;
            case tenth:
                houseNum = this.cusps[9];
                break;
            case eleventh:
                houseNum = this.cusps[10];
                break;
            case twelfth:
                houseNum = this.cusps[11];
                break;
            default:
                throw new IllegalArgumentException("Enum ordinal für Haus ist ungültig");
        }

        return houseNum;
    }

    @Override
    public House findHouseOfLongitude(double longitude) throws ChartException {
        House house = null;
        // Only the pairs (i−1, i) for i from 1 to 11 are examined; the span from the twelfth cusp
        // back to the first is covered by the two i == 11 checks.
        for (int i = 1; i < cusps.length; i++) {
            double backwardCuspLon = cusps[i - 1].getLongitude();
            double forwardCuspLon = cusps[i].getLongitude();
            // The usual case is a pair that does not wrap past 0, which is tested as a half-open
            // interval that includes the earlier cusp. Example: cusps at 1.0 and 1.5 place 1.2 in
            // the first of them.
            if ((longitude >= backwardCuspLon)
                    && (longitude < forwardCuspLon)) {
                house = cusps[i - 1];
                break;
            }

            // if backward cusp longitude is at least 180 degrees and
            // forward cusp longitude is under 180 degrees,
            // a longitude before the forward cusp or beyond the backward cusp
            // lies between these two cusps
            if (backwardCuspLon >= Math.PI
                    && forwardCuspLon < Math.PI
                    && (longitude < forwardCuspLon || longitude > backwardCuspLon))
            {
                house = cusps[i - 1];
                break;
            }

            // if the lon is bigger than the last cusp
            // we conclude that the longitude lies inside this cusp
            if (i == 11 && longitude > forwardCuspLon)
            {
                house = cusps[i];
                break;
            }
            // if long is smaller than the last two cusps
            // it also lies inside the last cusp
            if (i == 11 && longitude < backwardCuspLon && longitude < forwardCuspLon)
            {
                house = cusps[i];
                break;
            }
        }

        // Raises ChartException when no pair matched, or when the longitude is above 2π even if a
        // pair did match.
        if(house == null || longitude > 6.283185307179586D) {
            throw new ChartException("unable to match horoscope factor in a house, should never happen");
        }
        return house;
    }



    /**
     * Distance in radians from the first longitude forward to the second, wrapping through 0.
     * Example: from 5.5 to 0.5 gives 0.5 + (2π − 5.5) ≈ 1.28. Equal inputs give a full 2π, not 0.
     */
    public final double forwardArc(double fromLongitud, double toLongitude) {
        return toLongitude > fromLongitud?toLongitude - fromLongitud:toLongitude + (6.283185307179586D - fromLongitud);
    }


}
