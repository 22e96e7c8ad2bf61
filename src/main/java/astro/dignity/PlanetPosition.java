/*
 * Holds one planet's zodiac position for a single day and classifies it. The constructor takes
 * three daily longitudes in radians and passes today's to the zodiac-position superclass. It
 * derives the motion from the change across yesterday, today and tomorrow, and locates the house
 * when a house system is supplied. It then fixes the life sphere and the dignity from the planet
 * name and today's sign. Dignity lookups delegate to static per-planet tables on Planet, either
 * for the current sign or, through dignityIn, for any sign.
 */
package astro.dignity;

import astro.chart.ChartException;
import astro.houses.House;
import astro.houses.HouseSystem;
import zodiac.AbstractZodiacPosition;
import zodiac.Zodiac;
import zodiac.Zodiac.ZodiacSign;

public class PlanetPosition extends AbstractZodiacPosition implements Planet {
   
   public final PlanetName planet;
   
   public final Motion motion;
   /**
    * The only non-final field; null when the object was built without a house system, which
    * getHouseAngle then reports as null.
    */
   public House house;
   public final LifeSphere sphere;
   public final Dignity dignity;
   
   public PlanetPosition(PlanetName planet, 
                  double yesterdayAngle, 
                  double todayAngle, 
                  double tomorrowAngle,  
                  Zodiac zodiac, 
                  HouseSystem houseSystem)
   throws ChartException {
      super(todayAngle, zodiac);
      this.planet = planet;
      // Yesterday and tomorrow are normalized here, while today's angle goes to the superclass
      // unchanged and computeMotion reads it back from the inherited angle field.
      double yesterday = normalizeAngle(yesterdayAngle);
      double tomorrow = normalizeAngle(tomorrowAngle);
      // Must run after super so angle and zodiac are set; sphere and dignity also depend on
      // planet being assigned first.
      this.motion = computeMotion(yesterday, angle, tomorrow);
      // With no house system the house stays null, and getHouseAngle then returns null.
      if ( houseSystem != null ) house = houseSystem.findHouseOfLongitude(angle);
      // Sphere depends only on planet; dignity also needs today's sign from the superclass.
      this.sphere = computeSphere();
      this.dignity = computeDignity();
   }
   
   /**
     * Converts a {@link PlanetName Planet} into an index used by {@link Orbit}.
     * @param planet Planet to be converted
     * @return Index of orbit and position arrays corresponding to given Planet.
     */
    public static int planetIndex(PlanetName planet) {
        // Mercury to Pluto map in order to 0, 1 and then 3 to 8, so this mapping never yields 2,
        // while Moon takes 9 and Sun 10.
        switch (planet) {
            case Sun     : return 10;
            case Moon    : return 9;
            case Mercury : return 0;
            case Venus   : return 1;
            case Mars    : return 3;
            case Jupiter : return 4;
            case Saturn  : return 5;
            case Uranus  : return 6;
            case Neptune : return 7;
            case Pluto   : return 8;
        }
        // Reached only by a planet name with no case above.
        throw new IllegalArgumentException("Unknown planet enum, should never happen!");
    }
   
   
   /* (non-Javadoc)
    * @see astro.dignity.Planet#dignityIn(zodiac.Zodiac.ZodiacSign)
    */
   @Override
   public Dignity dignityIn(ZodiacSign sign) {
      // Stays Peregrin only when the planet name matches none of the cases.
      Dignity ret = Dignity.Peregrin;
      switch (getPlanetName()) {
         case Sun     : ret = Planet.sunDignityIn(sign)    ; break;
         case Moon    : ret = Planet.moonDignityIn(sign)   ; break;
         case Mercury : ret = Planet.mercuryDignityIn(sign); break;
         case Venus   : ret = Planet.venusDignityIn(sign)  ; break;
         case Mars    : ret = Planet.marsDignityIn(sign)   ; break;
         case Jupiter : ret = Planet.jupiterDignityIn(sign); break;
         case Saturn  : ret = Planet.saturnDignityIn(sign) ; break;
         case Uranus  : ret = Planet.uranusDignityIn(sign) ; break;
         case Neptune : ret = Planet.neptuneDignityIn(sign); break;
         case Pluto   : ret = Planet.plutoDignityIn(sign)  ; break;      
      }
      return ret;
   }
   
   /**
    * Gives the same result as dignityIn(getSign()), routed through the per-planet helpers; being
    * final, it cannot be overridden to change what the constructor stores.
    */
   public final Dignity computeDignity() {
      Dignity ret = Dignity.Peregrin;
      switch (planet) {
         case Sun     : ret = sunDignity()     ; break;
         case Moon    : ret = moonDignity()    ; break;
         case Mercury : ret = mercuryDignity() ; break;
         case Venus   : ret = venusDignity()   ; break;
         case Mars    : ret = marsDignity()    ; break;
         case Jupiter : ret = jupiterDignity() ; break;
         case Saturn  : ret = saturnDignity()  ; break;
         case Uranus  : ret = uranusDignity()  ; break;
         case Neptune : ret = neptuneDignity() ; break;
         case Pluto   : ret = plutoDignity()   ; break;
      }
      return ret;
   }
   
