/*
 * Shared database constants: integer status codes for operation outcomes, one-letter codes for the
 * SQL operation kind, and codes that tell a plain Statement from a PreparedStatement.
 */
package com.eltetia.sql;

public class DBConstants {
  
	public static final int DB_NO_ERROR = 0;
	public static final int DB_SELECT_ERROR = 1;
  public static final int DB_DELETE_ERROR = 2;
  public static final int DB_UPDATE_ERROR = 3;
	public static final int DB_INSERT_ERROR = 4;
	public static final int DB_NO_RESULTSETS = 5;	
  public static final int DB_REC_CHANGED = 6;	
  public static final int DB_REC_DUPLICATED = 7;	
  public static final int DB_REC_NOT_FOUND = 8;
  
  /**
   * SQL_TYPE_SELECT and SQL_STATEMENT_TYPE_STATEMENT share the value 'S', so the two code sets
   * can't be told apart by value.
   */
  public static final char SQL_TYPE_SELECT = 'S';
	public static final char SQL_TYPE_UPDATE = 'U';
	public static final char SQL_TYPE_INSERT = 'I';
	public static final char SQL_TYPE_DELETE = 'D';
	
	public static final char SQL_STATEMENT_TYPE_STATEMENT = 'S';
	public static final char SQL_STATEMENT_TYPE_PREPARED_STATEMENT = 'P';
}
