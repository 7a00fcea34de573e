/*
 * Runs one SQL text through a connection obtained from DBConnector; the text is either loaded by
 * number from an SQL definition table or passed in directly. The text marks parameters as :1, :2 …
 * :n, and setSQL counts them and sizes the parameter vectors. addParameter fills those vectors,
 * and execute rewrites every placeholder to ? and binds each value at the position its placeholder
 * holds in the text. Calls must go setSQL, addParameter, execute, then getResultSet, because a
 * later setSQL discards the parameters and switches back to a plain statement. A select leaves its
 * result set and metadata in fields, while an update keeps its row count in sqlResult.
 */
package com.eltetia.sql.manager;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

public class DBSQLExec {

  private Statement           sqlStatement = null;
  private PreparedStatement   sqlPreparedStatement = null;
    
  private int                 sqlResult;
  private int                 sqlNumber             = 0;    // SQL Statement ID number
  private int                 sqlStatus             = DBConstants.DB_NO_ERROR;    // SQL Status
  private String              sqlString             = "";   // SQL Text String
  private char                sqlType               = DBConstants.SQL_TYPE_NONE;  // SQL Type
  /**
   * Starts as a plain statement, and any addParameter call switches it to prepared, which decides
   * the branch taken in execute.
   */
  private char                sqlStatementType      = DBConstants.SQL_STATEMENT_TYPE_STATEMENT; // SQL Statement Type
  
  private DBConnector  dbCnx          = null;        // DB Connection Object
  private Connection   cnx            = null;        // DB Native Connection Object
  private ResultSet    resultSet;
  private ResultSetMetaData  rsMetaData = null;
  
  /**
   * Upper bound of the :n numbers that getNumberParams scans for, so a placeholder above :999 is
   * never counted.
   */
  private int numberMaxOfParams       = 999;         // Max numbers of params to search 
  private Vector       params;                       // Params value
  /**
   * Holds "STD" for a string value or "BIN" for a stream value per slot, and execute reads this
   * tag to choose setString or setBinaryStream.
   */
  private Vector       paramsBinary;                  // Params binary type (InputStream or String)
  private int[]        paramsBinarySize;              //Bynary size in case of binary type 
  /**
   * Entry i is the 1-based JDBC index that placeholder :(i+1) gets once the text is rewritten,
   * because ? markers are numbered by their order in the text and not by their :n number.
   */
  private int[]        paramsOrder;                   //Place of each param among the ? marks
  private boolean      withParams;
  private int          numberOfParams;                // Numero di parametri
  
  private DBConnectorProperty dbProp;
  private int                 dbPropIndex = 0;
  
  //*********************************************************************************
  //*
  //* Constructor Class              
  //*********************************************************************************
  //*
  public DBSQLExec(String DBID) {

    // The DBID picks both the connector and, through getPropIndex, the numeric suffix used for
    // this database's property keys.
    dbCnx = DBConnector.instance(DBID);
    dbProp = new DBConnectorProperty();
    dbPropIndex = DBConnector.getPropIndex(DBID);
     
  } //* end constructor ***********************************************************
  
