/*
 * Writes a usage report covering every license in a LicenseList and each license's clients, either
 * as plain text (type 1) or as a one-page HTML document with inline CSS (type 2). Any other type
 * writes nothing and leaves the file untouched. Labels come from the messages Properties, while
 * values come from each FloatingLicense and FloatingClient. The text report prints usage times as
 * raw seconds, whereas the HTML report passes them through formatDuration. Each call overwrites
 * the file, and try-with-resources closes it even when a write fails.
 */
package com.license4j.floatinglicenseserver.data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 报告写器类。
 * 
 */
public final class ReportWriter {

	/**
	 * Used for line breaks in the text report; the HTML report ends with a bare "\n" instead.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");

	/**
	 * 将license提供的报告写入报告文件。
	 * 
	 * @param serverName
	 *            服务器名称
	 * @param serverPort
	 *            服务器端口
	 * @param licenses
	 *            license对象列表
	 * @param reportfile
	 *            报告文件
	 * @param reportType
	 *            1 - 文本， 2 - HTML
	 * @param messages
	 *            消息
	 * @throws IOException
	 *             报告文件无法写入
	 */
	public static void writeReport(String serverName, String serverPort, LicenseList licenses, File reportfile,
			int reportType, Properties messages) throws IOException {
		// 写报告文本文件
		if (reportType == 1) {
			// Append is false, so an existing report is truncated; FileWriter uses the platform
			// default character encoding.
			try (BufferedWriter bfileOut = new BufferedWriter(new FileWriter(reportfile, false))) {
				bfileOut.write(messages.getProperty("Report_License_Usage"));
				bfileOut.write(lineSeparator);
				bfileOut.write(messages.getProperty("Report_Server_Name") + ":" + serverName + "  "
						+ messages.getProperty("Report_Server_Port") + ":" + serverPort);
				bfileOut.write(lineSeparator + lineSeparator);
				// Each license gets a blank line, then one header line, then one line per client
				// indented by four spaces.
				for (int i = 0; i < licenses.size(); i++) {
					FloatingLicense license = licenses.getLicenseByIndex(i);
					bfileOut.write(lineSeparator + messages.getProperty("Report_License_ID") + ":"
							+ license.getLicenseID() + "  " 
							+ messages.getProperty("Report_Product_Name") + ":" + license.getProductName() + "  "
							+ messages.getProperty("Report_License_Count") + ":" + license.getLicenseUsageCount() + "/"
							+ license.getLicenseCount() + "  " + messages.getProperty("Report_License_UsageTimeSeconds")
							+ ":" + license.getTotalUsageTime());
					bfileOut.write(lineSeparator);
					ClientList clientList = license.getClientList();
					for (int j = 0; j < clientList.size(); j++) {
						FloatingClient client = clientList.getClientByIndex(j);
						bfileOut.write("    " + messages.getProperty("Report_Client_Host_Name") + ":"
								+ client.getHostname() + "  " + messages.getProperty("Report_Client_User_Name") + ":"
								+ client.getUsername() + "  " + messages.getProperty("Report_Client_Issue_Time") + ":"
								+ DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
										.format(client.getIssuetime())
								+ "  " + messages.getProperty("Report_Client_CurrentUsageTimeSeconds") + ":"
								+ client.getCurrentUsageTime() + "  "
								+ messages.getProperty("Report_Client_TotalUsageTimeSeconds") + ":"
								+ client.getTotalUsageTime());
						bfileOut.write(lineSeparator);
					}
				}

				// 文件生成时间
				bfileOut.write(lineSeparator + lineSeparator + lineSeparator);
				bfileOut.write(messages.getProperty("Report_Last_Updated") + ": "
						+ DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date()));

				bfileOut.write(lineSeparator);
			}
		}
		// 写 HTML格式文件
		else if (reportType == 2) {
			try (BufferedWriter bfileOut = new BufferedWriter(new FileWriter(reportfile, false))) {
				bfileOut.write("<!DOCTYPE HTML><html><head><title>");
				bfileOut.write(messages.getProperty("Report_License_Usage"));
				// The page title combines the report label with server name and port.
				bfileOut.write(" " + serverName + ":" + serverPort + "</title>");
				bfileOut.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
				bfileOut.write("<style type=\"text/css\">");
				// The tabs inside the CSS are only whitespace and have no effect on styling.
				bfileOut.write("BODY {"
						+ "\t\t\tpadding:20px;"
						+ "\t\t\tcolor:black;"
						+ "\t\t\tfont-size:8pt;"
						+ "\t\t\tfont-family:Verdana;"
						+ "\t\t\tline-height:20px;"
						+ "\t\t\tbackground:whitesmoke;"
						+ "\t\t\t}"
						+ "\t\t.mainblock {"
						+ "\t\t\twidth:900px;"
						+ "\t\t\tmargin:0px auto;"
						+ "\t\t\tpadding:40px 50px 40px 50px;"
						+ "\t\t\ttext-align:justify;"
						+ "\t\t\tborder:1px solid #adadad;"
						+ "\t\t\tbox-shadow: 1px 1px 1px #adadad;"
						+ "\t\t\tbackground:white;"
						+ "\t\t}"
						+ "\t\tTABLE {"
						+ "\t\t\tbackground-color:lightgray;"
						+ "\t\t\twidth:100%;"
						+ "\t\t}"
						+ "\t\tTH {"
						+ "\t\t\ttext-align:left;"
						+ "\t\t}"
						+ "\t\tTD {"
						+ "\t\t\tbackground-color:white;"
						+ "\t\t}");
				bfileOut.write("</style></head><body>");
				bfileOut.write("<div class=\"mainblock\">");
				bfileOut.write("<h2>" + messages.getProperty("Report_License_Usage") + "</h2>");
				bfileOut.write(
						"<h3>" + messages.getProperty("Report_Server_Name") + ":" + serverName + " "
								+ messages.getProperty("Report_Server_Port") + ":" + serverPort + "</h3>");
				bfileOut.write("<br/>");
				for (int i = 0; i < licenses.size(); i++) {
					FloatingLicense license = licenses.getLicenseByIndex(i);
					// Each license gets its own five-column table: license header row, one license
					// value row, client header row, then client rows.
					bfileOut.write("<table><tr>");
					bfileOut.write("<th>"
							+ messages.getProperty("Report_License_ID") + "</th><th>"
							+ messages.getProperty("Report_Product_Name") + "</th><th>"
							+ messages.getProperty("Report_Product_Edition") + "</th><th>"
							+ messages.getProperty("Report_License_Count") + "</th><th>"
							+ messages.getProperty("Report_License_UsageTime") + "</th></tr>");
					bfileOut.write("<tr>" 
					+ 		"<td>" + license.getLicenseID()+ "</td>"
							+ "<td>"+ license.getProductName() + "</td>"
							+ "<td>"+ (license.getProductEdition()==null?"":license.getProductEdition() )+ "</td>"
							+ "<td>"+ license.getLicenseUsageCount() + "/" + license.getLicenseCount() + "</td>"
							+ "<td>"+ formatDuration(license.getTotalUsageTime()) + "</td></tr>");
					bfileOut.write("<tr><th>"
							+ messages.getProperty("Report_Client_Host_Name") + "</th><th>"
							+ messages.getProperty("Report_Client_User_Name") + "</th><th>"
							+ messages.getProperty("Report_Client_Issue_Time") + "</th><th>"
							+ messages.getProperty("Report_Client_CurrentUsage") + "</th><th>"
							+ messages.getProperty("Report_Client_TotalUsage") + "</th></tr>");
					ClientList clientList = license.getClientList();
					// A license with no clients gets one centered row spanning all five columns,
					// so the table still shows a body.
					if(clientList.size()==0){
						bfileOut.write("<tr><td colspan=5 style=\"text-align:center;\">"+ messages.getProperty("Report_No_Client")+"</td></tr>");
					}
					for (int j = 0; j < clientList.size(); j++) {
						FloatingClient client = clientList.getClientByIndex(j);
						bfileOut.write("<tr>"
						+ "<td>"+ escapeHtml(client.getHostname())+ "</td>"
						+ "<td>"+ escapeHtml(client.getUsername()) + "</td>"
								+ "<td>"+ DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(client.getIssuetime())+ "</td>"
												+ "<td>"+formatDuration(client.getCurrentUsageTime()) + "</td>"
								+ "<td>"+ formatDuration(client.getTotalUsageTime())+ "</td></tr>");
					}
					// Two breaks separate each license's table from the next one or from the
					// footer.
					bfileOut.write("</table><br/><br/>");
				}
					// 文件生成时间
					bfileOut.write(messages.getProperty("Report_Last_Updated") + ": "
							+ DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date()));
					bfileOut.write("</div></body></html>" + "\n");
				}
		}
	}

	/**
	 * 转义客户端提供的值，以便安全地写入HTML。
	 */
	private static String escapeHtml(Object value) {
		// "&" is replaced first so the entities produced by later replacements are not escaped
		// again; String.valueOf turns null into "null", e.g. a<b becomes a&lt;b.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
	
	
	/**
	 * Splits a count of seconds into days:hh:mm:ss with unpadded days, e.g. 90061 gives 25 hours
	 * and 61 seconds left, then 1 minute and 1 second, then 1 day and 1 hour, returning
	 * "1:01:01:01".
	 */
	private static String formatDuration(final long seconds) {
		int hours, minutes, secs, days;
		hours = (int) seconds / 3600;
		// At this point minutes temporarily holds the seconds left within the hour, before the
		// next two steps split it into minutes and seconds.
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
				// Hours of 24 or more move whole days into days, and the remaining hour is padded
				// to two digits.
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
		return days + ":" + strhours + ":" + strminutes + ":" + strseconds;
	}

}
