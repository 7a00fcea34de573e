package com.eltetia.sql.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltetia.TestDb;
import java.sql.ResultSet;
import org.junit.Test;

public class DBSQLExecTest {

  @Test
  public void runsAnSqlsdfTextWithParametersOnTheBrokerDatabase() throws Exception {
    TestDb.sqlsdf(701, "S", "SELECT SQLTYPE FROM ELTETIA.SQLSDF WHERE SQLNUM = :1");
    DBSQLExec exec = new DBSQLExec("BROKER");
    assertEquals(2, exec.getDBPropIndex());

    assertTrue(exec.setSQL(701));
    exec.addParameter(1, "701");
    assertTrue(exec.execute());
    ResultSet rs = exec.getResultSet();
    assertTrue(rs.next());
    assertEquals("S", rs.getString(1));
    assertEquals("SQLTYPE", exec.getResultSetMetaData().getColumnName(1));
  }

  @Test
  public void anUnknownSqlNumberOrAFailingStatementGivesFalse() {
    DBSQLExec exec = new DBSQLExec("BROKER");
    assertFalse(exec.setSQL(99999));
    exec.setSQL("SELECT * FROM NO_SUCH_TABLE", 'S');
    assertFalse(exec.execute());
  }
}
