/*
 * Drives dbSQLExec on the shared JDBC connection. It covers SQL text with numbered marks and
 * string or stream parameters, SQL text read from the SQLSDF table by number, and the four bean
 * calls with the status each leaves. The tables are made once for the class.
 */
package com.eltetia.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltetia.TestDb;
import com.eltetia.dataaccess.SampleData;
import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

public class dbSQLExecTest {

  @BeforeClass
  public static void tables() throws Exception {
    TestDb.run("CREATE TABLE IF NOT EXISTS PEOPLE (ID INT PRIMARY KEY, NAME VARCHAR(40))");
    TestDb.run("CREATE TABLE IF NOT EXISTS BLOBS (ID INT PRIMARY KEY, DATA VARBINARY(100))");
    TestDb.run("CREATE TABLE IF NOT EXISTS SAMPLE (ID INT PRIMARY KEY, NAME VARCHAR(40), DTTM TIMESTAMP)");
  }

  /**
   * Only prepares the statement; each test calls execute itself.
   */
  private dbSQLExec exec(String sql, String type, String... params) {
    dbSQLExec exec = new dbSQLExec();
    exec.setDBConn(dbConn.instance("JDBC"));
    exec.setSQL(sql, type);
    for (int i = 0; i < params.length; i++) {
      exec.addParameter(i + 1, params[i]);
    }
    return exec;
  }

  @Test
  public void runsSqlWithNumberedParameters() throws Exception {
    // A string parameter brings its own quotes, which don't end up in the stored value.
    assertTrue(exec("INSERT INTO PEOPLE VALUES (:1, :2)", "I", "1", "'Ana'").execute());

    dbSQLExec select = exec("SELECT ID, NAME FROM PEOPLE WHERE ID = :1", "S", "1");
    assertTrue(select.execute());
    ResultSet rs = select.getResultSet();
    assertTrue(rs.next());
    assertEquals("Ana", rs.getString(2));
    assertEquals("NAME", select.getResultSetMetaData().getColumnName(2));
    select.close();
  }

  @Test
  public void writesBinaryColumnsOfTwoStatementsOnOneExec() throws Exception {
    byte[] data = {0, 1, 2, (byte) 0xFF, 42};
    dbSQLExec insert = exec("INSERT INTO BLOBS VALUES (:1, :2)", "I", "5");
    // A stream parameter takes its length in bytes, here all five.
    insert.addParameter(2, new ByteArrayInputStream(data), data.length);
    assertTrue(insert.execute());
    // The same exec takes a second statement, and its parameters are given again.
    insert.setSQL("INSERT INTO BLOBS VALUES (:1, :2)", "I");
    insert.addParameter(1, "6");
    // Offset 1 and length 3 of {0, 1, 2, 0xFF, 42} give the three bytes {1, 2, 0xFF} that row 6
    // must hold.
    insert.addParameter(2, new ByteArrayInputStream(data, 1, 3), 3);
    assertTrue(insert.execute());

    dbSQLExec select = exec("SELECT DATA FROM BLOBS WHERE ID = :1", "S", "5");
    assertTrue(select.execute());
    ResultSet rs = select.getResultSet();
    assertTrue(rs.next());
    assertArrayEquals(data, rs.getBytes(1));
    assertArrayEquals(new byte[] {1, 2, (byte) 0xFF}, TestDb.first("SELECT DATA FROM BLOBS WHERE ID = 6").getBytes(1));
  }

  @Test
  public void aBinaryParameterMayComeBeforeAStringOne() throws Exception {
    TestDb.run("INSERT INTO BLOBS VALUES (7, NULL)");
    byte[] data = {(byte) 0x80, 7};
    dbSQLExec update = exec("UPDATE BLOBS SET DATA = :1 WHERE ID = :2", "U");
    // The stream fills mark 1 and the string fills mark 2, the reverse of the insert test's order.
    update.addParameter(1, new ByteArrayInputStream(data), data.length);
    update.addParameter(2, "7");
    assertTrue(update.execute());
    assertArrayEquals(data, TestDb.first("SELECT DATA FROM BLOBS WHERE ID = 7").getBytes(1));
  }

