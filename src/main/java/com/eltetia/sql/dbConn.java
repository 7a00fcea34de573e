package com.eltetia.sql;

import com.eltetia.sql.manager.DBConnectionBroker;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * One instance per database in the properties file, all held in a static list and found by id
 * through instance(). The connection type is "B" (pooled broker), "D" (JNDI datasource) or "J"
 * (plain JDBC driver); any other value matches no branch.
 */
public class dbConn {
  /**
   * database id field will be used for connect
   */
  private String _DBID;

  /**
   * database connect type. the value of this field can be B=broker,D=datasource,J=Jdbc drivev
   */
  private String _DBCNXTYP;  
  /**
   * user name to connect the database
   */
  private String _DBUSRNME;
  /**
   * user password to connect the database
   */
  private String _DBUSRPSW;
  /**
   * used for datatsource connections i.e. : jdbc/DefaultDB
   */
  private String _DBJNDIDTASRC;
  /**
   * used for datatsource connections i.e. : org.apache.naming.java.javaURLContextFactory
   */
  private String _DBJNDIFACCLS;
  /**
   * jdbc driver name i.e. : sun.jdbc.odbc.JdbcOdbcDriver
   */
  private String _DBDRV;
  /**
   * jdbc driver url i.e. : jdbc:odbc:DESA7D
   */
  private String _DBURL;
  /**
   * used for broker connection i.e. : /path/to/log/broker.log
   */
  private String _DBBRKLOG;
  /**
   * used for broker connection i.e. : 1
   */
  private String _DBBRKMAXPOOL;
  /**
   * used for broker connection i.e. : 1
   */
  private String _DBBRKMINPOOL;
  /**
   * used for broker connection i.e. : 1
   */
  private String _DBBRKRSTTME;  

  /**
   * datasource
   */
  private DataSource ds = null;
  
  /**
   * connections flag
   */
  private boolean hasConnections = false;

  /**
   * connection
   */  
  private Connection connection = null;
  /**
   * last connection
   */
  private int lastConn;
  /**
   * property File
   */
  private String propertyFile;

  /**
   * flag to know that the broker had been created
   */  
  private boolean isBrokerCreated = false;
  /**
   * flag to know that the jdbc driver had been created
   */
  private boolean isJDBCCreated = false;
  /**
   * flag to know that the datasource had been created
   */
  private boolean isDataSourceCreated = false;

  /**
   * broker connection
   */
  private DBConnectionBroker cnxBroker;
    
  /**
   *instance
   */    
  private static dbConn _instance= null;
  
  /**
   *database connectors
   */    
  private static Vector dbConnectors = null;
  /**
   *database connectors Properties
   */    
  private static dbConnectorProperty dbProp = null;
  
  //------ methods
  /**
   * initialize parameters.
   */
	public void init( 
    String DBID,
    String DBCNXTYP,
    String DBUSRNME,
    String DBUSRPSW,
    String DBJNDIDTASRC,
    String DBJNDIFACCLS,
    String DBDRV,
    String DBURL,    
    String DBBRKLOG,
    String DBBRKMAXPOOL,
    String DBBRKMINPOOL,
    String DBBRKRSTTME
	)
	{
  
    _DBID = DBID;
    _DBCNXTYP = DBCNXTYP;
    _DBUSRNME=DBUSRNME;
    _DBUSRPSW=DBUSRPSW;
    _DBJNDIDTASRC = DBJNDIDTASRC;
    _DBJNDIFACCLS = DBJNDIFACCLS;
    _DBDRV = DBDRV;
    _DBURL = DBURL;
    _DBBRKLOG = DBBRKLOG;
    _DBBRKMAXPOOL = DBBRKMAXPOOL;
    _DBBRKMINPOOL = DBBRKMINPOOL;
    _DBBRKRSTTME = DBBRKRSTTME;
		
	}
  
	public String getDBID()
	{
		return _DBID;
	}


