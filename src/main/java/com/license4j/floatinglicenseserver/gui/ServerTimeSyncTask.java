/*
 * Timer task that asks the server for its current time and stores the returned Calendar in
 * MainJFrame.calendar. It also switches the shared MainJFrame.dateFormat to the server's time
 * zone. The constructor replaces dateFormat with a fresh instance, so a task must exist before
 * that format can carry the server zone. Each run opens and closes its own connection.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

final class ServerTimeSyncTask extends TimerTask {

    @Override
    public void run() {
        // With no server address set, the task returns without connecting.
        if (MainJFrame.serverAddress == null) {
            return;
        }
        ObjectInputStream in = null;
        ObjectOutputStream out = null;
        Socket socket = null;
        try {
            InetSocketAddress socketAddr = new InetSocketAddress(MainJFrame.serverAddress, MainJFrame.serverPort);
            socket = new Socket(Proxy.NO_PROXY);
            socket.setSoTimeout(5000);
            // Both connect and reads are capped at 5 seconds, so an unreachable server cannot hold
            // the timer thread for long.
            socket.connect(socketAddr, 5000);
            out = new ObjectOutputStream(socket.getOutputStream());
            in = new ObjectInputStream(socket.getInputStream());
            // request 130: ask the server for its current time
            MessageObject msgObject = new MessageObject(130, 0L);
            out.reset();
            out.writeObject(msgObject);
            out.flush();
            Object retmsgObj = in.readObject();
            // A reply that is not a Calendar, or any exception, leaves the previous calendar and
            // time zone in place.
            if (retmsgObj instanceof Calendar) {
                MainJFrame.calendar = (Calendar) retmsgObj;
                MainJFrame.dateFormat.setTimeZone(MainJFrame.calendar.getTimeZone());
            }
        } catch (Exception ex) {

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (IOException ex) {

            }
        }
    }

    public ServerTimeSyncTask() {
        // The pattern ends in z, so formatted times show the zone that run copies from the
        // server's calendar.
        MainJFrame.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
    }
}
