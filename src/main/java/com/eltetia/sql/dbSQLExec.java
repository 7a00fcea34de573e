/*
 * Runs one SQL statement at a time over a connection taken from a dbConn, either read by number
 * from a table of stored statements or given as text, and maps data beans onto select, insert,
 * delete and update runs. Numbered marks such as :1 in the text are counted when the SQL is set,
 * and addParameter fills one slot per mark. execute then turns every mark into ? and binds each
 * value at its place in text order through a PreparedStatement, or runs the text through a plain
 * Statement when no value was added. Calls must go setDBConn, setSQL, any addParameter calls,
 * execute, then the result getters, and each setSQL resets the parameter state. The bean methods
 * record their outcome in sqlstatus for getSQLStatus.
 */
package com.eltetia.sql;

import com.eltetia.dataaccess.IData;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

public class dbSQLExec{
	
	/**
	 * Replaced on every setSQL and used when no parameter value was added; closing a JDBC
	 * statement also closes its result set, so results must be read before the next setSQL.
	 */
	private Statement sqlStatement = null;
	/**
	 * Built in execute only when at least one parameter was added; the previous one is closed at
	 * the start of the next such execute.
	 */
	private PreparedStatement sqlPreparedStatement = null;
	private int sqlNumber = 0;
	/**
	 * Outcome code of the last bean method, one of the DBConstants values; execute on its own
	 * never changes it.
	 */
	private int sqlstatus = DBConstants.DB_NO_ERROR;
	/**
	 * Result of the last query run; update runs and failed calls leave it untouched, so it can
	 * belong to an earlier statement.
	 */
	private ResultSet resultSet; 
	private dbConn dbCnx = null;
	/**
	 * Taken once in setDBConn and used by setSQL(int) and by prepared statements, while
	 * setSQL(String, String) asks dbCnx for the connection again.
	 */
	private Connection cnx = null;
	/**
	 * Key passed to every dbCnx call made by this executor; getID hands out this same buffer.
	 */
	private StringBuffer uniqueID = new StringBuffer(); 
	private String SQLString = ""; 
	/**
	 * "S" makes execute run a query and keep its result set; any other value runs an update.
	 */
	private String SQLType = "";
	//By default Statement type is SQL
	private String SQLStatementType = "S";
	private ResultSetMetaData rsMetaData = null;
	private int result;
	/**
	 * Highest mark number that getNumberParams looks for, so a mark above :999 is never counted.
	 */
	private int numberMaxOfParams = 999;
	/**
	 * One slot per mark, index N-1 for :N, holding a String or an InputStream; setSize leaves
	 * every slot null until a value is added.
	 */
	private Vector params;
	/**
	 * Kind of each slot, "STD" for text or "BIN" for a stream, which execute reads to choose the
	 * setter.
	 */
	private Vector paramsBinary;
	/**
	 * Stream length per slot, read only for "BIN" slots.
	 */
	private int[] paramsBinarySize;
	//Place of each parameter among the ? marks of the prepared statement
	private int[] paramsOrder;
	/**
	 * True when the text had at least one mark; getSQLStringConv rewrites marks only then.
	 */
	private boolean withParams;
	/**
	 * Mark count found at the last setSQL; addParameter accepts indexes from 1 up to this value.
	 */
	private int numberOfParams;
	
	
	/**
	 * Read for the schema and table names in setSQL(int); created anew in setDBConn and in
	 * setSQL(String, String).
	 */
	dbConnectorProperty dbProp;
	


	/**
	 * Leaves the executor without a connection until setDBConn supplies one.
	 */
	public dbSQLExec() {
		
	}
	
	/**
	* Function for setting the instance of the database connection to be used in executing the program
	*/
	public void setDBConn(dbConn dbcnx){
		// Errors are only printed, so a failed call leaves cnx at its old value, null on first
		// use, and later calls fail inside their own catches.
		try{
			//Instantiation of the property object
			dbProp = new dbConnectorProperty();
			//If the instance is null than set it to the dabase connection passed as parameter
			if(dbCnx == null){
				dbCnx = dbcnx;
			}
			else{
				dbCnx.close(uniqueID);
				dbCnx = dbcnx;
			}
			//Getting the database connection
			cnx = dbCnx.getDBConnection(uniqueID);
		}catch(Exception e){
			System.out.println("Error : "+ e);
		}
	}

