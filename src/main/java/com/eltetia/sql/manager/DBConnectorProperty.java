/*
 * Loads key/value pairs from a properties resource bundle on the first lookup and answers
 * get(name) by matching the prefix plus the name against them. The pairs are kept per instance and
 * searched in order, so each new instance reads the bundle again.
 */
package com.eltetia.sql.manager;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import com.eltetia.sql.PropertyStruct;

/**
* Class for retriving the values of the variables (properties)
* of the Database connector from a database configuration
* file
*/
public class DBConnectorProperty{
	
	/**
	* This variable keeps the property file name that will
	* be used for retriving the file external to the package
	*/
	private String propertyFileName = "dbDatapro";
	
	/**
	* This is a variable that hold the prefix of the property.
	* It is prepended to the name passed to get() to build
	* the key looked up in the property file.
	*/
	private String prefix = "db.";
	
	/**
	 * Null until the first get; then holds every key of the bundle with its value.
	 */
	private Vector property;
	
	
	public DBConnectorProperty() {
		
	}

	public DBConnectorProperty(String propFile) {
		
		propertyFileName = propFile;
	}

	public DBConnectorProperty(String parPrefix, String propFile) {
		
		propertyFileName = propFile;
		setSuffix(parPrefix);
	}

	/**
	 * Replaces the prefix; it still applies after the pairs are loaded, since the prefix is added
	 * at lookup time.
	 */
	public void setSuffix(String parPrefix) {
		
		prefix = parPrefix;
	}

	public String get(String _property) {
		String _retValue ="";
		
		if(property == null)
		  initProperties();

		Enumeration list = property.elements();
		
		while (list.hasMoreElements()) {
			PropertyStruct struct = (PropertyStruct)list.nextElement();
			
			// With prefix db., get("dbNUMDB") matches the file key db.dbNUMDB; a key that is not
			// found gives an empty string, never null.
			if(struct.getKey().equals(prefix+_property)) {
				_retValue = struct.getValue();
				break;
			}
		}
		
		return _retValue;
	}

	/*
	 This method retrieves information from the properties file and stores
	 it in the property vector.
	*/
	private void initProperties() throws MissingResourceException {
          
      PropertyResourceBundle dbProperties = null;
      
      try {
      	// getBundle finds the base name on the classpath for the default locale; if the bundle is
      	// class-based, the cast throws a ClassCastException that this method does not catch.
      	dbProperties = ((PropertyResourceBundle)ResourceBundle.getBundle(propertyFileName));
      	
        // Loading each key and value of the bundle into the property vector
        
        property = new Vector(); 
        Enumeration listKey = dbProperties.getKeys();

        while(listKey.hasMoreElements()) {
        	PropertyStruct dataKey = new PropertyStruct();
        	dataKey.setKey((String)listKey.nextElement());
	      	dataKey.setValue(dbProperties.getString(dataKey.getKey()));
   				property.addElement(dataKey);
        }
       
      } catch (MissingResourceException e) {
        // The message is printed and the exception is rethrown, so a missing file escapes from
        // get, and property stays null so the next get tries again.
        System.out.println("Failed to load Properties file.   Be sure "
                            +propertyFileName+" is located correctly.");
          throw e;
      }
    }
	
}
