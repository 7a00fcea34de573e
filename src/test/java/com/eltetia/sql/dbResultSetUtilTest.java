/*
 * Fills CITIES with two rows once for the class and checks dbResultSetUtil. populate copies the
 * current row into a bean, and setProperties sets what it can from a map. getCollection and
 * getCollectionString build new collections from all the rows.
 */
package com.eltetia.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltetia.TestDb;
import com.eltetia.dataaccess.SampleData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

public class dbResultSetUtilTest {

  @BeforeClass
  public static void rows() throws Exception {
    TestDb.run("CREATE TABLE IF NOT EXISTS CITIES (ID INT, NAME VARCHAR(40))");
    TestDb.run("DELETE FROM CITIES");
    TestDb.run("INSERT INTO CITIES VALUES (1, 'Lima'), (2, 'Roma')");
  }

  private ResultSet cities() throws Exception {
    return TestDb.connection().createStatement().executeQuery("SELECT ID, NAME FROM CITIES ORDER BY ID");
  }

  @Test
  public void populateCopiesTheCurrentRowIntoABean() throws Exception {
    ResultSet rs = cities();
    rs.next();
    // Two steps put the cursor on the second row, so populate must use the current row, not the
    // first.
    rs.next();
    SampleData bean = new SampleData();

    dbResultSetUtil.populate(bean, rs);
    assertEquals(2, bean.getID());
    assertEquals("Roma", bean.getNAME());
  }

  @Test
  public void setPropertiesSkipsAFailingKeyAndSetsTheRest() throws Exception {
    Map values = new HashMap();
    values.put("NAME", "Quito");
    values.put("ID", "not a number");
    values.put("NOSUCH", "x");
    values.put("AMOUNT", null);
    SampleData bean = new SampleData();

    dbResultSetUtil.setProperties(bean, values);
    assertEquals("Quito", bean.getNAME());
    // ID stays 0 because its value isn't a number, while NAME is set. The unknown key and the null
    // value raise nothing.
    assertEquals(0, bean.getID());
  }

  @Test
  public void getCollectionFillsANewCollectionOfTheTargetsClass() throws Exception {
    ArrayList target = new ArrayList();
    Collection rows = dbResultSetUtil.getCollection(target, cities());
    assertEquals(2, rows.size());
    assertTrue(rows instanceof ArrayList);
    // The result is a new ArrayList of the target's class, and the target itself stays empty.
    assertTrue(target.isEmpty());

    Collection values = dbResultSetUtil.getCollectionString(new ArrayList(), cities());
    // Every column of every row, in order, as one flat list of strings.
    assertEquals(Arrays.asList("1", "Lima", "2", "Roma"), values);
  }
}