  /**
   * Pass the same buffer given to getDBConnection, because for the broker it identifies which
   * pooled connection to free. The other types close the connection itself. Errors are printed and
   * never thrown.
   */
  public synchronized void close(StringBuffer UniqueKey)
  { 
  	try
    {
  		if(connection != null)
      {    
    		if(_DBCNXTYP.equals("B"))
        {
            cnxBroker.freeConnection(UniqueKey);
        }
    		else
        {
          if(_DBCNXTYP.equals("D"))
          {
      			connection.close();            
          }
          if(_DBCNXTYP.equals("J"))
          {
      			connection.close();            
          }          
          isDataSourceCreated = isJDBCCreated = false;
        }
      }
      hasConnections = false;
    }
    catch(Exception e)
    {
      System.out.println("Error :"+e);
    }
  
  }
  

  public boolean isDataSource()
  {
    if( _DBCNXTYP.equals("D"))
    {
      return true;
    }
    return false;
  }

  public boolean isJDBCDriver()
  {
    if( _DBCNXTYP.equals("J"))
    {
      return true;
    }
    return false;
  }

  public boolean isBroker()
  {
    if( _DBCNXTYP.equals("B"))
    {
      return true;
    }
    return false;
  }

  /**
   * Synchronized because the result is kept in the shared connection field, which setAutoCommit,
   * commit and rollback use. With an unknown type the field is left unchanged and returned as it
   * is.
   */
  public synchronized Connection getDBConnection(StringBuffer UniqueKey)
	{
    if(_DBCNXTYP.equals("B"))
    {
      connection = getBrokerConnection(UniqueKey);
    }
    else
    {
      if(_DBCNXTYP.equals("J"))
      {
        connection = getJDBCConnection();
      }
      else
      {
          if(_DBCNXTYP.equals("D"))
          {
              connection = getDataSourceConnection();
          }
      }
    }
        System.out.println("UniqueKey getDBConnection"+UniqueKey);
    hasConnections = connection != null;

		return connection;
	}

  /**
   * The lookup and the connection happen on the first call after start or close(). Later calls
   * return the connection field instead of opening a new one. On failure the flag stays false, so
   * the next call tries again.
   */
  public Connection getDataSourceConnection() {
    Connection conn = null;
    if(!isDataSourceCreated) {
      try {
          // An empty environment makes InitialContext fall back to its defaults, such as system
          // properties and jndi.properties.
          Hashtable parms = new Hashtable();
          Context ctx = new InitialContext(parms);
          ds = (DataSource)ctx.lookup(_DBJNDIDTASRC);
          System.out.println("Datasource : "+ds);
         conn = ds.getConnection(_DBUSRNME, _DBUSRPSW);
         isDataSourceCreated = true;
        }
      catch(Exception e) {
        System.out.println("Error : "+e);
      }
    } 
    else {
      conn = connection;
    }
    return conn;
  }  

  /**
   * The pool is built on first use. A pool setting that is not a number throws inside the try, so
   * null is returned and the next call tries again.
   */
  public Connection getBrokerConnection(StringBuffer UniqueKey)
    {
        Connection conn = null;

        try {

            if(!isBrokerCreated) {

                // Pool settings arrive as strings, with the minimum before the maximum. For
                // example, "1" and "5" give 1 and 5, and "0.5" becomes the float reset time.
                cnxBroker = new DBConnectionBroker(_DBDRV, _DBURL, _DBUSRNME, _DBUSRPSW,
                                               Integer.parseInt(_DBBRKMINPOOL), Integer.parseInt(_DBBRKMAXPOOL),
                                               _DBBRKLOG, Float.parseFloat(_DBBRKRSTTME));                                              
                isBrokerCreated = true;
            }
            
            conn = cnxBroker.getConnection(UniqueKey);
            System.out.println("UniqueKey getBrokerConnection"+UniqueKey);
        	}
        	catch (Exception e) {
            	System.out.println("Error : "+e);
        	}
        return conn;
    }
  
  /**
   * Loading the driver class registers it with DriverManager. Only the first successful call after
   * start or close() opens a connection; later calls return the connection field.
   */
  public Connection getJDBCConnection() {
    Connection conn = null;
    if(!isJDBCCreated) {
      try {
        Class.forName(_DBDRV).newInstance();
        conn = DriverManager.getConnection(_DBURL,_DBUSRNME,_DBUSRPSW);   
        isJDBCCreated = true;         
      }
      catch(Exception e) {
        System.out.println("Error : "+e);
      }      
    }
    else{
      conn = connection;
    }
    return conn;
  }


