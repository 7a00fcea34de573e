package com.eltetia.sql;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Retrieves and stores properties defined in a property file.
 */
public class dbConnectorProperty {

	/** Filename holding the properties. */
	private String propertyFileName = "dbDatapro";
	/**
	 * Put in front of every lookup key, so get("dbNUMDB") searches for "db.dbNUMDB".
	 */
	private String prefix = "db.";

  /**
   * Filled on the first get and never reloaded. Stays null until the bundle loads successfully.
   */
  private Vector property;
	
	/**
	 * Constructor: uses the default properties file.
	 */
	public dbConnectorProperty() {
	}

	/**
	 * Constructor: Sets filename for properties.
	 * @param propFile Filename of the properties file.
	 */
	public dbConnectorProperty(String propFile) {
		propertyFileName = propFile;
	}

	/**
	 * Constructor: Sets filename for properties.
	 * @param parPrefix Prefix prepended to the property names, including the dot separator, e.g. "db.".
	 * @param propFile Filename of the properties file.
	 */
	public dbConnectorProperty(String parPrefix, String propFile) {
		propertyFileName = propFile;
		setSuffix(parPrefix);
	}
	
	/**
	 * Sets the prefix of the parameters, including the dot separator, e.g. "db.".
	 * @param parPrefix Prefix portion of the parameter name in the properties file.
	 */
	public void setSuffix(String parPrefix) {
		prefix = parPrefix;
	}

  /***
   * performs a search in the property list for a particular property
   ***/	 
  public String get(String _property) {
       
    // An absent key returns "" rather than null. The prefix is applied at lookup time, so
    // setSuffix changes later lookups even after loading. If loading fails,
    // MissingResourceException reaches the caller and the next get tries again.
    String _retValue = "";
    if(property == null)
      initProperties();
    Enumeration list = property.elements();
    while(list.hasMoreElements())
    {

      PropertyStruct struct = (PropertyStruct)list.nextElement();
      if(struct.getKey().equals(prefix+_property))
      {
        _retValue = struct.getValue();
        break;
      }      
    }
    return _retValue;
  }
	
	/**
	 * Loads properties from a ResourceBundle.
	 */
	private void initProperties() throws MissingResourceException {
		PropertyResourceBundle dbProperties = null;
		
		try {
      // The base name is resolved on the classpath, for example as dbDatapro.properties. The cast
      // assumes a properties-file bundle.
      dbProperties = (PropertyResourceBundle) ResourceBundle.getBundle(propertyFileName);
      property = new Vector();
      Enumeration listKey = dbProperties.getKeys();
      while(listKey.hasMoreElements())
      {
        PropertyStruct dataKey = new PropertyStruct();
        dataKey.setKey( (String)listKey.nextElement() );
        dataKey.setValue( dbProperties.getString(dataKey.getKey()) );
        property.addElement(dataKey);
      }    
		} catch (MissingResourceException e) {
			System.out.println("Failed to load Properties file.   Be sure " + propertyFileName + " is located correctly.");
			throw e;
		}
	}
}
