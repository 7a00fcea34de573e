/*
 * Calls ReflectUtil directly. populate maps each column of the current row to the setter named
 * after it, and setter and getter reach a property by its name.
 */
package com.eltetia.generics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltetia.TestDb;
import com.eltetia.dataaccess.SampleData;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Timestamp;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class ReflectUtilTest {

  @Test
  public void populateCallsTheSettersAndLogsAColumnWithoutOne() throws Exception {
    StringWriter log = new StringWriter();
    // Catches ReflectUtil's log4j output in a string so the test can look for the missing setter.
    // The appender stays attached for the rest of the run.
    Logger.getLogger(ReflectUtil.class.getName()).addAppender(new WriterAppender(new SimpleLayout(), log));
    ResultSet rs = TestDb.connection().createStatement().executeQuery("SELECT 'x' AS NOSETTER, 'Ana' AS NAME,"
        + " 7 AS ID, CAST(1.5 AS DECIMAL(5,1)) AS AMOUNT, TIMESTAMP '2026-05-06 07:08:09' AS DTTM");
    rs.next();
    SampleData bean = new SampleData();

    ReflectUtil.populate(bean, rs.getMetaData(), rs);
    assertEquals("Ana", bean.getNAME());
    assertEquals(7, bean.getID());
    assertEquals(new BigDecimal("1.5"), bean.getAMOUNT());
    assertEquals(Timestamp.valueOf("2026-05-06 07:08:09"), bean.getDTTM());
    // NOSETTER comes first, and the columns after it are still set even though setNOSETTER is
    // logged.
    assertTrue(log.toString(), log.toString().contains("setNOSETTER"));
  }

  @Test
  public void setterAndGetterWorkByNameAndAnUnmappedValueTypeIsNotSet() {
    SampleData bean = new SampleData();
    ReflectUtil.setter(bean, "NAME", "Eva");
    ReflectUtil.setter(bean, "BIG", Long.valueOf(5));

    assertEquals("Eva", ReflectUtil.getter(bean, "NAME"));
    // setBIG takes a Long, yet the getter returns null, so the Long passed through setter was not
    // set.
    assertNull(ReflectUtil.getter(bean, "BIG"));
    assertNull(ReflectUtil.getter(bean, "NOSUCH"));
  }
}
