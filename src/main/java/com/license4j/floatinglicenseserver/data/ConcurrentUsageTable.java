package com.license4j.floatinglicenseserver.data;

import com.license4j.floatinglicenseserver.gui.MainJFrame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Mean and maximum concurrent use of a license per hour (period in days, message 121) or per day (period in months,
 * message 122) within the hours "HH-HH". Row 0 is the header; column 0 holds the date ("yyyy-M-d H:00" hourly, the
 * server's "y-m-d h" with ":00" appended, or "yyyy-M-d" daily), column 1 the mean, column 2 the maximum count.
 */
public class ConcurrentUsageTable {

	private final boolean hourly;
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	private final HashMap<String, String[]> index = new HashMap<String, String[]>();

	public ConcurrentUsageTable(int days, int months, String hourRange) {
		// A nonzero days value makes the table hourly, and months are then ignored.
		hourly = days != 0;
		rows.add(new String[] { MainJFrame.localization.getProperty("Date"), MainJFrame.localization.getProperty("Mean_Concurrent_Usage_Count"), MainJFrame.localization.getProperty("Max_Concurrent_Usage_Count") });
		if (hourly) {
			// A hourRange such as "8-18" gives from-hour 8 and to-hour 18.
			int fromHour = Integer.parseInt(hourRange.substring(0, hourRange.indexOf("-")));
			int toHour = Integer.parseInt(hourRange.substring(hourRange.indexOf("-") + 1));
			UsageTimeTable.addRows(rows, index, days, Calendar.HOUR_OF_DAY, "yyyy-M-d H:00", fromHour, toHour);
		} else {
			// A month counts as 30 days, so 2 months span 60 days.
			UsageTimeTable.addRows(rows, index, months * 30, Calendar.DAY_OF_MONTH, "yyyy-M-d", 0, 24);
		}
	}

	public void setUsage(String date, String mean, String max) {
		// The server's hourly dates have no minutes, so ":00" is appended to match the row keys,
		// e.g. "y-m-d 14" becomes "y-m-d 14:00".
		String[] row = UsageTimeTable.row(rows, index, hourly ? date + ":00" : date);
		row[1] = mean;
		row[2] = max;
	}

	public int getRowCount() {
		return rows.size();
	}

	public String getValue(int row, int column) {
		return rows.get(row)[column];
	}

	public boolean isHourly() {
		return hourly;
	}
}