	/**
	* Function for retrieving the SQL which will be running from SQLSDF by the SQL number
	* passed as argument
	*/
	public boolean setSQL(int id){
		sqlNumber = id;
		ResultSet rs = null;
		
		boolean valReturn = true;
		
		// Reads the row whose SQLNUM equals id from the table named by the dbSCHEMA and dbSQLSDF
		// properties, with column 2 as the type and column 3 as the text; for id 5 and a row (5,
		// "S", text) the executor becomes a query for that text.
		try {
			//if is different of null close statement
			if(sqlStatement != null)
				sqlStatement.close();
			//Creating statement
			sqlStatement = cnx.createStatement();
			//Executing statement
			rs = sqlStatement.executeQuery("SELECT * FROM "+dbProp.get("dbSCHEMA").trim()+"."+dbProp.get("dbSQLSDF").trim()+" WHERE SQLNUM = "+String.valueOf(sqlNumber));
			//If the SQL number is found than put the sql string and the sql type in the variables
			if(rs.next()) {
				SQLString = rs.getString(3);
				SQLType = rs.getString(2);
				valReturn = true;
			}
			else{
				// With no matching row both strings are cleared, so the parameter setup below
				// finds zero marks and execute gets empty text.
				SQLString = "";
				SQLType = "";
				valReturn = false;	
			}
			rs.close();
		}
		catch(Exception e) {
			System.out.println("Exception :" + e);
			valReturn = false;
		}
		// Parameter state is rebuilt even when the lookup failed, which drops any values added for
		// the previous statement.
		SQLStatementType = "S";
		//Getting the number of params
		numberOfParams = getNumberParams();
		
        //Verifing if there are params
		if(numberOfParams > 0 ){
			withParams = true;
			//If whith params the vector params is intantiate with the 
			// capacity of the numberOfParams
			params = new Vector(numberOfParams);
			//If  whith params the vector paramsBinary is intantiate with the 
			// capacity of the numberOfParams
			paramsBinary = new Vector(numberOfParams);
			paramsBinarySize = new int[numberOfParams];
			// setSize fills both vectors with nulls so that set can reach any slot; every slot
			// must later get a value, or execute meets a null kind and returns false.
			params.setSize(numberOfParams);
			paramsBinary.setSize(numberOfParams);
			// Ranks are taken now, from the untouched text, because a binary addParameter later
			// turns its mark into ? and its position could no longer be found.
			paramsOrder = getParamsOrder();
		}else{
			// With no marks only params is reset; the other slot arrays keep old values but are
			// never read, since addParameter rejects every index and execute takes the plain path.
			params = new Vector();
			withParams = false;
		}

		return valReturn;
	}

	/**
	* Function for allow the system to run any kind of sql passed as parameter
	* with the type passed as parameter
	*/
	public void setSQL(String sqlString, String sqlType){
		//Putting parameters in variables
		SQLString = sqlString;
		SQLType = sqlType;
		//Setting properties
		dbProp = new dbConnectorProperty();
		// The statement is built on a connection fetched again from dbCnx, while prepared
		// statements in execute still use cnx.
		try {
			//if is different of null close statement
			if(sqlStatement != null)
				sqlStatement.close();
			//Creation a statement
			sqlStatement = dbCnx.getDBConnection(uniqueID).createStatement();
		}catch(Exception e) {
			System.out.println("Exception :" + e);
		}
		// Resetting to "S" means the statement runs plainly unless addParameter is called after
		// this.
		SQLStatementType = "S";
		//Getting number of parameters
		numberOfParams = getNumberParams();
		//Verifing if there are params
		if(numberOfParams > 0 ){
			withParams = true;
			//If whith params the vector params is intantiate with the 
			// capacity of the numberOfParams
			params = new Vector(numberOfParams);
			//If  whith params the vector paramsBinary is intantiate with the 
			// capacity of the numberOfParams
			paramsBinary = new Vector(numberOfParams);
			paramsBinarySize = new int[numberOfParams];
			params.setSize(numberOfParams);
			paramsBinary.setSize(numberOfParams);
			paramsOrder = getParamsOrder();
		}
		else{
			params = new Vector();
			withParams = false;
		}
	}

