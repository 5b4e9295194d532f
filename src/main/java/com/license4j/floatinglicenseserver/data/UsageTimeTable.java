package com.license4j.floatinglicenseserver.data;

import com.license4j.floatinglicenseserver.gui.MainJFrame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Total usage time of a license (minutes) per day or per month, as the server reports it (messages 113 and 114).
 * Row 0 is the header; column 0 holds the date ("yyyy-M-d" daily, "yyyy-M" monthly), column 1 the minutes.
 * Every day or month of the reported period has a row; a period without usage keeps a null value.
 */
public class UsageTimeTable {

	/**
	 * True when days is non-zero; otherwise the table is monthly.
	 */
	private final boolean daily;
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	private final HashMap<String, String[]> index = new HashMap<String, String[]>();

	public UsageTimeTable(int days, int months) {
		daily = days != 0;
		rows.add(new String[] { MainJFrame.localization.getProperty("Date"), MainJFrame.localization.getProperty("Duration_in_Minutes") });
		// A monthly period is approximated as months * 30 days stepped by day. The "yyyy-M"
		// pattern then maps all days of a month to one row, e.g. months = 2 gives about 60 days
		// and two or three rows.
		addRows(rows, index, daily ? days : months * 30, Calendar.DAY_OF_MONTH, daily ? "yyyy-M-d" : "yyyy-M", 0, 24);
	}

	public void setDurationForDate(String date, String minutes) {
		// A date outside the prepared period is appended at the end, so rows are then no longer in
		// date order.
		row(rows, index, date)[1] = minutes;
	}

	public int getRowCount() {
		return rows.size();
	}

	public String getValue(int row, int column) {
		return rows.get(row)[column];
	}

	public boolean isDaily() {
		return daily;
	}

	// Adds a row for each date of the period the server reports on (from "days" days ago up to now), stepping by the
	// calendar field and keeping the hours fromHour to toHour - 1; the dates are written in the server's form.
	static void addRows(ArrayList<String[]> rows, HashMap<String, String[]> index, int days, int field, String pattern, int fromHour, int toHour) {
		Calendar date = Calendar.getInstance();
		Calendar now = (Calendar) date.clone();
		// The period starts at the current time of day "days" days ago. The loop includes today
		// because it runs until date is after now.
		date.add(Calendar.DAY_OF_MONTH, -days);
		for (SimpleDateFormat format = new SimpleDateFormat(pattern); !date.after(now); date.add(field, 1)) {
			// With 0 and 24, as both constructors pass, every step is kept.
			if (date.get(Calendar.HOUR_OF_DAY) >= fromHour && date.get(Calendar.HOUR_OF_DAY) < toHour) {
				row(rows, index, format.format(date.getTime()));
			}
		}
	}

	// The row of the date (column 0); a date the table does not have yet gets a new row.
	static String[] row(ArrayList<String[]> rows, HashMap<String, String[]> index, String date) {
		// index and rows hold the same arrays, so a row found through index is updated in rows as
		// well.
		String[] row = index.get(date);
		if (row == null) {
			// A new row is as wide as the header; its value columns stay null until set.
			row = new String[rows.get(0).length];
			row[0] = date;
			rows.add(row);
			index.put(date, row);
		}
		return row;
	}
}
