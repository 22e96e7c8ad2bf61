/*
 * Holds one contact's name and birth data, read from a database cursor row or passed in field by
 * field, together with a natal chart (Radix) for that birth. The cursor-only constructor loads the
 * row and then builds a Placidus chart itself. The other two constructors accept a ready chart,
 * check that its place and instant match the birth data, and keep it, or keep null. Angles are
 * stored in degrees and converted to radians whenever they are compared with or handed to the
 * chart code.
 */
package app.contacts;

import android.database.Cursor;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.astro.coords.AngleUtil;
import ephemeris.EphemerisException;
import astro.chart.ChartException;
import astro.radix.Radix;
import astro.radix.RadixFactory;

public class AstroContact implements Contact, Serializable{
	
	public long contactId;
	public String firstName, lastName, nickname;
	public int birthYear, 
				birthMonth,
				birthDay, 
				birthHour, 
				birthMinute;
	public String timeZoneId;
	public double birthLatitude, birthLongitude, birthHeight;
	public String birthPlaceName;
	/**
	 * Each flag is stored in its column as an integer, any value above zero meaning true;
	 * birthTimeGiven comes from the birth_place_and_time_given column and decides whether
	 * birthHour and birthMinute are used at all.
	 */
	public boolean defaultUser,
					birthTimeGiven, 
					manualBirthPlaceCoordinates;
	/**
	 * Null when a constructor was given a null radix; loadFromCursor does not touch it, so
	 * reloading a row keeps the old chart until initRadix runs again.
	 */
	public Radix radix;
	
	/**
	 * Needs the cursor on a data row; because the chart is built straight after loading, a bad
	 * time zone id or a failing chart calculation surfaces here as an exception.
	 */
	public AstroContact(Cursor cursor) throws EphemerisException, ChartException{
		loadFromCursor(cursor);
		initRadix();
	}
	