	/**
	 * Stores a text value for mark :paramIndex; an index of 0, a negative one or one above the
	 * mark count is rejected with only a printed message. The mark stays in the text until
	 * getSQLStringConv rewrites it during execute.
	 */
	public void addParameter(int paramIndex, String value){
		//If  the param index is out of bonds than prit a message
		if(paramIndex <= numberOfParams && paramIndex > 0 )
		{
			//For each string parameter set the parameter at the vector in the position paramIndex - 1
			//and mark it as a standard (STD) parameter in the paramsBinary Vector
			params.set(paramIndex - 1,value);
			paramsBinary.set(paramIndex - 1,"STD");
			// Size 0 is a placeholder, since only binary slots read their size.
			paramsBinarySize[paramIndex - 1] = 0;
			//String parameters are bound to the prepared statement too
			SQLStatementType = "P";
		}
		else
			System.out.println("Error index number out of params bonds");
	}

    /**
    * This function add a parameter for a conversion if it is a binary object
    * insert the binary object as a InputStream and the binary object size 
    */ 
	public void addParameter(int paramIndex, InputStream value, int size){
		//If  the param index is out of bonds than prit a message
		if(paramIndex <= numberOfParams && paramIndex > 0 ){
			//For binaries set the BIN at the paramsBinary Vector the index of the parameter
			params.set(paramIndex - 1, value);
			paramsBinary.set(paramIndex - 1, "BIN");
			paramsBinarySize[paramIndex - 1] = size;
			SQLStatementType = "P";
			//Building the :param mark to be replaced by ?
			String strAux = ":"+String.valueOf(paramIndex);
			//Creating a String for converting the:param to string variable
			String strSQLTxt = SQLString;
			//Getting the position of the :param in the string
			int pos = indexOfParam(strSQLTxt, paramIndex);
			//If the mark is still in the text
			if(pos > -1){
				// Unlike text values, a binary mark is rewritten at once: with "UPDATE T SET B =
				// :2 WHERE K = :1" and index 2 the text becomes "UPDATE T SET B = ? WHERE K = :1".
				// A second call for the same index finds no mark and only replaces the stored
				// stream.
				strSQLTxt = strSQLTxt.substring(0,pos)+"?"+strSQLTxt.substring(pos+strAux.length(), strSQLTxt.length());	
				SQLString = strSQLTxt;
			}
		}
		else
			System.out.println("Error index number out of params bonds");
	}

	
	/**
	* Function which returns the number of  Oracle 
	* type of parameters that the SQL has
	*/
	public int getNumberParams(){
		// Counts each number from 1 to numberMaxOfParams whose :N text appears somewhere, so "A =
		// :1 AND B = :2" gives 2. It reads the current SQLString, so calling it after a binary
		// mark was turned into ? gives a smaller count.
		int nParams = 0;
		String strAux = ":";
		//Verifing the SQL string for bonds parmameters
		for(int i = 1; i <= numberMaxOfParams; i++){
			//Building the :N parameter mark
			strAux = ":" +String.valueOf(i).trim();
			//If the :+parameter is find add it on variable nParams
			if(SQLString.indexOf(strAux) > -1)
				nParams++;
		}

		return nParams;
	}

	/**
	* Function which returns the position of the :N mark in the text, or -1;
	* a mark followed by a digit is another one, as :1 in :10
	*/
	private int indexOfParam(String text, int paramIndex){
		// For "A=:10 AND B=:1" and index 1, the first hit is followed by 0 and skipped; the next
		// search starts one character later and finds the final :1, which ends the text and is
		// kept.
		String strAux = ":"+String.valueOf(paramIndex);
		int pos = text.indexOf(strAux);
		while(pos > -1 && pos + strAux.length() < text.length() && Character.isDigit(text.charAt(pos + strAux.length())))
			pos = text.indexOf(strAux, pos + 1);
		return pos;
	}

