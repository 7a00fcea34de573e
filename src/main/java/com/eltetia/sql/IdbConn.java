/*
 * Contract for a database connector set up by an id, exposing its connection, connection kind and
 * close.
 */
package com.eltetia.sql;

import java.sql.Connection;

public interface IdbConn
{
	public void init(
		String DBID);

	public Connection getDSConnection();
 
	public void close();

  public boolean isDataSource();
  
  public boolean isJDBCDriver();
  
  public boolean isBroker();
  
  public Connection getDBConnection();
  
  
}
