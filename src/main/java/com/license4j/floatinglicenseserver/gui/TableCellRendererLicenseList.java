/*
 * Chooses colour and alignment for license table cells by matching the column header against
 * localized names. Past expiry dates and usage counts at their limit show red, and a License ID
 * cell shows red when model column 9 of its row is non-null. The same renderer component is reused
 * for every cell, so most branches set colour and alignment explicitly rather than inherit them
 * from the previous cell.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellRendererLicenseList extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        final Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        final String property;
        if ((property = MainJFrame.localization.getProperty("Expiry_Date")) != null) {
            // Headers are compared case-insensitively with the localized names, so the
            // localization must supply the same text the table model uses for its column names.
            if (table.getColumnName(column).compareToIgnoreCase(property) == 0) {
                Date parse = null;
                try {
                    // A date for today parses to its midnight, which is already before now, so it
                    // shows red. A value that is not a String, or not in yyyy-MM-dd form, leaves
                    // parse null and paints black.
                    parse = new SimpleDateFormat("yyyy-MM-dd").parse((String) value);
                } catch (Exception ex) {
                }
                if (parse != null && parse.before(new Date())) {
                    tableCellRendererComponent.setForeground(Color.red);
                } else {
                    tableCellRendererComponent.setForeground(Color.black);
                }
                this.setHorizontalAlignment(SwingConstants.LEFT);
            } else if (table.getColumnName(column)
                    .compareToIgnoreCase(MainJFrame.localization.getProperty("License_in_Use")) == 0) {
                final String s = (String) value;
                // Value is shown as "used / total"; highlight when all are in use
                try {
                    // For "3 / 5", indexOf returns 2, so the parts are "3" and "5", and 3 < 5
                    // paints black, while "5 / 5" paints red. Any other layout throws, and the
                    // colour is left as it was.
                    if (Integer.parseInt(s.substring(0, s.indexOf("/") - 1)) >= Integer
                            .parseInt(s.substring(s.indexOf("/") + 2, s.length()))) {
                        tableCellRendererComponent.setForeground(Color.red);
                    } else {
                        tableCellRendererComponent.setForeground(Color.black);
                    }
                } catch (Exception ex2) {
                }
                this.setHorizontalAlignment(SwingConstants.CENTER);
            } else {
                tableCellRendererComponent.setForeground(Color.black);
                this.setHorizontalAlignment(SwingConstants.LEFT);
            }
        }
        final String property2;
        // Checked after the branches above, so for the License ID column it overrides the black
        // set in the final else.
        if ((property2 = MainJFrame.localization.getProperty("License_ID")) != null
                && table.getColumnName(column).compareToIgnoreCase(property2) == 0) {
            // Uses the model row, because the table may be sorted.
            if (((LicenseListTableModel) table.getModel())
                    .getValueAt(table.convertRowIndexToModel(row), 9) != null) {
                tableCellRendererComponent.setForeground(Color.red);
            } else {
                tableCellRendererComponent.setForeground(Color.black);
            }
        }
        return tableCellRendererComponent;
    }
}
