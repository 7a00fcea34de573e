/*
 * Checks DBSQLExec end to end. A statement comes either as text with a type letter or as a number
 * that is looked up in ELTETIA.SQLSDF, which TestDb.sqlsdf fills, and values are bound to the
 * marks :1, :2 and so on. TestDb then reads the rows straight from the database to check what each
 * execute wrote.
 */
package com.eltetia.sql.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltetia.TestDb;
import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import org.junit.Test;

public class DBSQLExecTest {

  @Test
  public void runsAnSqlsdfTextWithParametersOnTheBrokerDatabase() throws Exception {
    TestDb.sqlsdf(701, "S", "SELECT SQLTYPE FROM ELTETIA.SQLSDF WHERE SQLNUM = :1");
    DBSQLExec exec = new DBSQLExec("BROKER");
    assertEquals(2, exec.getDBPropIndex());

    // The row for 701 exists, so this gives true; :1 then takes 701, the select finds that same
    // row, and it returns S.
    assertTrue(exec.setSQL(701));
    exec.addParameter(1, "701");
    assertTrue(exec.execute());
    ResultSet rs = exec.getResultSet();
    assertTrue(rs.next());
    assertEquals("S", rs.getString(1));
    assertEquals("SQLTYPE", exec.getResultSetMetaData().getColumnName(1));
  }

  @Test
  public void eachCallOnTheJdbcAndDataSourceDatabasesHasItsOwnConnection() throws Exception {
    String[] ids = {"JDBC", "DATASOURCE"};
    for (int n = 0; n < ids.length; n++) {
      String table = "TOWN_" + ids[n];
      TestDb.sqlsdf(702 + n, "U", "UPDATE " + table + " SET NAME = :1 WHERE ID = :2");
      DBSQLExec exec = new DBSQLExec(ids[n]);
      exec.setSQL("CREATE TABLE " + table + " (ID INT, NAME VARCHAR(10))", 'U');
      assertTrue(exec.execute());
      for (int id = 1; id <= 2; id++) {
        exec.setSQL("INSERT INTO " + table + " VALUES (:1, :2)", 'I');
        exec.addParameter(1, String.valueOf(id));
        // A string value is passed with its SQL quotes, while a number such as the id is passed
        // bare.
        exec.addParameter(2, "'old'");
        assertTrue(exec.execute());
      }
      assertTrue(exec.setSQL(702 + n));
      exec.addParameter(1, "'new'");
      exec.addParameter(2, "2");
      assertTrue(exec.execute());
      // Only row 2 is updated, so ordered by ID the names read old new.
      assertEquals("old new", TestDb.first("SELECT LISTAGG(NAME, ' ') WITHIN GROUP (ORDER BY ID) FROM " + table).getString(1));
    }
  }

  @Test
  public void binaryParametersBeforeAStringOneInTwoStatementsOnTheBroker() throws Exception {
    TestDb.run("CREATE TABLE PHOTOS (ID INT, DATA VARBINARY(10))");
    DBSQLExec exec = new DBSQLExec("BROKER");
    for (int id = 1; id <= 2; id++) {
      // The binary mark comes before the string one and the statement runs twice, so each row must
      // hold its own two bytes.
      exec.setSQL("INSERT INTO PHOTOS (DATA, ID) VALUES (:1, :2)", 'I');
      exec.addParameter(1, new ByteArrayInputStream(new byte[] {(byte) id, (byte) 0xFF}), 2);
      exec.addParameter(2, String.valueOf(id));
      assertTrue(exec.execute());
    }
    assertArrayEquals(new byte[] {1, (byte) 0xFF}, TestDb.first("SELECT DATA FROM PHOTOS WHERE ID = 1").getBytes(1));
    assertArrayEquals(new byte[] {2, (byte) 0xFF}, TestDb.first("SELECT DATA FROM PHOTOS WHERE ID = 2").getBytes(1));
  }

  @Test
  public void bindsEachParameterAtItsMarkWhateverOrderItIsAddedIn() throws Exception {
    TestDb.run("CREATE TABLE ALBUM (P10 VARCHAR(20), P1 INT, P2 INT, P3 INT, P4 INT, P5 INT, P6 INT, P7 INT,"
        + " D8 VARBINARY(1), D9 VARBINARY(1))");
    DBSQLExec exec = new DBSQLExec("BROKER");
    // :10 is written ahead of :1, so the check below must find the tenth value in P10, not the
    // first value followed by a 0.
    exec.setSQL("INSERT INTO ALBUM VALUES (:10, :1, :2, :3, :4, :5, :6, :7, :8, :9)", 'I');
    // The outer quotes are not stored, and the inner apostrophe survives, as the Joana d'Arc read
    // back below shows.
    exec.addParameter(10, "'Joana d'Arc'");
    exec.addParameter(9, new ByteArrayInputStream(new byte[] {9}), 1);
    exec.addParameter(8, new ByteArrayInputStream(new byte[] {8}), 1);
    for (int i = 7; i >= 1; i--) {
      exec.addParameter(i, String.valueOf(i));
    }
    assertTrue(exec.execute());

    ResultSet rs = TestDb.first("SELECT * FROM ALBUM");
    assertEquals("Joana d'Arc 1 7", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(8));
    assertArrayEquals(new byte[] {8, 9}, new byte[] {rs.getBytes(9)[0], rs.getBytes(10)[0]});
  }

  @Test
  public void anUnknownSqlNumberOrAFailingStatementGivesFalse() {
    DBSQLExec exec = new DBSQLExec("BROKER");
    // A number with no SQLSDF row gives false, and a statement the database rejects makes execute
    // give false rather than throw.
    assertFalse(exec.setSQL(99999));
    exec.setSQL("SELECT * FROM NO_SUCH_TABLE", 'S');
    assertFalse(exec.execute());
  }
}
