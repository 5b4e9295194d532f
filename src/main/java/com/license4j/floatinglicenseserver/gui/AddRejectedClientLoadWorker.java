/*
 * Loads an access rule into the add-rejected-client dialog so it can be edited, or gives the
 * dialog a new empty rule when none is passed. The dialog's record field is set in the background,
 * and the form fields are filled by a task queued on the event dispatch thread: user, host, the
 * four address octets with the mask, the "until" radio button and the weekly schedule. When the
 * worker finishes, done() calls the dialog's radio-button handler.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.AccessRule;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class AddRejectedClientLoadWorker extends SwingWorker {
   private AccessRule record;
   private AddRejectedClientJDialog dialog;

   AddRejectedClientLoadWorker(AddRejectedClientJDialog dialog, AccessRule record) {
      this.dialog = dialog;
      this.record = record;
   }

   @Override
   protected final void done() {
      this.dialog.jRadioButtonActionPerformed();
   }

   @Override
   protected final Object doInBackground() {
      if(this.record == null) {
         // A null record means a new rule, so no form field is touched.
         this.dialog.record = new AccessRule();
      } else {
         this.dialog.record = this.record;

         // the dialog's fields are filled on the event dispatch thread
         SwingUtilities.invokeLater(() -> {
            try {
               this.dialog.usernamejTextField.setText(this.dialog.record.getUser());
               this.dialog.hostnamejTextField.setText(this.dialog.record.getHost());
               if(this.dialog.record.getIp() != null && !this.dialog.record.getIp().isEmpty()) {
                  // address is stored as "a.b.c.d/mask"
                  String[] ipParts = this.dialog.record.getIp().substring(0, this.dialog.record.getIp().indexOf("/")).split("\\.");
                  this.dialog.jTextField1.setText(ipParts[0]);
                  this.dialog.jTextField2.setText(ipParts[1]);
                  this.dialog.jTextField3.setText(ipParts[2]);
                  this.dialog.jTextField4.setText(ipParts[3]);
                  this.dialog.jComboBox1.setSelectedItem(this.dialog.record.getIp().substring(this.dialog.record.getIp().indexOf("/") + 1, this.dialog.record.getIp().length()));
               }

               // Only the radio choice is set here; no until value is copied into the form.
               if(this.dialog.record.getUntil() > 0L) {
                  this.dialog.jRadioButton2.setSelected(true);
               }

               // In this branch this.record and dialog.record are the same object. For
               // "08:00-17:30 Mon Fri", characters 0-5 give "08:00" and 6-11 give "17:30".
               if(this.record.getPeriod() != null && !this.record.getPeriod().isEmpty()) {
                  // schedule starts with "HH:MM-HH:MM" followed by the day names
                  String schedule = this.record.getPeriod();
                  this.dialog.jRadioButton3.setSelected(true);
                  this.dialog.starthourjTextField.setText(schedule.substring(0, 5));
                  this.dialog.endhourjTextField.setText(schedule.substring(6, 11));
                  // Days are found by substring match, so their order and separators in the
                  // schedule do not matter.
                  if(schedule.contains("Mon")) {
                     this.dialog.monjCheckBox.setSelected(true);
                  }

                  if(schedule.contains("Tue")) {
                     this.dialog.tuejCheckBox.setSelected(true);
                  }

                  if(schedule.contains("Wed")) {
                     this.dialog.wedjCheckBox.setSelected(true);
                  }

                  if(schedule.contains("Thu")) {
                     this.dialog.thujCheckBox.setSelected(true);
                  }

                  if(schedule.contains("Fri")) {
                     this.dialog.frijCheckBox.setSelected(true);
                  }

                  if(schedule.contains("Sat")) {
                     this.dialog.satjCheckBox.setSelected(true);
                  }

                  if(schedule.contains("Sun")) {
                     this.dialog.sunjCheckBox.setSelected(true);
                  }
               }
            } catch (Exception e) {
               // Any failure leaves the remaining fields as they were and is not reported.
               ;
            }
         });
      }

      return null;
   }
}
