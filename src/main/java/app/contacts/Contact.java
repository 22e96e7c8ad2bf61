/*
 * Describes a person whose name, birth date, birth time, time zone and birth place are kept in the
 * contacts table. The KEY_ constants name that table's columns, and DatabaseAdapter uses them when
 * it inserts, queries and updates rows.
 */
package app.contacts;

import astro.radix.Radix;

public interface Contact {

	String getDisplayName();

	String KEY_ROWID = "_id";

	String getNickname();

	Radix getRadix();

	/**
	 * DatabaseAdapter sets or clears this flag on a contact built from a row, then writes it back
	 * with updateContact.
	 */
	void setDefaultUser(boolean isDefaultUser);

	String getFirstName();

	String getLastName();

	int getBirthMonth();

	int getBirthDay();

	int getBirthYear();



	String KEY_FIRST_NAME = "firstname";
	String KEY_LAST_NAME = "lastname";
	String KEY_NICKNAME = "nickname";
	String KEY_BIRTH_DAY = "birthday";
	String KEY_BIRTH_MONTH = "birthmonth";
	String KEY_BIRTH_YEAR = "birthyear";
	String KEY_BIRTH_HOUR_OF_DAY = "birthhourofday";
	String KEY_BIRTH_MINUTE_OF_DAY = "birthminuteofday";
	String KEY_BIRTH_TIME_ZONE = "birthtimezone";
	String KEY_BIRTH_PLACE_LATITUDE = "birthplacelatitude";
	String KEY_BIRTH_PLACE_LONGITUDE = "birthplacelongitude";
	/**
	 * The column behind this key is birthplaceheight.
	 */
	String KEY_HEIGHT = "birthplaceheight";
	String KEY_BIRTH_PLACE_NAME = "birthplacename";
	String KEY_DEFAULT_USER = "defaultuser";
	String KEY_BIRTH_PLACE_AND_TIME_GIVEN = "birth_place_and_time_given";
	String KEY_MANUAL_BIRTH_PLACE_COORDINATES = "manual_birth_place_coordinates";

	boolean isBirthPlaceAndTimeGiven();

	boolean isManualBirthPlaceCoordinates();

	/**
	 * updateContact uses this as the _id in its where clause.
	 */
	long getId();

	boolean isDefaultUser();

	int getBirthHourOfDay();

	String getBirthPlaceName();

	int getBirthMinuteOfDay();

	String getBirthTimeZone();

	/**
	 * DatabaseAdapter always passes false when storing, so the database holds the value in
	 * degrees.
	 */
	double getBirthPlaceLatitude(boolean asRadians);

	double getBirthPlaceLongitude(boolean asRadians);

	double getHeight();

}