	/**
	* Function which returns for each parameter its place among the
	* parameters of the SQL, in the order of the text
	*/
	private int[] getParamsOrder(){
		int[] pos = new int[numberOfParams];
		int[] order = new int[numberOfParams];
		for(int i = 0; i < numberOfParams; i++)
			pos[i] = indexOfParam(SQLString, i+1);
		// Each rank counts the marks at or before that mark's position, giving 1-based places in
		// text order: for "X = :2 AND Y = :1", :1 gets rank 2 and :2 rank 1, so value 1 binds to
		// the second ?. A mark not found sits at -1 and ranks ahead of all found marks.
		for(int i = 0; i < numberOfParams; i++)
			for(int j = 0; j < numberOfParams; j++)
				if(pos[j] <= pos[i])
					order[i]++;
		return order;
	}
	
	/**
	 * Returns true when the statement ran without an exception; every error is printed and turned
	 * into false, so the caller does not learn the cause.
	 */
	public boolean execute() {
		
				
		boolean valReturn = false;
		String strAux = "";
		//Creating a stream of input for the binary inputs
		InputStream streamInput = null;
		int streamSize = 0;
				
		try{	
					
		//if  isn't a  statement execute by prepared statement object
		if(!SQLStatementType.equals("S"))
		{
			//Converting the source sql to the Oracle conventional sql using pareters
			//substituting each :param with a ? mark
			strAux = getSQLStringConv();
			//Closing the statement prepared by the last execute
			if(sqlPreparedStatement != null)
				sqlPreparedStatement.close();
			//Initializing  statement prepared
			sqlPreparedStatement = cnx.prepareStatement(strAux);
		
			//Initializing params	
			for(int i=0; i<numberOfParams; i++) {
				//Verifying if parameter is a binary object
				if(((String)paramsBinary.elementAt(i)).equals("BIN"))
				{
					// Binary slots go to setBinaryStream with their stored length, at the ? place
					// taken from paramsOrder rather than at the mark number.
					streamInput = (InputStream)params.elementAt(i);
					streamSize  = paramsBinarySize[i];
					//Setting binary param
					sqlPreparedStatement.setBinaryStream(paramsOrder[i], streamInput, streamSize);
				}
				else
				{
					//Setting string param, a quoted SQL literal as 'Ana' as the text between its quotes
					strAux = (String)params.elementAt(i);
					// A value wrapped in single quotes loses them and has doubled quotes
					// collapsed, so 'it''s' is bound as it's; a lone ' is kept because the length
					// must exceed 1.
					if(strAux.length() > 1 && strAux.startsWith("'") && strAux.endsWith("'"))
						strAux = strAux.substring(1, strAux.length() - 1).replace("''", "'");
					sqlPreparedStatement.setString(paramsOrder[i], strAux);
				}
			}
		}
		
		//Executing statement
		if(SQLType.equals("S"))
		{
			//Executing statement
			if(!SQLStatementType.equals("S")){
				resultSet = sqlPreparedStatement.executeQuery();
				valReturn = true;
			}else{
				// The plain path also goes through getSQLStringConv, which returns the text
				// unchanged when it had no marks.
				resultSet = sqlStatement.executeQuery(getSQLStringConv());
				valReturn = true;
			}
			// Metadata is taken on both query paths; update runs leave the previous metadata in
			// place.
			rsMetaData = resultSet.getMetaData();
		}
		else
		{
			//executing statement
			if(!SQLStatementType.equals("S")){
				//Executing statement
				result = sqlPreparedStatement.executeUpdate();
				//If ocurre an error result is equal -1
				if (result != -1) 
					valReturn = true;
			}else{
				// JDBC executeUpdate returns a row count of zero or more, so on both update paths
				// true only means the call returned; an update that touches no rows still
				// succeeds.
				result = sqlStatement.executeUpdate(getSQLStringConv());
				//If ocurre an error result is equal -1
				if (result != -1) 
					valReturn = true;
			}
		}	
		}catch(Exception e){
			System.out.println("Exception : "+e);
			valReturn = false;	
		}
		
		return valReturn;
	}
	
