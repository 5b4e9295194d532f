/*
 * Keeps the clients holding seats of one license in insertion order. Every method synchronizes on
 * the list, so concurrent lookups, adds and removes do not interleave. Lookups return the first
 * match or null.
 */
package com.license4j.floatinglicenseserver.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientList implements Serializable {

	private static final long serialVersionUID = 212013L;
	private ArrayList<FloatingClient> clients = new ArrayList<FloatingClient>();
	private boolean minst;

	public synchronized FloatingClient findClientbyClientId(long clientID) {
		for (int i = 0; i < clients.size(); i++) {
			FloatingClient client = clients.get(i);
			if (client.getClientID() == clientID)
				return client;
		}
		return null;
	}

	/**
	 * Host and user are compared ignoring case. When several clients match, the earliest added is
	 * returned.
	 */
	public synchronized FloatingClient findClientbyUserHost(String hostname, String username) {
		for (int i = 0; i < clients.size(); i++) {
			FloatingClient client = clients.get(i);
			if (client.getHostname().equalsIgnoreCase(hostname) && client.getUsername().equalsIgnoreCase(username)) {
				return client;
			}
		}
		return null;
	}

	/**
	 * An index outside 0..size()-1 throws IndexOutOfBoundsException.
	 */
	public synchronized FloatingClient getClientByIndex(int index) {
		return clients.get(index);
	}

	public synchronized int size() {
		return clients.size();
	}

	synchronized void add(FloatingClient client) {
		clients.add(client);
	}

	/**
	 * FloatingClient has no equals, so only the same object is removed. Otherwise the result is
	 * false.
	 */
	synchronized boolean remove(FloatingClient client) {
		return clients.remove(client);
	}
}
