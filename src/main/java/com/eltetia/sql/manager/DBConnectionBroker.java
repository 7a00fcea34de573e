/*
 * Free connections sit in a list and handed-out ones in a map by key, while a third map holds the
 * opening time of both kinds. getConnection moves a connection from free to in use, and
 * freeConnection moves it back. open and close keep the time map in step, so its size is always
 * the count of open connections. All pool changes are synchronized on the broker.
 */
package com.eltetia.sql.manager;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pool of JDBC connections behind connection type B. Each use of a connection is known by the
 * unique key that getConnection writes into the caller's buffer, and freeConnection with that
 * buffer puts the connection back in the pool, still open.
 */
public class DBConnectionBroker {

	private String url;
	private String user;
	private String password;
	private int maxConns;
	private String logFile;
	//connections older than this are closed and opened anew before they are handed out
	private long resetMillis;

	//free connections, oldest first
	private Vector free = new Vector();
	//connections in use by unique key
	private Hashtable inUse = new Hashtable();
	//time each open connection was opened
	private Hashtable opened = new Hashtable();

	/**
	 * Loads the driver and opens minConns connections. resetTime is in days.
	 */
	public DBConnectionBroker(String driver, String url, String user, String password,
			int minConns, int maxConns, String logFile, float resetTime)
			throws ClassNotFoundException, SQLException {
		this.url = url;
		this.user = user;
		this.password = password;
		this.maxConns = maxConns;
		this.logFile = logFile;
		// Days to milliseconds: a resetTime of 0.5 gives 0.5 × 86,400,000 = 43,200,000.
		this.resetMillis = (long)(resetTime * 24 * 60 * 60 * 1000);

		Class.forName(driver);
		for (int i = 0; i < minConns; i++)
			free.addElement(open());
	}

	/**
	 * Returns the connection of the key held in uniqueKey when it is in use; else a free one,
	 * opening another while fewer than maxConns are open, and writes its new key into uniqueKey.
	 * Returns null when all maxConns are in use or a connection can't be opened.
	 */
	public synchronized Connection getConnection(StringBuffer uniqueKey) {
		// A buffer that still holds a key in use gets that same connection again, with no new key.
		Connection conn = (Connection)inUse.get(uniqueKey.toString());
		if (conn != null)
			return conn;

		try {
			if (!free.isEmpty()) {
				conn = (Connection)free.remove(0);
				// open gave every free connection an opening time, so this lookup finds one.
				if (System.currentTimeMillis() - ((Long)opened.get(conn)).longValue() > resetMillis) {
					close(conn);
					conn = open();
				}
			}
			else if (opened.size() < maxConns) {
				// opened counts free and in-use connections alike, so this caps the total at
				// maxConns.
				conn = open();
			}
			else {
				log("no free connection: all " + maxConns + " in use");
				return null;
			}
		}
		catch (SQLException e) {
			//open has logged the failure
			return null;
		}

		String key = DBConnector.getUniqueID();
		// Draws again while the key is taken, so no two uses share a key.
		while (inUse.containsKey(key))
			key = DBConnector.getUniqueID();
		inUse.put(key, conn);
		// The old content is replaced, so the caller's buffer holds only the new key.
		uniqueKey.setLength(0);
		uniqueKey.append(key);
		log("handed out " + conn + " as " + key);
		return conn;
	}

	/**
	 * Puts the connection of the key in uniqueKey back in the pool; an unknown key changes nothing.
	 */
	public synchronized void freeConnection(StringBuffer uniqueKey) {
		// The buffer keeps its key, but the key has left inUse, so a later getConnection with it
		// takes a new one.
		Connection conn = (Connection)inUse.remove(uniqueKey.toString());
		if (conn != null) {
			free.addElement(conn);
			log("freed " + conn + " of " + uniqueKey);
		}
	}

	private Connection open() throws SQLException {
		try {
			Connection conn = DriverManager.getConnection(url, user, password);
			opened.put(conn, Long.valueOf(System.currentTimeMillis()));
			log("opened " + conn);
			return conn;
		}
		catch (SQLException e) {
			log("failure opening " + url + ": " + e);
			throw e;
		}
	}

	private void close(Connection conn) {
		// Removed before closing, so a connection whose close fails no longer counts toward
		// maxConns.
		opened.remove(conn);
		try {
			conn.close();
			log("closed " + conn);
		}
		catch (SQLException e) {
			log("failure closing " + conn + ": " + e);
		}
	}

	private synchronized void log(String line) {
		// Opens the file in append mode for each line; a write failure is only printed, never
		// thrown.
		try (FileWriter out = new FileWriter(logFile, true)) {
			out.write(new Date() + " " + line + System.lineSeparator());
		}
		catch (IOException e) {
			System.out.println("Error : " + e);
		}
	}
}