  @Test
  public void bindsEachParameterAtItsMarkWhateverOrderItIsAddedIn() throws Exception {
    // There is no IF NOT EXISTS, so this test runs once per database.
    TestDb.run("CREATE TABLE WIDE (A10 VARCHAR(20), A1 INT, A2 INT, A3 INT, A4 INT, A5 INT, A6 INT, A7 INT,"
        + " D8 VARBINARY(1), D9 VARBINARY(1))");
    // :10 comes first and must be read as mark ten, not as mark 1 followed by 0.
    dbSQLExec insert = exec("INSERT INTO WIDE VALUES (:10, :1, :2, :3, :4, :5, :6, :7, :8, :9)", "I");
    // The apostrophe inside the outer quotes reaches the column intact.
    insert.addParameter(10, "'Joana d'Arc'");
    insert.addParameter(9, new ByteArrayInputStream(new byte[] {9}), 1);
    insert.addParameter(8, new ByteArrayInputStream(new byte[] {8}), 1);
    for (int i = 7; i >= 1; i--) {
      insert.addParameter(i, String.valueOf(i));
    }
    assertTrue(insert.execute());

    ResultSet rs = TestDb.first("SELECT * FROM WIDE");
    // Column 1 is A10, column 2 is A1 and column 8 is A7, so the text reads the name, then 1, then
    // 7.
    assertEquals("Joana d'Arc 1 7", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(8));
    assertArrayEquals(new byte[] {8, 9}, new byte[] {rs.getBytes(9)[0], rs.getBytes(10)[0]});
  }

  @Test
  public void takesTheSqlTextFromTheSqlsdfTableByNumber() throws Exception {
    // Entry 801 selects its own text, so the row read back proves that entry was used.
    TestDb.sqlsdf(801, "S", "SELECT SQLTEXT FROM ELTETIA.SQLSDF WHERE SQLNUM = :1");
    dbSQLExec exec = new dbSQLExec();
    exec.setDBConn(dbConn.instance("JDBC"));

    assertTrue(exec.setSQL(801));
    exec.addParameter(1, "801");
    assertTrue(exec.execute());
    ResultSet rs = exec.getResultSet();
    assertTrue(rs.next());
    assertTrue(rs.getString(1).startsWith("SELECT SQLTEXT"));
    // A number with no entry gives false.
    assertFalse(exec.setSQL(99999));
  }

  @Test
  public void insertsSelectsUpdatesAndDeletesABean() throws Exception {
    Timestamp dttm = Timestamp.valueOf("2026-01-02 03:04:05");
    dbSQLExec exec = new dbSQLExec();
    exec.setDBConn(dbConn.instance("JDBC"));

    assertTrue(exec.insertBean(new SampleData(1, "Ana", dttm)));
    assertEquals(DBConstants.DB_NO_ERROR, exec.getSQLStatus());
    // ID is SAMPLE's primary key, so inserting the same bean again is a duplicate.
    assertFalse(exec.insertBean(new SampleData(1, "Ana", dttm)));
    assertEquals(DBConstants.DB_REC_DUPLICATED, exec.getSQLStatus());

    SampleData read = new SampleData(1, null, null);
    assertTrue(exec.selectBean(read));
    assertEquals(DBConstants.DB_NO_ERROR, exec.getSQLStatus());
    // populate receives every column as a string, with the timestamp in its text form.
    assertEquals(Arrays.asList("1", "Ana", "2026-01-02 03:04:05"), read.getPopulated());
    exec.selectBean(new SampleData(2, null, null));
    assertEquals(DBConstants.DB_NO_RESULTSETS, exec.getSQLStatus());

    // This bean's DTTM differs from the stored one, so the update is refused as a changed record.
    // The next call, which carries the stored DTTM, succeeds.
    assertFalse(exec.updateBean(new SampleData(1, "Eva", Timestamp.valueOf("2026-01-01 00:00:00"))));
    assertEquals(DBConstants.DB_REC_CHANGED, exec.getSQLStatus());
    assertTrue(exec.updateBean(new SampleData(1, "Bia", dttm)));
    assertEquals(DBConstants.DB_NO_ERROR, exec.getSQLStatus());
    exec.selectBean(read);
    assertEquals("Bia", read.getPopulated().get(1));

    // Deletes the row again, so ID 1 is free for the next run.
    assertTrue(exec.deleteBean(read));
    assertEquals(DBConstants.DB_NO_ERROR, exec.getSQLStatus());
    exec.selectBean(read);
    assertEquals(DBConstants.DB_NO_RESULTSETS, exec.getSQLStatus());
  }
}
