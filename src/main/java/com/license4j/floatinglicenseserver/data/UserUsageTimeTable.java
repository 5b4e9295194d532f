package com.license4j.floatinglicenseserver.data;

import com.license4j.floatinglicenseserver.gui.MainJFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Usage time of a license (minutes) per user and per day or month, as the server reports it (messages 111 and 112).
 * Row 0 is the header: "Date", then one column for each user@host. Column 0 holds the date ("yyyy-M-d" daily,
 * "yyyy-M" monthly); every day or month of the reported period has a row, a user without usage keeps a null value.
 */
public class UserUsageTimeTable {

	private final boolean daily;
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	private final HashMap<String, String[]> index = new HashMap<String, String[]>();

	public UserUsageTimeTable(int days, int months, ArrayList<String> headers) {
		daily = days != 0;
		// Copied so inserting the date column does not change the caller's list.
		ArrayList<String> header = new ArrayList<String>(headers);
		header.add(0, MainJFrame.localization.getProperty("Date"));
		rows.add(header.toArray(new String[header.size()]));
		// Same period and row rules as UsageTimeTable.
		UsageTimeTable.addRows(rows, index, daily ? days : months * 30, Calendar.DAY_OF_MONTH, daily ? "yyyy-M-d" : "yyyy-M", 0, 24);
	}

	public void setCell(String date, String userHost, String minutes) {
		// The column is an exact match on the header text. A userHost not in headers gives index
		// -1, which throws ArrayIndexOutOfBoundsException.
		UsageTimeTable.row(rows, index, date)[Arrays.asList(rows.get(0)).indexOf(userHost)] = minutes;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return rows.get(0).length;
	}

	public String getValue(int row, int column) {
		return rows.get(row)[column];
	}

	public boolean isDaily() {
		return daily;
	}
}