  //*********************************************************************************
  //*
  //* SetSQL                 (get from SQL definition file)
  //*********************************************************************************
  //*
  public boolean setSQL(int id) {

    sqlNumber = id;  
    boolean succeed = true ;
    StringBuffer uniqueID = new StringBuffer();
    try {

      // uniqueID is filled here and must be handed back unchanged to dbCnx.close in the finally
      // block.
      cnx = dbCnx.getDBConnection(uniqueID);
        
      sqlStatement = cnx.createStatement();
        
      // The schema and table names come from properties keyed by name plus dbPropIndex, so with
      // index 0 the keys are dbSCHEMA0 and dbSQLSDF0. The row is then picked by its SQLNUM column.
      ResultSet rs = sqlStatement.executeQuery(new StringBuffer("SELECT * FROM ").append(dbProp.get(new StringBuffer("dbSCHEMA").append(dbPropIndex).toString()).trim()).append(".").append(dbProp.get(new StringBuffer("dbSQLSDF").append(dbPropIndex).toString()).trim()).append(" WHERE SQLNUM = ").append(String.valueOf(sqlNumber)).toString());
                
      if ( rs.next()) {

        // Column 3 holds the SQL text and column 2 holds its type, of which only the first
        // character is kept.
        sqlString = rs.getString(3);
        sqlType = rs.getString(2).charAt(0);
        succeed = true ;
        }
      else {
        sqlString  = ""; 
        sqlType = DBConstants.SQL_TYPE_NONE;
        // When no row matches, the text is emptied, so the parameter setup below finds zero
        // placeholders.
        succeed = false;
        }

      rs.close();
      sqlStatement.close();

    }
    catch (Exception e) {
      System.out.println(new StringBuffer("Exception :").append(e).toString());
      succeed = false;
    }
    finally {
      dbCnx.close(uniqueID);
    }

    
    /*
       Set params array
    */
    sqlStatementType = DBConstants.SQL_STATEMENT_TYPE_STATEMENT;
    numberOfParams = this.getNumberParams();
    if (numberOfParams > 0 ) {
      withParams = true;
      params = new Vector(numberOfParams);
      paramsBinary = new Vector(numberOfParams);
      paramsBinarySize = new int[numberOfParams];
      // setSize fills each slot with null, which set() needs, because set() throws on an index
      // beyond the current size.
      params.setSize(numberOfParams);
      paramsBinary.setSize(numberOfParams);
      paramsOrder = this.getParamsOrder();
      }
    else {
      params = new Vector();
      withParams = false;
      }

    return succeed;
      
  } //* end setSQL ***********************************************************


  /**
   * Does the same parameter setup as the numbered setSQL, but takes the text and its type
   * character directly without touching the database.
   */
  public void setSQL(String sqlText, char type) {

        sqlString = sqlText;
        sqlType   = type;
        
        sqlStatementType = DBConstants.SQL_STATEMENT_TYPE_STATEMENT;
        numberOfParams = this.getNumberParams();
        if (numberOfParams > 0 ) {
          withParams = true;
          params = new Vector(numberOfParams);
          paramsBinary = new Vector(numberOfParams);
          paramsBinarySize = new int[numberOfParams];
          params.setSize(numberOfParams);
          paramsBinary.setSize(numberOfParams);
          paramsOrder = this.getParamsOrder();
        }
        else {
          params = new Vector();
          withParams = false;
        }
          
    } //* end setSQL ***************************************************

    
    
  //*********************************************************************************
  //*
  //* Aggiunge un parametro alla istruzione sql.  (con String)
  //* 
  //*********************************************************************************
  //*
  public void addParameter(int paramIndex, String value) {
        
    // Valid indexes run from 1 to numberOfParams, and an index outside that range is only reported
    // on the console and then ignored.
    if (paramIndex <= numberOfParams && paramIndex > 0) {
        params.set(paramIndex - 1, value);
        paramsBinary.set(paramIndex -1, "STD");
        paramsBinarySize[paramIndex - 1] = 0;
        sqlStatementType = DBConstants.SQL_STATEMENT_TYPE_PREPARED_STATEMENT;
    }
    else {
        System.out.println("Error index number out of params bonds");  
    }
        
  } // end addParameter ***************************************************
    
  
  
  //*********************************************************************************
  //*
  //* Aggiunge un parametro alla istruzione sql. (come InputStream)
  //* 
  //*********************************************************************************
  //*
  public void addParameter(int paramIndex, InputStream value, int size) {
    
    // Unlike the string version, this one rewrites the :n placeholder to ? in sqlString at once,
    // so from then on getSqlStringConv no longer finds that placeholder.
    String strAux = "";

    if (paramIndex <= numberOfParams && paramIndex > 0) {
        params.set(paramIndex - 1, value);
        paramsBinary.set(paramIndex - 1, "BIN");
        paramsBinarySize[paramIndex - 1] = size;
        sqlStatementType = DBConstants.SQL_STATEMENT_TYPE_PREPARED_STATEMENT;
        
        // For paramIndex 2 this gives ":2", whose length tells how many characters to cut after
        // pos.
        strAux = new StringBuffer(":").append(String.valueOf(paramIndex)).toString();
        String strSQLTxt = sqlString;
        int pos = this.indexOfParam(strSQLTxt, paramIndex);
 
        // replace the :n placeholder with a prepared statement marker
        if (pos > -1) {
          strSQLTxt = new StringBuffer(strSQLTxt.substring(0, pos)).append('?').append(strSQLTxt.substring(pos+strAux.length(), strSQLTxt.length())).toString();
          sqlString = strSQLTxt;
        } 
    
    }
    else {
        System.out.println("Error index number out of params bonds");  
    }
  
  } // end addParameter ***************************************************
  
  
  