   public final LifeSphere computeSphere() {
      // Undefined is kept only for a planet name without a case.
      LifeSphere ret = LifeSphere.Undefined;
      switch (planet) {
         case Sun     : ret = LifeSphere.Personal ; break;
         case Moon    : ret = LifeSphere.Personal ; break;
         case Mercury : ret = LifeSphere.Personal ; break;
         case Venus   : ret = LifeSphere.Personal ; break;
         case Mars    : ret = LifeSphere.Personal ; break;
         case Jupiter : ret = LifeSphere.Society  ; break;
         case Saturn  : ret = LifeSphere.Society  ; break;
         case Uranus  : ret = LifeSphere.Spiritual; break;
         case Neptune : ret = LifeSphere.Spiritual; break;
         case Pluto   : ret = LifeSphere.Spiritual; break;
      }
      return ret;
   }
   
   /**
    * Averages the planet's two daily steps and classifies the result; signs are used only to spot
    * the Pisces/Aries boundary at angle 0, where a raw difference would jump by about 2π.
    */
   public final Motion computeMotion(double yesterday, double today, double tomorrow)
   throws ChartException {
      ZodiacSign yesterDaySign= zodiac.signForAngle(yesterday); 
      ZodiacSign todaySign = zodiac.signForAngle(today); 
      ZodiacSign tomorrowSign = zodiac.signForAngle(tomorrow);
      double diffYesterPointToday = 0.0;
      double diffTodayPointTomorrow = 0.0;
      // Forward crossing of 0: the step that spans the boundary gets 2π added; e.g. yesterday
      // 6.26, today 6.28, tomorrow 0.02 gives steps 0.02 and about 0.0232.
      if ( (yesterDaySign == ZodiacSign.Pisces) && (tomorrowSign == ZodiacSign.Aries) ) {
         if ( todaySign == ZodiacSign.Pisces ) { 
            diffYesterPointToday = today - yesterday;
            diffTodayPointTomorrow = (2 * Math.PI - today) + tomorrow;
         } else { // todaySign == Aries 
            diffYesterPointToday = (2 * Math.PI - yesterday) + today;
            diffTodayPointTomorrow = tomorrow - today;
         }
      } else if ( (yesterDaySign == ZodiacSign.Aries) && (tomorrowSign == ZodiacSign.Pisces) ) {
         if ( todaySign == ZodiacSign.Aries ) { 
            diffYesterPointToday = today - yesterday;
            diffTodayPointTomorrow = tomorrow - 2 * Math.PI - today;
         } else { // todaySign == Pisces 
            diffYesterPointToday = today - 2 * Math.PI - yesterday;
            diffTodayPointTomorrow = tomorrow - today;
         }
      } else { // ordinary case, on previous day, today and tomorrow the planet goes within the sign 
         diffYesterPointToday = today - yesterday;
         diffTodayPointTomorrow = tomorrow - today;
      }
      // For the forward-crossing example, (0.02 + 0.0232) / 2 = 0.0216.
      double medianDiff = (diffYesterPointToday + diffTodayPointTomorrow) / 2.0;
      // The per-planet stationRange scales the threshold; a stationRange of 0.2 would give 0.0124
      // radians.
      double stationVal = planet.stationRange * 0.062; // in Rad
      Motion ret = Motion.Direct;
      // Station is tested first, so a small mean of either sign counts as Station; only a mean at
      // or below the negative threshold becomes Retrograde, and 0.0216 against 0.0124 stays
      // Direct.
      if ( Math.abs(medianDiff) < stationVal ) ret = Motion.Station;
      else if ( medianDiff < 0) ret = Motion.Retrograde;
      return ret;
   }
   
   /* (non-Javadoc)
    * @see astro.dignity.Planet#getHouseAngle()
    */
   @Override
   public HouseSystem.HouseAngle getHouseAngle() { 
      HouseSystem.HouseAngle ret = null;
      if ( house != null ) {
         ret = house.getHouseAngle();
      }
      return ret; 
   }

   /**
    * Each per-planet helper like this one reads today's sign through getSign and delegates to the
    * matching static table on Planet.
    */
   public final Dignity plutoDignity() {
      return Planet.plutoDignityIn(getSign());
   }

   public final Dignity saturnDignity() {
      return Planet.saturnDignityIn(getSign());
   }

   /* (non-Javadoc)
    * @see astro.dignity.Planet#getLifeSphere()
    */
   @Override
   public LifeSphere getLifeSphere() { return sphere; }

   public final Dignity uranusDignity() {
      return Planet.uranusDignityIn(getSign());
   }
   
   public final Dignity sunDignity() {
      return Planet.sunDignityIn(getSign());
   }
   
   public final Dignity venusDignity() {
      return Planet.venusDignityIn(getSign());
   }
   
   @Override
   public double normalizeAngle(double angle) {
       // Adds one full turn to negative input only, so -0.1 becomes about 6.183 while 7.0 stays
       // 7.0.
       return angle < 0.0 ? angle + 2.0 * Math.PI : angle;
   }
   
   /* (non-Javadoc)
    * @see astro.dignity.Planet#getPlanetName()
    */
   @Override
   public PlanetName getPlanetName() { return planet; }

   public final Dignity jupiterDignity() {
      return Planet.jupiterDignityIn(getSign());
   }

   public final Dignity marsDignity() {
      return Planet.marsDignityIn(getSign());
   }

   public final Dignity mercuryDignity() {
      return Planet.mercuryDignityIn(getSign());
   }

   /* (non-Javadoc)
    * @see astro.dignity.Planet#getMotion()
    */
   @Override
   public Motion getMotion() { return motion; }
   
   public final Dignity moonDignity() {
      return Planet.moonDignityIn(getSign());
   }

   public final Dignity neptuneDignity() {
      return Planet.neptuneDignityIn(getSign());
   }

}
