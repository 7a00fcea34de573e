package com.eltetia.sql;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.eltetia.TestDb;
import com.eltetia.sql.manager.DBConnector;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.junit.Test;

public class dbConnTest {

  private int count(Connection conn) throws Exception {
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
    assertSame(conn, jdbc.getDBConnection(new StringBuffer()));

    assertTrue(jdbc.setAutoCommit(false));
    PreparedStatement insert = conn.prepareStatement("INSERT INTO TX VALUES (?)");
    insert.setInt(1, 1);
    insert.executeUpdate();
    assertTrue(jdbc.rollback());
    assertEquals(0, count(conn));
    insert.executeUpdate();
    assertTrue(jdbc.commit());
    assertTrue(jdbc.setAutoCommit(true));
    assertEquals(1, count(conn));
  }

  @Test
  public void transactionCallsWithoutAConnectionGiveFalse() {
    dbConn none = new dbConn();
    assertFalse(none.setAutoCommit(false));
    assertFalse(none.commit());
    assertFalse(none.rollback());
  }

  @Test
  public void uniqueIdIsFifteenDateDigitsAndTwoRandomOnes() {
    assertTrue(dbConn.getUniqueID().matches("\\d{17}"));
    assertTrue(DBConnector.getUniqueID().matches("\\d{17}"));
  }

  @Test
  public void dataSourceConnectionsComeThroughJndi() throws Exception {
    dbConn ds = dbConn.instance("DATASOURCE");
    assertTrue(ds.isDataSource());
    assertNotNull(ds.getDBConnection(new StringBuffer()));

    DBConnector connector = DBConnector.instance("DATASOURCE");
    Connection conn = connector.getDBConnection(new StringBuffer());
    assertTrue(DBConnector.hasConnection());
    ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM ELTETIA.SQLSDF");
    assertTrue(rs.next());
  }
}
