/*
 * Swing table model that shows a LicenseList as one row per license, with eight localized columns:
 * ID, product name, edition, version, issue date, expiry date, usage as "used / total", and total
 * usage time as days:hh:mm:ss. Every cell is read from the list when asked for rather than cached.
 * setData swaps the list but fires no table event itself, so the caller must notify the table for
 * it to redraw.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

/**
 * 许可证列表表模型
 */
public class LicenseListTableModel extends AbstractTableModel {
	/**
	 * Filled once at construction from MainJFrame.localization, so localization must be loaded
	 * before the model is created.
	 */
	private String[] columnNames;
	private LicenseList data;
	private SimpleDateFormat sdf;

	/**
	 * 列名是本地化的表头文字，主窗口按表头文字查找列
	 */
	public LicenseListTableModel(LicenseList licenseList) {
		data = licenseList;
		// Dates are shown without a time part, as yyyy-MM-dd.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		columnNames = new String[] { MainJFrame.localization.getProperty("License_ID"), MainJFrame.localization.getProperty("Product_Name"),
				MainJFrame.localization.getProperty("Product_Edition"), MainJFrame.localization.getProperty("Product_Version"),
				MainJFrame.localization.getProperty("Issue_Date"), MainJFrame.localization.getProperty("Expiry_Date"),
				MainJFrame.localization.getProperty("License_in_Use"), MainJFrame.localization.getProperty("License_Total_Usage") };
	}

	public FloatingLicense getLicense(int index) {
		return data.getLicenseByIndex(index);
	}

	/**
	 * Scans rows in list order and returns the index of the first whose license ID matches the
	 * given license's, or -1 for null or no match.
	 */
	public int indexOf(FloatingLicense license) {
		if (license != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.getLicenseByIndex(i).getLicenseID() == license.getLicenseID()) {
					return i;
				}
			}
		}
		return -1;
	}

	public void setData(LicenseList licenseList) {
		data = licenseList;
	}

	/**
	 * 获取列计数
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * 获取行计数
	 */
	public int getRowCount() {
		return data.size() >0 ? data.size() :0;
	}

	/**
	 * 获得列名
	 */
	public String getColumnName(int col) {
		return columnNames[col];
	}

	/**
	 * 获取单元格值
	 */
	public Object getValueAt(int row, int col) {
		// Each call looks up the license by row index again, so the row must be below data.size().
		switch (col) {
		case 0:
			return data.getLicenseByIndex(row).getLicenseID();
		case 1:
			return data.getLicenseByIndex(row).getProductName();
		case 2:
			String edition = data.getLicenseByIndex(row).getProductEdition();
			// A null or empty edition shows as a blank cell.
			if (edition == null || edition.isEmpty()) {
				return "";
			} else {
				return edition;
			}
		case 3:
			String version = data.getLicenseByIndex(row).getProductVersion();
			if (version == null || version.isEmpty()) {
				return "";
			} else {
				return version;
			}
		case 4:
			return sdf.format(data.getLicenseByIndex(row).getLicenseIssueDate());
		case 5:
			// A null expiry date shows as a blank cell instead of being formatted.
			if (data.getLicenseByIndex(row).getLicenseExpireDate() != null) {
				return sdf.format(data.getLicenseByIndex(row).getLicenseExpireDate());
			}
			return "";
		case 6:
			// Shows in-use over total, e.g. "3 / 10".
			return data.getLicenseByIndex(row).getLicenseUsageCount() + " / " + data.getLicenseByIndex(row).getLicenseCount();
		case 7:
			// Same days:hh:mm:ss conversion as the HTML report, e.g. 3725 seconds gives 1 hour, 2
			// minutes and 5 seconds, shown as "0:01:02:05".
			long seconds = data.getLicenseByIndex(row).getTotalUsageTime();
			int hours, minutes, secs, days;
			hours = (int) seconds / 3600;
			minutes = (int) seconds - hours * 3600;
			secs = minutes;
			minutes = minutes / 60;
			secs = secs - minutes * 60;
			String strhours = "";
			String strminutes = "";
			String strseconds = "";
			days = 0;
			if (hours < 10) {
				strhours = "0" + String.valueOf(hours);
			} else {
				if (hours < 24) {
					strhours = String.valueOf(hours);
				} else {
					days = hours / 24;
					if (hours - (days * 24) < 10) {
						strhours = "0" + String.valueOf(hours - (days * 24));
					} else {
						strhours = String.valueOf(hours - (days * 24));
					}
				}
			}
			if (minutes < 10) {
				strminutes = "0" + String.valueOf(minutes);
			} else {
				strminutes = String.valueOf(minutes);
			}
			if (secs < 10) {
				strseconds = "0" + String.valueOf(secs);
			} else {
				strseconds = String.valueOf(secs);
			}
			return ""+days + ":" + strhours + ":" + strminutes + ":"
					+ strseconds;
		case 8:
			return data.getLicenseByIndex(row).getLicenseCount()
					- data.getLicenseByIndex(row).getLicenseUsageCount();
		case 9:
			return data.getLicenseByIndex(row).getSupersededBy();
		}
		// Column indexes with no case return null.
		return null;
	}


}