  //*********************************************************************************
  //*
  //* Cerca quanti parametri ci sono nella stringa sql
  //* 
  //*********************************************************************************
  //*
  public int getNumberParams() {

  int nParams = 0;
    
    String strAux = ":";
    
    for ( int i = 1; i <= numberMaxOfParams; i ++) {
      strAux = new StringBuffer(":").append(String.valueOf(i).trim()).toString();
      if ( sqlString.indexOf(strAux) > -1) nParams++;
    }
    
    return nParams;
    
  } // end getNumberParams ***************************************************


  //*********************************************************************************
  //*
  //* Position of the :n placeholder in the text, or -1 (:1 is not the start of :10)
  //*********************************************************************************
  //*
  private int indexOfParam(String text, int paramIndex) {

    String strAux = new StringBuffer(":").append(String.valueOf(paramIndex)).toString();
    int pos = text.indexOf(strAux);
    // Skips any match that is followed by a digit. In "a=:10 and b=:1", searching for :1 first
    // finds position 2, where '0' follows, then finds position 12 at the end of the text and stops
    // there.
    while (pos > -1 && pos + strAux.length() < text.length() && Character.isDigit(text.charAt(pos + strAux.length()))) {
      pos = text.indexOf(strAux, pos + 1);
    }
    return pos;

  } // end indexOfParam ***************************************************


