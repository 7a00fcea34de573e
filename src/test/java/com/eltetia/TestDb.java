/*
 * Every helper fetches the connection anew through connection(), passing a fresh empty key buffer.
 * dbConnTest asserts that each call gives the same shared connection. Statements and result sets
 * are left open.
 */
package com.eltetia;

import com.eltetia.sql.dbConn;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The shipped H2 database as the tests reach it: through the type-J connection of the shipped
 * settings, which the tests share. After a test closes it, the next call opens a new one.
 */
public final class TestDb {

  public static Connection connection() {
    return dbConn.instance("JDBC").getDBConnection(new StringBuffer());
  }

  public static void run(String sql) throws SQLException {
    connection().createStatement().execute(sql);
  }

  /** Puts an SQL text under its number in the SQLSDF table. */
  public static void sqlsdf(int number, String type, String text) throws SQLException {
    // MERGE with KEY (SQLNUM) replaces the row with that number or adds it, so tests can rerun.
    // The three values fill the table's columns in order.
    PreparedStatement ps = connection().prepareStatement("MERGE INTO ELTETIA.SQLSDF KEY (SQLNUM) VALUES (?, ?, ?)");
    ps.setInt(1, number);
    ps.setString(2, type);
    ps.setString(3, text);
    ps.executeUpdate();
  }

  /** The first row of a query. */
  public static ResultSet first(String sql) throws SQLException {
    ResultSet rs = connection().createStatement().executeQuery(sql);
    // The result of next isn't checked, so with no rows the cursor sits past the end.
    rs.next();
    return rs;
  }
}
