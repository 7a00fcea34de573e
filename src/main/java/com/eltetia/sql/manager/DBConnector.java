/*
 * Keeps one connector per configured database in a static list built on first use from numbered
 * property keys, and hands out JDBC connections in one of three ways chosen by the connection
 * type: a pooled broker ("B"), DriverManager ("J") or a JNDI DataSource ("D"). instance finds a
 * connector by database ID and remembers it for hasConnection, and getDBConnection then returns a
 * connection and stores it in the connection field that setAutoCommit, commit and rollback use.
 * For "J" and "D" the first connection is reused until close clears the created flags, while the
 * broker gives one connection per key and takes it back in close.
 */
package com.eltetia.sql.manager;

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
 This class acts as a manager for database connections.  It can
 load database drivers and return a database Connection.  A client
 can get a DBConnection through one of these methods:

      getDBConnection()
 
 Some connections may be temporary and need to be closed manually using
 close().
*/
public class DBConnector{
	//Keys and values of properties taken from the database property
		//Database ID
		private String _DBID;
		//Database connection type
		private String _DBCNXTYP;
		//Database user name
		private String _DBUSRNME;
		//Database user password
		private String _DBUSRPSW;
		//Database jndi data source
		private String _DBJNDIDTASRC;
		//Database Factory internal class
		private String _DBJNDIFACCLS;
		//Database Driver
		private String _DBDRV;
		//DBatabase URL
		private String _DBURL;
		//Data broker log
		private String _DBBRKLOG;
		//Data broker max pool
		private String _DBBRKMAXPOOL;
		//Data broker min pool
		private String _DBBRKMINPOOL;
		//Data broker reset time
		private String _DBBRKRSTTME;

    /**
     * Set by the first DataSource lookup; later calls reuse connection instead of looking it up
     * again.
     */
    private DataSource ds = null;
    
    /**
     * Set by getDBConnection to whether a connection came back, cleared by close, and read through
     * hasConnection.
     */
    private boolean hasConnections;
    /**
     * Last connection returned by getDBConnection; reused for the "J" and "D" types and used by
     * the transaction methods.
     */
    private Connection connection = null;
    private int lastConn;

    private String propertyFile; 
    
    /**
     * Each flag is set once its kind of connection is first built; close clears the "J" and "D"
     * flags but never the broker flag, so the pool lasts as long as the connector.
     */
    private boolean isBrokerCreated = false;
    private boolean isJDBCCreated = false;
    private boolean isDataSourceCreated = false;
    
    private DBConnectionBroker cnxBroker;
    
    /**
     * Connector from the last instance call, possibly null; hasConnection reads it.
     */
    private static DBConnector _instance = null;
    /**
     * Null until the first instance call fills it; getConnector and getPropIndex assume it is
     * already built.
     */
    private static Vector dbConnectors = null;
    private static DBConnectorProperty dbProp = null;

	/**
	* Function to instantiate the variables
	*/
	public void init(String DBID
			,String DBCNXTYP
			,String DBUSRNME
			,String DBUSRPSW
			,String DBJNDIDTASRC
			,String DBJNDIFACCLS
			,String DBDRV
			,String DBURL
			,String DBBRKLOG
			,String DBBRKMAXPOOL
			,String DBBRKMINPOOL
			,String DBBRKRSTTME){
			
		// Only stores the strings; pool sizes and the reset time are parsed when the first broker
		// connection is requested.
		this._DBID = DBID;
		this._DBCNXTYP = DBCNXTYP;
		this._DBUSRNME = DBUSRNME;
		this._DBUSRPSW = DBUSRPSW;
		this._DBJNDIDTASRC = DBJNDIDTASRC;
		this._DBJNDIFACCLS = DBJNDIFACCLS;
		this._DBDRV = DBDRV;
		this._DBURL = DBURL;
		this._DBBRKLOG = DBBRKLOG;
		this._DBBRKMAXPOOL = DBBRKMAXPOOL;
		this._DBBRKMINPOOL = DBBRKMINPOOL;
		this._DBBRKRSTTME = DBBRKRSTTME;
	}
	
	public String getDBID(){
		return _DBID; 
	}
    
	/**
	* Function for closing the connection maker.
	*/
	public synchronized void close(StringBuffer UniqueKey) {
	
		try {
			
			// Nothing happens when no connection was ever obtained. For the broker the connection
			// is handed back under UniqueKey rather than closed; for "J" and "D" it is closed and
			// both created flags drop, so the next getDBConnection opens a new one.
			if(connection != null) {	
				if (_DBCNXTYP.equals("B")) {
					cnxBroker.freeConnection(UniqueKey);			
				}
				else {
					
					if (_DBCNXTYP.equals("D"))
						connection.close();
						
					if (_DBCNXTYP.equals("J"))
						connection.close(); 
					isDataSourceCreated = isJDBCCreated = false;
				}
			}	
			hasConnections = false;
	
		}
		catch(Exception e) {
			System.out.println("Error :"+ e );	
		}
	}