	/**
	* Funtion used for converting the source SQL to the Oracle conventional
	* and substitute the param for the ? mark of the parameters recieved on the calls
	*/
	private String getSQLStringConv(){
		// Works on a copy, so SQLString keeps its marks and the rewrite is done again on every
		// execute.
		String sqlAux = SQLString;
		String strPar = "";
		int pos = -1;
		int countBinary = 0;
		int countParmsPS = 0;
		//If has any params inserted
		if(withParams) {
			try {
				//Parsing the SQL and substitute the param for the correspondent parameter
				for(int i = 0; i < numberOfParams; i++){
					//Finding the :X where X is the number of the parameter
					strPar = ":"+String.valueOf(i+1).trim(); 
					// Marks are replaced one at a time in number order, and each replacement
					// shortens the text, so every position is searched again on the updated copy
					// rather than reused.
					pos = indexOfParam(sqlAux, i+1);			
					//If not found the param
					if( pos == -1){
						//get number of ? params
						countParmsPS = getNumberOfPSParams();
						//If there are fewer ? params than binary params met so far raise an error
						if(countParmsPS < ++countBinary) {
							// A missing mark is taken to be one already turned into ? by a binary
							// addParameter; with two missing marks SQLString must hold at least
							// two ? characters, otherwise the partly converted text is returned.
							System.out.println("Error number of parameters differs from parameters in sql string");
							return sqlAux;
						}
					}else
					//If is a :param
					sqlAux = sqlAux.substring(0,pos)+"?"+ sqlAux.substring(pos + strPar.trim().length(), sqlAux.length());
				}
				return sqlAux;
			}
			catch(Exception e){
				System.out.println("Exception : "+e);
			}
		}
		
		return sqlAux;
	}
	
	/**
	* Function which returns the number of binary parameters (?) beeing used on the sql
	*/
	private int getNumberOfPSParams(){
		// Counts every ? character in SQLString wherever it occurs; the ? marks added to the
		// working copy in getSQLStringConv are not counted.
		int valReturn = 0;
		try{
			for(int i = 0; i < SQLString.length(); i++ )
				if(SQLString.charAt(i) == '?')
					valReturn ++;
			return valReturn;
		}
		catch(Exception e){
			System.out.println("Exception : "+e);
		}
		return valReturn; 
	}
	
	
	/**
	* Function for closing the statement
	*/
	public void close(){
		// Closes the statements but not the connection; a dbConn is released only when setDBConn
		// replaces it.
		try{
			if(dbCnx != null )
				sqlStatement.close();
			if(sqlPreparedStatement != null)
				sqlPreparedStatement.close();
		}catch(Exception e){
			System.out.println("Exception : "+e);
		}
	}
	
	/**
	* Function which takes the ResultSet instance
	*/ 
	public ResultSet getResultSet(){	
		// The live result stays readable only until the next setSQL or execute closes or reuses
		// the statement that owns it.
		return resultSet;
	}

	/*
	* Function that takes the ResultSetMetaData instance.
	*/
	public ResultSetMetaData getResultSetMetaData(){	
		return    rsMetaData;
	}

	/**
	* Function to do do the population of the bean with queries
	*/
	public boolean selectBean(IData dataBean){
		boolean valReturn = false;
		//Creating a ResultSet instance
		ResultSet rs = null;
		//Creating a ResultSetMetaData instance
		ResultSetMetaData rsmt = null;
		int numcols = 0;
		
		try{
			//Running the select query of the bean
			setSQL(dataBean.getSelectString(), "S");
			valReturn = execute();
			//Creating a vector for population of the bean
			Vector v = new Vector();
			rs = getResultSet();
			if(rs != null){
				//Counting the columns of the query
				rsmt = rs.getMetaData();
				numcols = rsmt.getColumnCount();
				int numrows = 0;
				while(rs.next()){
					numrows ++;
					for(int i = 1; i <= numcols; i++){
						//Populating vector
						v.addElement(rs.getString(i));
					}
				}
				// populate runs even with an empty vector, and valReturn comes from execute alone,
				// so a query with no rows returns true with status DB_NO_RESULTSETS.
				if(numrows > 0)
					sqlstatus = DBConstants.DB_NO_ERROR;
				else
					sqlstatus = DBConstants.DB_NO_RESULTSETS;
			}
			else
				sqlstatus = DBConstants.DB_NO_RESULTSETS;
			//Populating the bean
			dataBean.populate(v);
			
		}catch(Exception e){
			System.out.println("Error : "+e);
			valReturn = false;
			sqlstatus = DBConstants.DB_SELECT_ERROR;
		}
		return valReturn;
	}