  //*********************************************************************************
  //*
  //* Place of each param among the params of the sql string, in the order of the text
  //*********************************************************************************
  //*
  private int[] getParamsOrder() {

    // A placeholder that is missing from the text gets position -1 and so sorts before all the
    // others.
    int[] pos = new int[numberOfParams];
    int[] order = new int[numberOfParams];
    for (int i = 0; i < numberOfParams; i++) {
      pos[i] = this.indexOfParam(sqlString, i+1);
    }
    for (int i = 0; i < numberOfParams; i++) {
      for (int j = 0; j < numberOfParams; j++) {
        // order[i] counts the placeholders that sit at or before placeholder i, which gives its
        // 1-based rank. If :2 is at 5 and :1 is at 20, then order[0] is 2 and order[1] is 1, so :1
        // binds to the second ?.
        if (pos[j] <= pos[i]) order[i]++;
      }
    }
    return order;

  } // end getParamsOrder ***************************************************
  

  
  //*********************************************************************************
  //*
  //* Esegue la SQL Statment
  //* 
  //*********************************************************************************
  //*
  public boolean execute() {
    
    boolean succeed = false ;
    String strAux = "";
    InputStream streamInput = null;
    int streamSize = 0;
    StringBuffer uniqueID = new StringBuffer();
    try {
      
      cnx = dbCnx.getDBConnection(uniqueID);
      
      switch (sqlStatementType) {
        case DBConstants.SQL_STATEMENT_TYPE_PREPARED_STATEMENT:
          strAux = this.getSqlStringConv();
          sqlPreparedStatement = cnx.prepareStatement(strAux);
            
          for (int i = 0; i < numberOfParams; i++) {
            // Every slot up to numberOfParams is read here, so each parameter must have been set
            // before a prepared execute.
            if (((String)paramsBinary.elementAt(i)).equals("BIN")) {
              // esecuzione del prepared statement quando ci sono dei parametri binari 
              streamInput = (InputStream)params.elementAt(i);
              streamSize = paramsBinarySize[i];
              sqlPreparedStatement.setBinaryStream(paramsOrder[i], streamInput, streamSize); 
              }  
            else {
              // a quoted sql literal such as 'Ana' is bound as the text between its quotes
              strAux = (String)params.elementAt(i);
              if (strAux.length() > 1 && strAux.startsWith("'") && strAux.endsWith("'"))
                strAux = strAux.substring(1, strAux.length() - 1).replace("''", "'");
              sqlPreparedStatement.setString(paramsOrder[i], strAux);
              }
            }
    
          // Any type other than select, including SQL_TYPE_NONE, goes through executeUpdate.
          switch (sqlType) {
        
            case DBConstants.SQL_TYPE_SELECT:
              // The prepared statement and result set are left open so that the caller can read
              // them through getResultSet and getResultSetMetaData.
              resultSet = sqlPreparedStatement.executeQuery();
              rsMetaData = resultSet.getMetaData();
              succeed = true;
              break;
        
            default:      //* UPDATE, INSERT, DELETE *//
              sqlResult = sqlPreparedStatement.executeUpdate();
              sqlPreparedStatement.close();
              // succeed stays true for any row count other than -1, including 0 rows changed.
              if ( sqlResult != -1 )
                succeed = true;
          } 
       
          break;
          
        case DBConstants.SQL_STATEMENT_TYPE_STATEMENT:
          sqlStatement = cnx.createStatement();
          switch (sqlType) {
            
            case DBConstants.SQL_TYPE_SELECT:
              resultSet = sqlStatement.executeQuery(this.getSqlStringConv());
              rsMetaData = resultSet.getMetaData();
              succeed = true;
              break;
                
            default:      //* UPDATE, INSERT, DELETE *//
              sqlResult = sqlStatement.executeUpdate(this.getSqlStringConv());
              sqlStatement.close();
              if ( sqlResult != -1)
                succeed = true;
          }
          break;

        // A statement type other than prepared or plain runs nothing and returns false.
        default:
          break;
        }

    }
    catch (Exception e) {
      System.out.println(new StringBuffer("Exception : ").append(e).toString());
      succeed = false;
      }
    finally {
      dbCnx.close(uniqueID);
    }
    return succeed;
    
  }
  
  
  //*********************************************************************************
  //*
  //* Restituisce la stringa sql con il marcatore ? invece che :1,:2,..:n
  //*********************************************************************************
  //*
  private String getSqlStringConv() {
   
    String sqlAux = sqlString;
    String strPar = "";
    int pos = -1;
    int countBinary = 0;
    int countParmsPS = 0;

    if (this.withParams) {
      try {
        for (int i = 0; i < numberOfParams; i++) {
          strPar = new StringBuffer(":").append(String.valueOf(i+1).trim()).toString();
          pos = this.indexOfParam(sqlAux, i+1);

          // A missing placeholder is taken to be one that a binary addParameter already turned
          // into ?. countBinary counts such cases, and once it exceeds the number of ? in
          // sqlString, the partly converted text is returned.
          if (pos == -1) {
            countParmsPS = this.getNumberOfPSParams();
            if (countParmsPS < ++countBinary) {
              System.out.println("Error number of parameters differs from parameters in sql string");
              return sqlAux;
              }
            }
          else {
            // For "x=:1" with :1 at 2, this gives "x=?".
            sqlAux = new StringBuffer(sqlAux.substring(0, pos)).append('?').append(sqlAux.substring(pos+strPar.trim().length(), sqlAux.length())).toString();
          } 
      }
      return sqlAux;
      } catch (Exception e) {
          System.out.println(new StringBuffer("Exception : ").append(e).toString());
      }
    }
    return sqlAux;
  }


  //*********************************************************************************
  //*
  //* Restituisce il numero di parametri nella stringa sql
  //* 
  //*********************************************************************************
  //*
  private int getNumberOfPSParams() {
    
    int valReturn = 0;
    
    try {
      for (int i = 0; i < (sqlString.length()); i++) {
        if (sqlString.charAt(i) == '?') valReturn++;
        }
      return valReturn;
    } catch (Exception e) {
      System.out.println(new StringBuffer("Exception : ").append(e).toString());
    }
    return valReturn;  
  }
  
  
  
  
  /** Metodi public di Interfaccia **/
  
  public   ResultSet           getResultSet()          { return resultSet;         }
  /**
   * Set by execute for a select only, and otherwise the field keeps its earlier value, which is
   * null before the first select.
   */
  public   ResultSetMetaData   getResultSetMetaData()  { return rsMetaData;        }
  public   int                 getSqlStatus()          { return sqlStatus;         }
  public   int                 getDBPropIndex()        { return dbPropIndex;       }
  
}
