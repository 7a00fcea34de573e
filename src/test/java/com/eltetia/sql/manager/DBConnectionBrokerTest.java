/*
 * Checks the pool kept by DBConnectionBroker on an in-memory H2 database, and the dbConn and
 * DBSQLExec paths that draw on it under the id BROKER. getConnection writes the key of the
 * connection it hands out into the StringBuffer it is given, and that same buffer later goes to
 * freeConnection or close to hand the connection back.
 */
package com.eltetia.sql.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.eltetia.sql.dbConn;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.Test;

public class DBConnectionBrokerTest {

  private static final String URL = "jdbc:h2:mem:broker";

  private File log() throws Exception {
    File log = File.createTempFile("broker", ".log");
    log.deleteOnExit();
    return log;
  }

  @Test
  public void handsOutDistinctConnectionsUpToMaxAndFreedOnesAgain() throws Exception {
    File log = log();
    // At most two connections may be out at once here, so the third request below gets null.
    DBConnectionBroker broker = new DBConnectionBroker("org.h2.Driver", URL, "sa", "", 1, 2, log.getPath(), 1f);
    StringBuffer first = new StringBuffer();
    StringBuffer second = new StringBuffer();
    StringBuffer third = new StringBuffer();

    Connection a = broker.getConnection(first);
    Connection b = broker.getConnection(second);
    assertNotNull(a);
    assertNotNull(b);
    assertNotSame(a, b);
    assertTrue(first.toString().matches("\\d{17}"));
    assertFalse(first.toString().equals(second.toString()));
    assertNull(broker.getConnection(third));
    // A key that already holds a connection gets that same connection back, not another one.
    assertSame(a, broker.getConnection(first));

    // A key the broker never issued frees nothing, so the pool stays full.
    broker.freeConnection(new StringBuffer("unknown"));
    assertNull(broker.getConnection(third));
    broker.freeConnection(first);
    Connection again = broker.getConnection(third);
    assertSame(a, again);
    assertFalse(again.isClosed());
    // The broker logs to the file it is given, and this sequence leaves at least six lines.
    assertTrue(Files.readAllLines(log.toPath()).size() >= 6);
  }

  @Test
  public void aConnectionOlderThanTheResetTimeIsOpenedAnew() throws Exception {
    // With a final argument of 0, a connection that is freed counts as too old once any time
    // passes, so the 5 ms sleep forces a new one and the old one is closed.
    DBConnectionBroker broker = new DBConnectionBroker("org.h2.Driver", URL, "sa", "", 1, 1, log().getPath(), 0f);
    StringBuffer key = new StringBuffer();
    Connection old = broker.getConnection(key);
    broker.freeConnection(key);
    Thread.sleep(5);

    Connection renewed = broker.getConnection(key);
    assertNotSame(old, renewed);
    assertTrue(old.isClosed());
  }

  @Test(expected = ClassNotFoundException.class)
  public void anUnknownDriverFailsTheConstructor() throws Exception {
    new DBConnectionBroker("no.such.Driver", URL, "sa", "", 1, 1, log().getPath(), 1f);
  }

  @Test
  public void dbConnTypeBGetsUsesAndClosesAPooledConnectionTwice() throws Exception {
    // close(key) returns the connection to the pool without closing it, so conn stays open and the
    // second pass can draw from the pool again.
    dbConn broker = dbConn.instance("BROKER");
    assertTrue(broker.isBroker());
    for (int use = 0; use < 2; use++) {
      StringBuffer key = new StringBuffer();
      Connection conn = broker.getDBConnection(key);
      ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM ELTETIA.SQLSDF");
      assertTrue(rs.next());
      assertTrue(dbConn.hasConnection());
      broker.close(key);
      assertFalse(dbConn.hasConnection());
      assertFalse(conn.isClosed());
    }
  }

  @Test
  public void dbSQLExecRunsSeveralSelectsOnPooledConnections() throws Exception {
    DBSQLExec exec = new DBSQLExec("BROKER");
    for (int run = 1; run <= 3; run++) {
      // setSQL is called again on each run before the value is added, so run 2 must read back 2.
      exec.setSQL("SELECT CAST(:1 AS INT) AS N", 'S');
      exec.addParameter(1, String.valueOf(run));
      assertTrue(exec.execute());
      ResultSet rs = exec.getResultSet();
      assertTrue(rs.next());
      assertEquals(run, rs.getInt(1));
    }
  }
}