	/**
	* Function for insert on tables
	*/
	public boolean insertBean(IData dataBean){
		boolean valReturn = false;

		try{
			//Getting the insert string from the bean and run a execute
			setSQL(dataBean.getInsertString(),"I");
			valReturn = execute();
			
			// execute catches its own errors, so any failed insert arrives here as false and is
			// reported as DB_REC_DUPLICATED; the catch below only sees exceptions from the bean
			// calls.
			if(valReturn)
				sqlstatus = DBConstants.DB_NO_ERROR;
			else
				sqlstatus = DBConstants.DB_REC_DUPLICATED;	
		}catch(Exception e){
			System.out.println("Error : "+e);
			valReturn = false;
			sqlstatus = DBConstants.DB_INSERT_ERROR;
		}
		return valReturn;
	}

	/**
	* Function for delete content on tables
	*/
	public boolean deleteBean(IData dataBean){
		boolean valReturn = false;

		try{
			//Getting the delete string from the bean and run a execute
			setSQL(dataBean.getDeleteString(),"D");
			valReturn = execute();
			
			// Status follows execute alone, so a delete that matches no rows still returns true
			// with DB_NO_ERROR.
			if(valReturn)
				sqlstatus = DBConstants.DB_NO_ERROR;
			else
				sqlstatus = DBConstants.DB_REC_NOT_FOUND;	
		}catch(Exception e){
			System.out.println("Error : "+e);
			valReturn = false;
			sqlstatus = DBConstants.DB_DELETE_ERROR;
		}
		return valReturn;
	}

	/**
	* Function for obtaining the bean and update it on the database
	* with lock protection
	*/
	public boolean updateBean(IData dataBean){
		boolean valReturn = false;
		
		try{
			//Getting the select string from the bean and run a query first
			//return a reseult set for the comparison field and after make a
			//update to keep the transaction integrity	
			setSQL(dataBean.getSelectString(),"S");
			valReturn = execute();
			
			// The DTTM check must read the select's result before the next setSQL closes the
			// statement that owns it.
			if(valReturn){
				//Getting the return from the query made on the bean
				if(checkDateTimeField(dataBean)){
					//Getting the update string from the bean and run a execute
					setSQL(dataBean.getUpdateString(),"U");
					valReturn = execute();
					if(valReturn){
						sqlstatus = DBConstants.DB_NO_ERROR;
					}else{
						sqlstatus = DBConstants.DB_UPDATE_ERROR;
					}
				}else{	
					// A DTTM mismatch skips the update entirely and reports DB_REC_CHANGED.
					valReturn = false;
					sqlstatus = DBConstants.DB_REC_CHANGED;
				}
			}else{
				//Setting error status .
				sqlstatus = DBConstants.DB_UPDATE_ERROR;
			}	
		}catch(Exception e){
			System.out.println("Error : "+e);
			valReturn = false;
			sqlstatus = DBConstants.DB_UPDATE_ERROR;
		}
		return valReturn;
	}

	/**
	* Function that checks if there is any modification on the field DTTM on the table
	* in comparison to the bean field
	*/
	public boolean checkDateTimeField(IData dataBean){
		ResultSet rs = null;
		boolean valReturn = false;
	
		try{
			// Only the first row is compared; with no row the cursor is not on a valid row, so the
			// read throws, the catch runs and the result is false, as it is for a null resultSet.
			rs = getResultSet();
			if(rs != null ){
				rs.next();
				if(dataBean.getDTTM().equals(rs.getTimestamp("DTTM")))
					valReturn = true;
				else
					valReturn = false;
			}else{
				valReturn = false;
			}
		}
		catch(Exception e){
			System.out.println("Error : "+e);
			valReturn = false;
		}
		return valReturn;	
	}

	/**
	* Function for returning the SQL status returned by the
	* bean methods
	*/
	public int getSQLStatus(){
		return sqlstatus;	
	}
	
	/**
	* Function that returns the connection unique ID.
	*/
	public StringBuffer getID(){
		// Callers get the live buffer, so changing it changes the key this executor passes to
		// dbCnx.
		return uniqueID;
	}
}