	/**
	 * Acts on the connection from the last getDBConnection. It prints the error and returns false
	 * when none has been obtained or the driver refuses; commit and rollback follow the same rule.
	 */
	public boolean setAutoCommit(boolean flag)
	{
    boolean valret = false;
		try{
			connection.setAutoCommit(flag);
      valret = true;
		} catch(Exception e) {
      System.out.println("Error : "+e);
      valret = false;			
		}
    return valret;
	} //end setAutoCommit
	
	public boolean commit()
	{
    boolean valret = false;
		try{
			connection.commit();
      valret = true;
		} catch(Exception e) {
      System.out.println("Error : "+e);
      valret = false;						
		}
    return valret;
	} //end commit
	

	public boolean rollback()
	{
    boolean valret = false;
		try{
    	connection.rollback();
      valret = true;			
		} catch(Exception e) {
      System.out.println("Error : "+e);
      valret = false;									
		}
    return valret;
	} //end rollback
	
  /**
   * static method used to return a instance of a object
   */ 
  public static synchronized dbConn instance(String DBID)
  {
    dbConn dbcnx = null;
    
    if(dbConnectors==null)
    {
      initConnectors();
    }
    
    dbcnx = getConnector(DBID);
    _instance = dbcnx;
    return dbcnx;
  }

  //get the database connector
  public static dbConn getConnector(String DBID)
  {
    dbConn dbcnx = null;
    dbConn dbcnxtmp = null;
    
    for(int i=0;i<dbConnectors.size();i++)
    {
      dbcnxtmp = (dbConn)dbConnectors.get(i);
      if(dbcnxtmp.getDBID().equals(DBID))
      {
        dbcnx = dbcnxtmp;
        break;
      }
    }
    return dbcnx;
  }  

  /**
   * Entries are numbered from 1. With dbNUMDB = 2 it reads dbID1, dbID2 and so on, each looked up
   * as "db." followed by the key. A missing dbNUMDB reads as "", and parseInt then throws
   * NumberFormatException.
   */
  private static void initConnectors()
  {
    dbConn  dbcnx = null;
    dbConnectors = new Vector();
    dbProp=new dbConnectorProperty();
    
    for(int i=0;i<Integer.parseInt(dbProp.get("dbNUMDB"));i++) 
    {
      dbcnx = new dbConn();
      dbcnx.init(  
                  dbProp.get("dbID"+String.valueOf(i+1).trim()),
                  dbProp.get("dbCNXTYP"+String.valueOf(i+1).trim()),
                  dbProp.get("dbUSRNME"+String.valueOf(i+1).trim()),
                  dbProp.get("dbUSRPSW"+String.valueOf(i+1).trim()),
                  dbProp.get("dbJNDIDTASRC"+String.valueOf(i+1).trim()),
                  dbProp.get("dbJNDIFACCLS"+String.valueOf(i+1).trim()),
                  dbProp.get("dbDRV"+String.valueOf(i+1).trim()),
                  dbProp.get("dbURL"+String.valueOf(i+1).trim()),
                  dbProp.get("dbBRKLOG"+String.valueOf(i+1).trim()),
                  dbProp.get("dbBRKMAXPOOL"+String.valueOf(i+1).trim()),
                  dbProp.get("dbBRKMINPOOL"+String.valueOf(i+1).trim()),
                  dbProp.get("dbBRKRSTTME"+String.valueOf(i+1).trim())
                );
      dbConnectors.addElement(dbcnx);
    }
  } 
  
  //whether the shared instance has connections
  public static boolean hasConnection()
  {
    return _instance.hasConnections;
  }
  
  
  /**
   * static method used to return a  uniqueid
   */ 
  public static synchronized String getUniqueID( )
  {
    String rdateString="";
    SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS");
    Date currentTime = new Date();
    rdateString = formatter.format(currentTime);
    // round(random * 99) gives 0 to 99. A single digit is left-padded, so 7 becomes "07".
    String randomNumber = 
           String.valueOf(Math.round(Math.random()*99));
    while(randomNumber.length() < 2 )
    {
      randomNumber = "0"+randomNumber;
    }
    return rdateString+randomNumber;
    
  }
  
  
} // end class
