/*
 * Holds database settings read lazily from a resource bundle, by default the base name dbDatapro.
 * Every getter calls initProperties when its field is null, and initProperties fills only the
 * fields that are still null, so a value given by a setter before the first read is kept. A key
 * absent from the bundle leaves its field as an empty string, so after one successful load no
 * getter loads again. If the bundle itself can't be found, the MissingResourceException reaches
 * the getter's caller and every unset field stays null.
 */
package com.eltetia.sql;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class dbProperty {

		/**
		 * Each field stays null until it is loaded or set; null is the only value that makes its
		 * getter read the bundle.
		 */
		private  String  dbDataSource ;
		private  String  dbUrl ;
		private  String  dbUserName ;
     	private  String  dbPassword ;
		private  String  dbConnType ;
		private  String  dbDriver ;
		private  String  dbFactoryClass ;
		private  String  dbLog ;
		/**
		 * Pool sizes and reset time are kept as text, for example "10"; this class neither parses
		 * nor range-checks them.
		 */
		private  String  dbMaxPool ;
		private  String  dbMinPool ;
		private  String  dbResetTime ;
		private  String  dbSchema ;
		private  String  dbIBSSchema ;		
		private  String  dbTableSQLSDF;

		/** Filename holding the properties. */
		private String propertyFileName = "dbDatapro";
		


	/**
	 * Constructor: uses the default properties file.
	 */
	public dbProperty() {
	}

	/**
	 * Constructor: Sets filename for properties.
	 * @param propFile Filename of the properties file.
	 */
	public dbProperty(String propFile) {
		// The name goes to ResourceBundle.getBundle as a base name, so it is looked up on the
		// class path, with locale variants, rather than as a file path.
		propertyFileName = propFile;
	}
	
	/**
	 * Loads properties from a ResourceBundle.
	 */
	private void initProperties() throws MissingResourceException {
		PropertyResourceBundle dbProperties = null;
		
		try {
			// A missing bundle makes getBundle throw MissingResourceException, which skips every
			// key below and lands in the outer handler.
			dbProperties = (PropertyResourceBundle) ResourceBundle.getBundle(propertyFileName);
				
			try {
				// Each key has its own try, so one missing key does not stop the rest from
				// loading. A field already set by its setter keeps its value.
				if (dbDataSource == null) dbDataSource = dbProperties.getString("db.dbDataSource");
			} 
			catch (Exception e) {
				// For an absent key getString throws MissingResourceException; the field becomes
				// "" so it is no longer null and its getter won't start another load.
				dbDataSource = "";					
		 	} 	
		 	
 			try {
				// Keys are the field name prefixed by "db.", so dbUrl reads "db.dbUrl".
				if (dbUrl == null) dbUrl = dbProperties.getString("db.dbUrl");
			} 
			catch (Exception e) {
				dbUrl = "";					
		 	} 
		 	
 			try {
				if (dbUserName == null) dbUserName = dbProperties.getString("db.dbUserName");
			} 
			catch (Exception e) {
				dbUserName = "";					
		 	} 
		
    		try {
				if (dbPassword == null) dbPassword = dbProperties.getString("db.dbPassword");
			} 
			catch (Exception e) {
				dbPassword = "";					
		 	} 
		
			try {
				if (dbDriver == null) dbDriver = dbProperties.getString("db.dbDriver");
			} 
			catch (Exception e) {
				dbDriver = "";					
		 	}  
		 	
			try {
				if (dbFactoryClass == null) dbFactoryClass = dbProperties.getString("db.dbFactoryClass");
			} 
			catch (Exception e) {
				dbFactoryClass = "";					
		 	}  
					
			try {
				if (dbLog == null) dbLog = dbProperties.getString("db.dbLog");
			} 
			catch (Exception e) {
				dbLog = "";					
		 	} 
		 	
		 	
			try {
				if (dbMaxPool == null) dbMaxPool = dbProperties.getString("db.dbMaxPool");
			} 
			catch (Exception e) {
				dbMaxPool = "";					
		 	} 

			try {
				if (dbMinPool == null) dbMinPool = dbProperties.getString("db.dbMinPool");
			} 
			catch (Exception e) {
				dbMinPool = "";					
		 	} 


			try {
				if (dbResetTime == null) dbResetTime = dbProperties.getString("db.dbResetTime");
			} 
			catch (Exception e) {
				dbResetTime = "";					
		 	} 

		 	
    		try {
				if (dbSchema == null) dbSchema = dbProperties.getString("db.dbSchema");
			} 
			catch (Exception e) {
				dbSchema = "";					
		 	} 
	 	
	 	
			try {
				if (dbIBSSchema == null) dbIBSSchema = dbProperties.getString("db.dbIBSSchema");
			} 
			catch (Exception e) {
				dbIBSSchema = "";					
		 	} 	 	
     		
		 	try {
				if (dbTableSQLSDF == null) dbTableSQLSDF = dbProperties.getString("db.dbTableSQLSDF");
			} 
			catch (Exception e) {
				dbTableSQLSDF = "";					
		 	} 
		 
 			try {
				if (dbConnType == null) dbConnType = dbProperties.getString("db.dbConnType");
			} 
			catch (Exception e) {
				dbConnType = "";					
		 	} 		 	    		
		 	
		 			
		} catch (MissingResourceException e) {
			// The exception is rethrown before any field was assigned, so the next getter call
			// tries the whole load again.
			System.out.println("Failed to load Properties file.   Be sure " + propertyFileName + " is located correctly.");
			throw e;
		}
	}

	 
 //getter/setter methods
  public String getDataSource() {
    // A value set before the first load survives it: setUrl followed by getUserName keeps the URL
    // that was set.
    if (dbDataSource == null) {initProperties(); }
    return this.dbDataSource;
  }
  public void setDataSource(String DataSource) {
    this.dbDataSource = DataSource;
  }
   
  public String getUrl() {
    // Worked case: with no db.dbUrl key, the first getUrl loads all fields and returns ""; a
    // second call sees "" rather than null and returns at once.
    if (dbUrl == null) {initProperties(); }
    return this.dbUrl;
  }
  /**
   * Setting null makes the next getUrl reload the bundle, which refills this field and any other
   * field that is null at that moment.
   */
  public void setUrl(String Url) {
    this.dbUrl = Url;
  }
 
  public String getUserName() {
    if (dbUserName == null) {initProperties(); }
    return this.dbUserName;
  }
  public void setUserName(String UserName) {
    this.dbUserName = UserName;
  }
 
  public String getPassword() {
    if (dbPassword == null) {initProperties(); }
    return this.dbPassword;
  }
  public void setPassword(String Password) {
    this.dbPassword = Password;
  }
 
  public String getDriver() {
    if (dbDriver == null) {initProperties(); }
    return this.dbDriver;
  }
  public void setDriver(String strJDBCDriver) {
    this.dbDriver = strJDBCDriver;
  }
 
  public String getFactoryClass() {
    if (dbFactoryClass == null) {initProperties(); }
    return this.dbFactoryClass;
  }
  public void setFactoryClass(String FactoryClass) {
    this.dbFactoryClass = FactoryClass;
  }

  public String getLog() {
    if (dbLog == null) {initProperties(); }
    return this.dbLog;
  }
  public void setLog(String Log) {
    this.dbLog = Log;
  }
 
  /**
   * The value is returned as written in the bundle, or "" when the key is absent, so callers must
   * parse and check it.
   */
  public String getMaxPool() {
    if (dbMaxPool == null) {initProperties(); }
    return this.dbMaxPool;
  }
  public void setMaxPool(String MaxPool) {
    this.dbMaxPool = MaxPool;
  }
  
  public String getMinPool() {
    if (dbMinPool == null) {initProperties(); }
    return this.dbMinPool;
  }
  public void setMinPool(String MinPool) {
    this.dbMinPool = MinPool;
  }  
 
  public String getResetTime() {
    if (dbResetTime == null) {initProperties(); }
    return this.dbResetTime;
  }
  public void setResetTime(String ResetTime) {
    this.dbResetTime = ResetTime;
  } 

  public String getSchema() {
    if (dbSchema == null) {initProperties(); }
    return this.dbSchema;
  }
  public void setSchema(String Schema) {
    this.dbSchema = Schema;
  }

  public String getIBSSchema() {
    if (dbIBSSchema == null) {initProperties(); }
    return this.dbIBSSchema;
  }
  public void setIBSSchema(String IBSSchema) {
    this.dbIBSSchema = IBSSchema;
  }  
  
  public String getTableSQLSDF() {
    if (dbTableSQLSDF == null) {initProperties(); }
    return this.dbTableSQLSDF;
  }
  public void setTableSQLSDF(String TableSQLSDF) {
    this.dbTableSQLSDF = TableSQLSDF;
  }
  
  /**
   * Same lazy pattern: the key is db.dbConnType, and a missing key yields "" rather than null.
   */
  public String getDBConnType() {
    if (dbConnType == null) {initProperties(); }
    return this.dbConnType;
  }
  public void setDBConnType(String value) {
    this.dbConnType = value;
  }    
}
