/*
 * Exercises dbConn and DBConnector against the shared database. It covers transactions on the JDBC
 * connection, lookups of unknown ids, calls made without a connection and the form of unique ids.
 * It also closes the JDBC and DATASOURCE connections by key and then opens them again.
 */
package com.eltetia.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.eltetia.TestDb;
import com.eltetia.sql.manager.DBConnector;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.Consumer;
import java.util.function.Function;
import org.junit.Test;

public class dbConnTest {

  private int count(Connection conn) throws Exception {
    // Runs on the connection passed in, so the count includes rows that connection hasn't yet
    // committed.
    ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM TX");
    rs.next();
    return rs.getInt(1);
  }

  @Test
  public void jdbcDriverConnectionRollsBackAndCommits() throws Exception {
    TestDb.run("CREATE TABLE IF NOT EXISTS TX (ID INT)");
    dbConn jdbc = dbConn.instance("JDBC");
    Connection conn = jdbc.getDBConnection(new StringBuffer());
    assertTrue(jdbc.isJDBCDriver());
    assertFalse(jdbc.isDataSource());
    assertTrue(dbConn.hasConnection());
    // Two fresh key buffers give the same connection, the one TestDb shares.
    assertSame(conn, jdbc.getDBConnection(new StringBuffer()));

    assertTrue(jdbc.setAutoCommit(false));
    PreparedStatement insert = conn.prepareStatement("INSERT INTO TX VALUES (?)");
    insert.setInt(1, 1);
    insert.executeUpdate();
    assertTrue(jdbc.rollback());
    // The counts of 0 here and 1 later assume TX starts empty.
    assertEquals(0, count(conn));
    insert.executeUpdate();
    assertTrue(jdbc.commit());
    // Auto-commit goes back on because later tests share this connection.
    assertTrue(jdbc.setAutoCommit(true));
    assertEquals(1, count(conn));
  }

  @Test
  public void anUnknownIdGivesNoConnector() {
    assertNull(dbConn.instance("NO_SUCH_DB"));
    assertNull(DBConnector.instance("NO_SUCH_DB"));
  }

  @Test
  public void transactionCallsWithoutAConnectionGiveFalse() {
    dbConn none = new dbConn();
    // A dbConn made with new has no connection, so each call reports false instead of throwing.
    assertFalse(none.setAutoCommit(false));
    assertFalse(none.commit());
    assertFalse(none.rollback());
  }

  @Test
  public void uniqueIdIsFifteenDateDigitsAndTwoRandomOnes() {
    // Only the seventeen digits in all are checked.
    assertTrue(dbConn.getUniqueID().matches("\\d{17}"));
    assertTrue(DBConnector.getUniqueID().matches("\\d{17}"));
  }

  private void queryCloseAndQueryAgain(Function<StringBuffer, Connection> get, Consumer<StringBuffer> close)
      throws Exception {
    StringBuffer key = new StringBuffer();
    Connection first = get.apply(key);
    assertTrue(first.createStatement().executeQuery("SELECT COUNT(*) FROM ELTETIA.SQLSDF").next());
    // Closing by key closes the connection itself, and the same key then gets a working one again.
    close.accept(key);
    assertTrue(first.isClosed());
    assertTrue(get.apply(key).createStatement().executeQuery("SELECT COUNT(*) FROM ELTETIA.SQLSDF").next());
  }

  @Test
  public void jdbcAndDataSourceConnectionsOpenAgainAfterClose() throws Exception {
    for (String id : new String[] {"JDBC", "DATASOURCE"}) {
      dbConn conn = dbConn.instance(id);
      queryCloseAndQueryAgain(conn::getDBConnection, conn::close);
      DBConnector connector = DBConnector.instance(id);
      queryCloseAndQueryAgain(connector::getDBConnection, connector::close);
      assertTrue(DBConnector.hasConnection());
    }
    assertTrue(dbConn.instance("DATASOURCE").isDataSource());
  }
}
