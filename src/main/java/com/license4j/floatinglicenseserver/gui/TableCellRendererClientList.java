/*
 * Paints every cell of a row red when that row's model column 50 holds true, and black otherwise.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellRendererClientList extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        final Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        // The view row is converted to a model row so the flag still matches after sorting or
        // filtering. Column 50 must hold a non-null Boolean, or the cast and unboxing throw.
        if ((Boolean) ((ClientListTableModel) table.getModel())
                .getValueAt(table.convertRowIndexToModel(row), 50)) {
            tableCellRendererComponent.setForeground(Color.red);
        } else {
            tableCellRendererComponent.setForeground(Color.black);
        }
        return tableCellRendererComponent;
    }
}
