package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.ClientList;

import java.text.SimpleDateFormat;

import javax.swing.table.AbstractTableModel;

/**
 * 客户清单表模型
 */
public class ClientListTableModel extends AbstractTableModel {

	private String[] columnNames;
	private ClientList data;
	private SimpleDateFormat sdf;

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
		return data.getClientCount() > 0 ? data.getClientCount() : 0;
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
		switch (col) {
		case 0:
			return data.getClient(row).getClientID();
		case 1:
			return data.getClient(row).getUsername();
		case 2:
			return data.getClient(row).getHostname();
		case 3:
			if (data.getClient(row).getAdditionalInfo() == null) {
				return "";
			} else {
				return data.getClient(row).getAdditionalInfo();
			}
		case 4:
			return sdf.format(data.getClient(row).getIssueTime());
		case 5:
			return sdf.format(data.getClient(row).getConfirmed());
		case 6:
			return formatDuration(data.getClient(row).getCurrentUsageTime());
		case 7:
			return formatDuration(data.getClient(row).getTotalUsageTime());
		}
		return null;
	}

	/**
	 * 将持续时间转换为天：时：分：秒
	 * 
	 * @param seconds
	 *            持续时间以秒为单位
	 * @return 持续时间以（天：时：分：秒）表示，不大于0时为空串
	 */
	private static String formatDuration(final long seconds) {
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
		if (seconds > 0) {
			return ""+days + ":" + strhours + ":" + strminutes + ":" + strseconds;
		}
		return "";
	}
	
}