	@Override
	public String getDisplayName() {
		// Picks the first non-empty of nickname, first name and last name: with nickname "" and
		// first name "Ann" it returns "Ann", and when all three are empty it returns the empty
		// last name. A null nickname, or a null first name after an empty nickname, throws.
		return !nickname.isEmpty() ? nickname : (!firstName.isEmpty() ? firstName : lastName);
	}
	@Override
	public double getBirthPlaceLongitude(boolean asRadians){
		return asRadians ? AngleUtil.toRadians(birthLongitude) : birthLongitude;
	}
	@Override
	public double getBirthPlaceLatitude(boolean asRadians){
		return asRadians ? AngleUtil.toRadians(birthLatitude) : birthLatitude;
	}
	// without a known birth time the chart is calculated for noon
	public  void initRadix() throws EphemerisException, ChartException{
		// Longitude and latitude go in as radians. DateTimeZone.forID throws for an id Joda-Time
		// does not know, and the DateTime constructor throws for an impossible date such as day 31
		// of month 2.
		radix = RadixFactory.createPlacidusRadix(birthTimeGiven ? new DateTime(birthYear, birthMonth, birthDay, birthHour, birthMinute, DateTimeZone.forID(timeZoneId)) :
														   new DateTime(birthYear, birthMonth, birthDay, 12, 0, DateTimeZone.forID(timeZoneId)), getBirthPlaceLongitude(true), getBirthPlaceLatitude(true));	
	}
	public final void loadFromCursor(Cursor cursor){
		// Values are looked up by column name, so column order in the query does not matter, but
		// every named column must be present in the cursor.
		contactId = cursor.getInt(cursor.getColumnIndex("_id")); 
		firstName = cursor.getString(cursor.getColumnIndex("firstname"));															
		lastName = cursor.getString(cursor.getColumnIndex("lastname"));
		nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		birthDay = cursor.getInt(cursor.getColumnIndex("birthday"));
		birthMonth = cursor.getInt(cursor.getColumnIndex("birthmonth"));
		birthYear = cursor.getInt(cursor.getColumnIndex("birthyear"));
		birthHour = cursor.getInt(cursor.getColumnIndex("birthhourofday"));
		birthMinute = cursor.getInt(cursor.getColumnIndex("birthminuteofday"));
		timeZoneId =  cursor.getString(cursor.getColumnIndex("birthtimezone"));
		birthLatitude = cursor.getDouble(cursor.getColumnIndex("birthplacelatitude"));
		birthLongitude = cursor.getDouble(cursor.getColumnIndex("birthplacelongitude"));
		birthHeight = cursor.getDouble(cursor.getColumnIndex("birthplaceheight"));
		birthPlaceName = cursor.getString(cursor.getColumnIndex("birthplacename"));
		defaultUser = cursor.getInt(cursor.getColumnIndex("defaultuser")) > 0;
		birthTimeGiven = cursor.getInt(cursor.getColumnIndex("birth_place_and_time_given")) > 0;
		manualBirthPlaceCoordinates = cursor.getInt(cursor.getColumnIndex("manual_birth_place_coordinates")) > 0;
	}
	/**
	 * Builds no chart: a null radix is stored as is, so getRadix returns null until initRadix is
	 * called.
	 */
	public AstroContact(Cursor cursor, Radix radix) {
		loadFromCursor(cursor);
		if(radix != null){
			// Without a given birth time the chart is the noon one that initRadix builds, so the
			// check uses noon as well.
			DateTime ldt = new DateTime(birthYear, birthMonth, birthDay, birthTimeGiven ? birthHour : 12, birthTimeGiven ? birthMinute : 0, DateTimeZone.forID(timeZoneId));
			// Latitude and longitude are compared as exact doubles against the radian values, so
			// the radix must come from the same stored degrees converted through AngleUtil;
			// isEqual compares instants, so a chart time in another zone still matches when it
			// names the same moment.
			if(radix.getEphemeris().getLatitude() != getBirthPlaceLatitude(true) || radix.getEphemeris().getLongitude() != getBirthPlaceLongitude(true) || ! radix.getDateTime().isEqual(ldt)){
				throw new IllegalArgumentException("AstroContact was created with a radix, which does not belong to the contact");
			}
		}
		this.radix = radix;
	}
	public AstroContact(long contactId, String firstName, String lastName, String nickname,
						int birthYear, int birthMonth, int birthDay, int birthHour, int birthMinute, String timeZoneId,
						double birthLatitude, double birthLongitude, double birthHeight,
						String birthPlaceName, boolean defaultUser, boolean birthTimeGiven, boolean manualBirthPlaceCoordinates,
						Radix radix) {
		// Checked before any field is set; an empty id is refused as well as null.
		if(timeZoneId==null || timeZoneId.length()==0){
			throw new IllegalArgumentException("timeZoneId must not be null!");
		}
		this.contactId = contactId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.nickname = nickname;
		this.birthYear = birthYear;
		this.birthMonth = birthMonth;
		this.birthDay = birthDay;
		this.birthHour = birthHour;
		this.birthMinute = birthMinute;
		this.timeZoneId = timeZoneId;
		this.birthLatitude = birthLatitude;
		this.birthLongitude = birthLongitude;
		this.birthHeight = birthHeight;
		this.birthPlaceName = birthPlaceName;
		this.defaultUser = defaultUser;
		this.birthTimeGiven = birthTimeGiven;
		this.manualBirthPlaceCoordinates = manualBirthPlaceCoordinates;
		// Runs after the fields are assigned because the check reads them through
		// getBirthPlaceLatitude and getBirthPlaceLongitude; the rules are the same as in the
		// cursor constructor that takes a radix.
		if(radix != null){
			DateTime ldt = new DateTime(birthYear, birthMonth, birthDay, birthTimeGiven ? birthHour : 12, birthTimeGiven ? birthMinute : 0, DateTimeZone.forID(timeZoneId));
			if(radix.getEphemeris().getLatitude() != getBirthPlaceLatitude(true) || radix.getEphemeris().getLongitude() != getBirthPlaceLongitude(true) || ! radix.getDateTime().isEqual(ldt)){
				throw new IllegalArgumentException("AstroContact was created with a radix, which does not belong to the contact");
			}
		}
		this.radix = radix;
	}
	/*
	 * getter and setter
	 */
	
	@Override
	public boolean isDefaultUser() {
		return defaultUser;
	}
	@Override
	public long getId() {
		return contactId;
	}
	@Override
	public boolean isManualBirthPlaceCoordinates() {
		return manualBirthPlaceCoordinates;
	}
	@Override
	public int getBirthMonth() {
		return birthMonth;
	}
	@Override
	public String getNickname() {
		return nickname;
	}
	@Override
	public int getBirthMinuteOfDay() {
		return birthMinute;
	}
	@Override
	public Radix getRadix() {
		return radix;
	}
	@Override
	public int getBirthHourOfDay() {
		return birthHour;
	}
	@Override
	public String getBirthTimeZone() {
		return timeZoneId;
	}
	@Override
	public String getLastName() {
		return lastName;
	}
	@Override
	public double getHeight() {
		// Not used by initRadix, which takes only longitude and latitude for the chart.
		return birthHeight;
	}
	@Override
	public String getBirthPlaceName() {
		return birthPlaceName;
	}
	@Override
	public String getFirstName() {
		return firstName;
	}
	@Override
	public int getBirthDay() {
		return birthDay;
	}
	@Override
	public String toString(){
		return getDisplayName();
	}
	@Override
	public boolean isBirthPlaceAndTimeGiven() {
		return birthTimeGiven;
	}

	@Override
	public void setDefaultUser(boolean defaultUser) {
		// Changes only this object; nothing here writes the flag back to the database.
		this.defaultUser = defaultUser;
	}
	@Override
	public int getBirthYear() {
		return birthYear;
	}
}