	/**
	 This method returns true if the connection maker uses a DataSource. 
	*/
	public boolean isDataSource() {	
	
		return _DBCNXTYP.equals("D");
	}
	
	/**
	 This method returns true if the connection maker uses a JDBC Driver.
	*/
	public boolean isJDBCDriver(){
		
		return _DBCNXTYP.equals("J");
	}
	
	/**
	 This method returns true if the connection maker uses a JDBC Broker. 
	*/
	public boolean isBroker(){
		
		return _DBCNXTYP.equals("B");
	}

	/**
	* Function that return the connection.
	*/
	public synchronized Connection getDBConnection(StringBuffer UniqueKey ) 
	{

		// A type other than "B", "J" or "D" leaves connection as it was, so the call returns
		// whatever was stored before, null on first use.
		if (_DBCNXTYP.equals("B")){
			
			connection = getBrokerConnection(UniqueKey);
		}			
		else {		

			if (_DBCNXTYP.equals("J")) {
				
				connection = getJDBCConnection();			
			}
			else {
					if (_DBCNXTYP.equals("D")) {

					connection = getDataSourceConnection();
				}
			}
		}
		System.out.println("UniqueKey getDBConnection"+UniqueKey);
		hasConnections = connection != null;
		return connection;
  	}

	/**
	* Function that returns the connection with DATA SOURCE
	*/
	public Connection getDataSourceConnection(){
		
		Connection conn = null;
		
		// The lookup and login run only on the first call; later calls return the stored
		// connection, and a failed lookup leaves the flag false so the next call tries again.
		if (!isDataSourceCreated) {

		try {
		
			Hashtable parms = new Hashtable();
            // An empty environment makes InitialContext use the default JNDI settings from system
            // properties and jndi.properties.
            Context ctx = new InitialContext(parms);
            ds = (DataSource) ctx.lookup(_DBJNDIDTASRC);
            System.out.println("Datasource : "+ds);

			conn = ds.getConnection(_DBUSRNME,_DBUSRPSW);
			isDataSourceCreated = true;
		}catch (Exception e){
				System.out.println("Error : "+e);
		}
		}else
			conn = connection;
		
		return conn;
	}	
	/**
	* Function that returns the connection with BROKER
	*/
	public Connection getBrokerConnection(StringBuffer UniqueKey){
	/**
	 This returns a Connection from the broker pool, creating the broker
	 on first use.

     @param Unique Key is the reference for this connection usage.
     @return A Connection or null if there was a problem.
	*/
		Connection conn = null;
		
		try{
			// The broker is built once from the stored strings, with the minimum pool size before
			// the maximum; a value that does not parse throws inside the try, so null is returned
			// and the broker is attempted again on the next call.
			if(!isBrokerCreated) {
				cnxBroker = new DBConnectionBroker(_DBDRV,_DBURL
	                                    ,_DBUSRNME,_DBUSRPSW,
	                                    Integer.parseInt(_DBBRKMINPOOL), Integer.parseInt(_DBBRKMAXPOOL),_DBBRKLOG,
	                                    Float.parseFloat(_DBBRKRSTTME)); 
	            isBrokerCreated = true;
	        }
                                    
			// Each call asks the pool for a connection under UniqueKey, and close later frees it
			// with the same key.
			conn = cnxBroker.getConnection(UniqueKey);
			System.out.println("UniqueKey getBrokerConnection"+UniqueKey);
		}catch(Exception e){
			System.out.println("Error : "+e);
		}
		return conn;
	}

	/**
	* function that returns the connection with JDBC
	*/
	public Connection getJDBCConnection(){
		Connection conn = null;
		//If the connection to the JDBC driver isn't created create it 
		if(!isJDBCCreated){
			try{
				
				// Loading the driver class lets it register itself with DriverManager, the usual
				// JDBC convention, before the URL is resolved.
				Class.forName(_DBDRV).newInstance();
				//Generating a connection with driver manager
				conn = DriverManager.getConnection(_DBURL, _DBUSRNME, _DBUSRPSW);
				isJDBCCreated = true;
				
			}catch(Exception e){
				System.out.println("Error : "+e);
			}
		}else
			conn = connection;
		
	return conn;
	}

	/**
	* Function for setting the flag of autocommit, commit and rollback on the
	* transaction in execution for a explicity control of the undo and the
	* transaction flag control
	*/
	public boolean setAutoCommit(boolean flag){
		 boolean valret = false;
		 // All three transaction methods act on the last connection from getDBConnection; called
		 // before one exists, the null connection throws inside the try and they return false.
		 try{
		 	//Connection.autocommit with the flag value;
		 	connection.setAutoCommit(flag);
		 	valret = true;
		 }
		 catch(Exception e){
		 	System.out.println("Error : "+e);
		 	valret = false;
		 }
		 return valret;
	}
	
