/*
 * Holds one row of the journal table, read column by column from a cursor that must already sit on
 * that row, such as one from DatabaseAdapter.fetchJournalEntries. The id, user table id, date and
 * time fields are final, while the names, headline and text stay public and writable. toCalendar
 * turns the stored date and time into a Calendar in the default time zone. toString joins all
 * fields into one comma-separated line, with the headline and text in quotes.
 */
package app.contacts;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Calendar;

public class JournalEntry implements Serializable {
	
	public final int id;
	public final int entryYear;
	public final int entryMonth;
	public final int entryDay;
	public String firstName;
	public String lastName;
	public String headline;
	public String text;
	public final int entryHour;
	public final int entryMinute;
	public final int userTableId;
	
	public final String className = JournalEntry.class.getSimpleName();
	
	
	/**
	 * Reads each field by column name, so the cursor must include all eleven journal columns; the
	 * cursor is not moved.
	 */
	public JournalEntry(
			Cursor aJournalCursor)
	{
		id = aJournalCursor.getInt(aJournalCursor.getColumnIndex("_id"));
		userTableId = aJournalCursor.getInt(aJournalCursor.getColumnIndex("user_table_id"));
		firstName = aJournalCursor.getString(aJournalCursor.getColumnIndex("firstname"));
		lastName = aJournalCursor.getString(aJournalCursor.getColumnIndex("lastname"));
		entryYear = aJournalCursor.getInt(aJournalCursor.getColumnIndex("entryyear"));
		entryMonth = aJournalCursor.getInt(aJournalCursor.getColumnIndex("entrymonth"));
		entryDay = aJournalCursor.getInt(aJournalCursor.getColumnIndex("entryday"));
		entryHour = aJournalCursor.getInt(aJournalCursor.getColumnIndex("entryhour"));
		entryMinute = aJournalCursor.getInt(aJournalCursor.getColumnIndex("entryminute"));
		headline = aJournalCursor.getString(aJournalCursor.getColumnIndex("headline"));
		text = aJournalCursor.getString(aJournalCursor.getColumnIndex("text"));
	}
	
	public Calendar toCalendar() {
		Calendar entry = Calendar.getInstance();
		entry.set(Calendar.YEAR, entryYear);
		// The stored month counts from 1, Calendar.MONTH from 0; for example, 1 means January.
		entry.set(Calendar.MONTH, entryMonth - 1);
		entry.set(Calendar.DAY_OF_MONTH, entryDay);
		entry.set(Calendar.HOUR_OF_DAY, entryHour);
		entry.set(Calendar.MINUTE, entryMinute);
		// Only seconds are zeroed, so the milliseconds of the current time remain, and two
		// calendars for the same entry can differ below a second.
		entry.set(Calendar.SECOND, 0);
		return entry;
	}
	
	public String toString() {
		return   getId() + "," 
				+ getUserTableId() + "," 
				+ getFirstName() + "," 
				+ getLastName() + "," 
				+ getEntryYear() + "," 
				+ getEntryMonth() + ","
				+ getEntryDay() + "," 
				+ getEntryHour() + "," 
				+ getEntryMinute() + "," 
				+ "\"" + getHeadline() + "\","
				+ "\"" + getText() + "\"";
	}

	/**
	 * Falls back from the first name to the last name, then to the literal noName; a null name
	 * would throw, though the table declares both columns not null.
	 */
	public String getDisplayName() {
		//the first name if given, else the last name
		if (firstName.length() > 0) {
			return firstName;
		} else if (lastName.length() > 0) {
			return lastName;
		} else {
			return "noName";
		}
	}

	public String getHeadline() {
		return headline;
	}

	public String getText() {
		return text;
	}

	public int getEntryDay() {
		return entryDay;
	}

	public int getEntryHour() {
		return entryHour;
	}

	public int getEntryMinute() {
		return entryMinute;
	}

	public int getEntryMonth() {
		return entryMonth;
	}

	public int getEntryYear() {
		return entryYear;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public int getId() {
		return id;
	}

	public int getUserTableId() {
		return userTableId;
	}

}
