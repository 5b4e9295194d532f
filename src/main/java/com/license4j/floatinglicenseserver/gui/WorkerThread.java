/*
 * A thread type whose run method returns at once, doing no work.
 */
package com.license4j.floatinglicenseserver.gui;

public final class WorkerThread extends Thread {
   @Override
   public final void run() {
   }
}