	/**
	* Function for commitig on the connection the modifications made 
	* by the bean methods.
	*/
	public boolean commit(){
		 //Commit flag
		 boolean valret = false;
		 try{
		 	//Commit on the data base made by the activities of the bean
		 	connection.commit();
		 	valret = true;
		 }
		 catch(Exception e){
		 	System.out.println("Error : "+e);
		 	valret = false;
		 }
		 return valret;
	}
	
	/**
	 * Function for rolling back the transactions made by the bean.
	 */
	public boolean rollback(){
		 //Rollback flag
		 boolean valret = false;
		 try{
		 	//Rollback on the data base of the activities of the bean
		 	connection.rollback();
		 	valret = true;
		 }
		 catch(Exception e){
		 	System.out.println("Error : "+e);
		 	valret = false;
		 }
		 return valret;
	}
	/**
	 * Synchronized so the shared list is built once; an unknown ID returns null and also sets
	 * _instance to null.
	 */
	public static synchronized DBConnector instance(String DBID) {
		DBConnector dbcnx = null;
		
		if(dbConnectors == null) 
			initConnectors();
		
		dbcnx = getConnector(DBID);
		_instance = dbcnx;
		
		return dbcnx;
	}

	public static DBConnector getConnector(String DBID) {
		DBConnector dbcnxtmp = null;
		
		// Exact, case-sensitive match on the ID, first hit wins.
		for(int i=0; i < dbConnectors.size(); i++) {
			dbcnxtmp = (DBConnector)dbConnectors.get(i);
			//get the id of the database for the index of the database
			//selected
			if(dbcnxtmp.getDBID().equals(DBID))
				return dbcnxtmp;
		}
		
		return null;
	}
	
	public static int getPropIndex(String DBID) {
		DBConnector dbcnxtmp = null;
		int i=0;
		
		for(i=0; i < dbConnectors.size(); i++) {
			dbcnxtmp = (DBConnector)dbConnectors.get(i);
			//get the id of the database for the index of the database
			//selected
			if(dbcnxtmp.getDBID().equals(DBID))
				break;
		}
		
		// Returns the 1-based position, which matches the number in the property keys; an ID not
		// in the list gives the size plus one, so with three connectors an unknown ID gives 4.
		return i+1;
	}

	private static void initConnectors() {
	
		dbConnectors = new Vector();
		dbProp = new DBConnectorProperty();
		
		//Geting the number of databases tha will be connected and instantiating each 
		//one of then puting the keys and the values to be used during the run of the programs
		for(int i=0;i<Integer.parseInt(dbProp.get("dbNUMDB"));i++){
			DBConnector dbcnx = new DBConnector();
			dbcnx.init(dbProp.get("dbID"+String.valueOf(i+1).trim())
				,dbProp.get("dbCNXTYP"+String.valueOf(i+1).trim())
				,dbProp.get("dbUSRNME"+String.valueOf(i+1).trim())
				,dbProp.get("dbUSRPSW"+String.valueOf(i+1).trim())
				,dbProp.get("dbJNDIDTASRC"+String.valueOf(i+1).trim())
				,dbProp.get("dbJNDIFACCLS"+String.valueOf(i+1).trim())
				,dbProp.get("dbDRV"+String.valueOf(i+1).trim())
	 			,dbProp.get("dbURL"+String.valueOf(i+1).trim())
				,dbProp.get("dbBRKLOG"+String.valueOf(i+1).trim())
				,dbProp.get("dbBRKMAXPOOL"+String.valueOf(i+1).trim())
				,dbProp.get("dbBRKMINPOOL"+String.valueOf(i+1).trim())
				,dbProp.get("dbBRKRSTTME"+String.valueOf(i+1).trim()));
			//Adding  connector instance to connectors vector
			dbConnectors.addElement(dbcnx);
      
   }
	}

	 public static boolean hasConnection() {
        // Reports on the connector from the last instance call; if none was made or the ID was not
        // found, _instance is null and this throws NullPointerException.
        return _instance.hasConnections;
	 }
	 
	 public synchronized static String getUniqueID() {
		 // Builds a 17-character key: 15 digits of local time down to milliseconds in
		 // yyMMddHHmmssSSS form, then a random number from 0 to 99 padded to two digits, so 7
		 // becomes 07.
		 SimpleDateFormat formatter 
	        = new SimpleDateFormat ("yyMMddHHmmssSSS");
		 Date currentTime = new Date();
		 String rdateString = formatter.format(currentTime);
		 String randomNumber = ""+Math.round(Math.random()*99);
		 
		 while(randomNumber.length() < 2) 
			 randomNumber = "0"+randomNumber;
		 
		 return rdateString+randomNumber;
	  }
	
}
