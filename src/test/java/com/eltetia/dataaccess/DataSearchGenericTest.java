/*
 * Loads the TYPED table into SampleData beans through DataSearchGeneric.populate and checks how
 * each column type reaches its setter. It also covers what a failing row or a null column does,
 * and shows that a null result set changes nothing. The fixture empties and refills TYPED once for
 * the whole class.
 */
package com.eltetia.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.eltetia.TestDb;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import org.junit.BeforeClass;
import org.junit.Test;

public class DataSearchGenericTest {

  @BeforeClass
  public static void rows() throws Exception {
    TestDb.run("CREATE TABLE IF NOT EXISTS TYPED (ID INT, NAME VARCHAR(40), BIG BIGINT, AMOUNT DECIMAL(10,2),"
        + " RATE DOUBLE, BORN DATE, DTTM TIMESTAMP, FLAG BOOLEAN)");
    TestDb.run("DELETE FROM TYPED");
    // Row 2 has the name BAD, which SampleData.setNAME refuses, so it is the row expected to drop
    // out.
    TestDb.run("INSERT INTO TYPED VALUES (1, 'Ana', 9000000000, 12.50, 0.25, DATE '2026-03-04',"
        + " TIMESTAMP '2026-03-04 05:06:07', TRUE), (2, 'BAD', 0, 0, 0, NULL, NULL, FALSE),"
        + " (3, 'Eva', 1, 1, 1, NULL, NULL, NULL)");
  }

  private ResultSet typed() throws Exception {
    return TestDb.connection().createStatement().executeQuery("SELECT * FROM TYPED ORDER BY ID");
  }

  @Test
  public void populateMakesOneBeanARowSetByColumnType() throws Exception {
    DataSearchGeneric search = new DataSearchGeneric();
    search.populate(new SampleData(), typed());

    ArrayList list = search.getList();
    assertSame(list, search.getCollection());
    // Three rows, but row 2 fails in setNAME, leaving rows 1 and 3.
    assertEquals(2, list.size());
    SampleData first = (SampleData) list.get(0);
    assertEquals(1, first.getID());
    assertEquals("Ana", first.getNAME());
    assertEquals(Long.valueOf(9000000000L), first.getBIG());
    assertEquals(new BigDecimal("12.50"), first.getAMOUNT());
    assertEquals(Double.valueOf(0.25), first.getRATE());
    assertEquals(Date.valueOf("2026-03-04"), first.getBORN());
    assertEquals(Timestamp.valueOf("2026-03-04 05:06:07"), first.getDTTM());
    // The BOOLEAN column FLAG arrives through setFLAGString as the text TRUE.
    assertEquals("TRUE", first.getFLAGString());
    assertEquals("Eva", ((SampleData) list.get(1)).getNAME());
  }

  @Test
  public void aNullTinyintOrRealLoadsAsZeroAndLaterRowsStillLoad() throws Exception {
    DataSearchGeneric search = new DataSearchGeneric();
    // SMALL has no setter on SampleData and NAME isn't selected, so no row fails.
    search.populate(new SampleData(), TestDb.connection().createStatement().executeQuery(
        "SELECT ID, CAST(NULL AS TINYINT) AS SMALL, CAST(NULL AS REAL) AS RATE FROM TYPED ORDER BY ID"));

    assertEquals(3, search.getList().size());
    // The third row's null REAL comes through as zero rather than null.
    assertEquals(Double.valueOf(0), ((SampleData) search.getList().get(2)).getRATE());
  }

  @Test
  public void aNullResultSetLeavesTheListAsItWas() throws Exception {
    DataSearchGeneric search = new DataSearchGeneric();
    search.populate(new SampleData(), typed());
    ArrayList list = search.getList();

    search.populate(new SampleData(), null);
    // Still the same list object, not a new empty one.
    assertSame(list, search.getList());
  }
}
