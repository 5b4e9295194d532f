/*
 * Creates the main application frame and makes it visible when run.
 */
package com.license4j.floatinglicenseserver.gui;

final class MainFrameLauncher implements Runnable {
   @Override
   public final void run() {
      MainJFrame frame = new MainJFrame();
      frame.setVisible(true);
   }
}
