/*
 * Reads the settings bundles through dbConnectorProperty and DBConnectorProperty, which must agree
 * in every case, and through dbProperty.
 */
package com.eltetia.sql;

import static org.junit.Assert.assertEquals;

import com.eltetia.sql.manager.DBConnectorProperty;
import java.util.MissingResourceException;
import org.junit.Test;

public class SettingsReadersTest {

  @Test
  public void getAddsTheDbPrefixAndGivesEmptyForAnAbsentKey() {
    assertEquals("3", new dbConnectorProperty().get("dbNUMDB"));
    assertEquals("3", new DBConnectorProperty().get("dbNUMDB"));
    // The key is used as given: without its db start it isn't found. An absent key gives an empty
    // string, not null.
    assertEquals("", new dbConnectorProperty().get("NUMDB"));
    assertEquals("", new DBConnectorProperty().get("dbNOSUCHKEY"));
  }

  @Test
  public void prefixAndFileConstructorReadsAnotherBundle() {
    // The second argument names another bundle, in which dbNUMDB is 7.
    assertEquals("7", new dbConnectorProperty("app.", "other").get("dbNUMDB"));
    assertEquals("7", new DBConnectorProperty("app.", "other").get("dbNUMDB"));
  }

  @Test(expected = MissingResourceException.class)
  public void aMissingBundleThrows() {
    new dbConnectorProperty("noSuchBundle").get("dbNUMDB");
  }

  @Test(expected = MissingResourceException.class)
  public void aMissingBundleThrowsInTheManagerReaderToo() {
    new DBConnectorProperty("noSuchBundle").get("dbNUMDB");
  }

  @Test
  public void dbPropertyReadsTheFileAndKeepsASetterValueThroughTheLoad() {
    dbProperty prop = new dbProperty();
    // Set before any getter runs, yet it survives while the other getters read the file.
    prop.setUrl("jdbc:h2:mem:other");

    assertEquals("sa", prop.getUserName());
    assertEquals("org.h2.Driver", prop.getDriver());
    assertEquals("SQLSDF", prop.getTableSQLSDF());
    assertEquals("jdbc:h2:mem:other", prop.getUrl());
  }
}
