/*
 * Turns each row of a JDBC ResultSet into a new bean of the same class as a sample IData object
 * and collects the beans in a list. populate maps every column of a row to a boxed value keyed by
 * column name, then builds the bean and passes the map to setProperties, which calls the matching
 * JavaBean setters. getCollection and getList read the list afterwards, and the SQL string and id
 * are only stored for callers.
 */
package com.eltetia.dataaccess;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.struts.util.PropertyUtils;

public class DataSearchGeneric implements IDataSearch {

  String      sqlString     =  "";
  int         sqlStringID   =  0;
  int         maxPageRows   =  0;
  int         offSet        =  0;

  /**
   * Replaced by each populate call that gets a non-null ResultSet; null before that, so both
   * getters return null until then.
   */
  private ArrayList      list = null;

  public DataSearchGeneric() {
  }

  public void setSQLString(String SQLString) {
     this.sqlString = SQLString;
  }

  public void setSQLStringID(int SQLStringID) {
     sqlStringID = SQLStringID;
  }

  public String getSQLString() {
     return(sqlString);
  }

  public int getSQLStringID() {
     return(sqlStringID);
  }

  /**
   * iData only supplies its runtime class, which needs an accessible no-argument constructor. All
   * exceptions are caught and printed, so a failed row is skipped and a read failure ends the loop
   * with earlier rows kept.
   */
  public void populate(IData iData, ResultSet result)  {
       ResultSetMetaData resultMeta;
       int columns;

       try {
        // Caught by the outer handler before list is reset, so the previous results remain.
        if(result == null) throw new SQLException( "populate: ResultSet Null parameter");

        resultMeta = result.getMetaData();
        columns = resultMeta.getColumnCount();

        list = new ArrayList();

        Class factory = iData.getClass();
        String columnName;
        while(result.next()) {
            // Capacity equals the column count with load factor 1, so no resize occurs; a repeated
            // column name overwrites the earlier value.
            Map properties = new HashMap(columns,1);
            for ( int i = 1; i <= columns; ++i ) {
                columnName = resultMeta.getColumnName(i);
                // The SQL type picks the getter and thus the type the bean setter must accept,
                // e.g. INTEGER gives Integer and NUMERIC gives BigDecimal; primitive getters turn
                // SQL NULL into zero, while getString and getBigDecimal keep null.
                switch(resultMeta.getColumnType(i))
                {
                    case Types.TINYINT:
                        properties.put(columnName, new Byte(result.getByte(i)));
                        break;
                    case Types.BIGINT:
                        properties.put(columnName, new Long(result.getLong(i)));
                        break;
                        case Types.LONGVARBINARY:
                        case Types.VARBINARY:
                        case Types.LONGVARCHAR:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.BLOB:
                        case Types.CLOB:
                        properties.put(columnName, result.getString(i));
                        break;
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        properties.put(columnName, result.getBigDecimal(i));
                        break;
                    case Types.INTEGER:
                        properties.put(columnName, new Integer(result.getInt(i)));
                        break;
                    case Types.SMALLINT:
                        properties.put(columnName, new Short(result.getShort(i)));
                        break;
                    case Types.FLOAT:
                        properties.put(columnName, new Float(result.getFloat(i)));
                        break;
                    case Types.REAL:
                        // Going through the float's decimal text gives the Double it prints as,
                        // e.g. 0.1f becomes 0.1 rather than 0.10000000149011612.
                        properties.put(columnName, new Double(Float.toString(result.getFloat(i))));
                        break;
                    case Types.DOUBLE:
                        properties.put(columnName, new Double(result.getDouble(i)));
                        break;
                    case Types.DATE:
                        properties.put(columnName, result.getDate(i));
                        break;
                    case Types.TIME:
                        properties.put(columnName, result.getTime(i));
                        break;
                    case Types.TIMESTAMP:
                        properties.put(columnName, result.getTimestamp(i));
                        break;
                    // BINARY falls through too, so a BINARY column PHOTO reaches the bean only
                    // through a property named PHOTOString.
                    case Types.BINARY:
                    default:
                        // Unmapped types are stored as text under "<column>String"
                        properties.put(columnName + "String", result.getString(i));
                        break;
                }
            }
            try{
                // If construction or a setter throws, only this row is printed and dropped; later
                // rows continue.
                Object bean = factory.newInstance();
                setProperties( bean, properties );
                list.add(bean);
            }
            catch(Exception e) {
                System.out.println("Exception e : " + e);
            }
            properties.clear();
        }
       } catch(Exception e) {
           System.out.println("Exception e : " + e);
       }
  }

/**
 * Keys that are null, unknown to the bean, without a setter, or whose lookup throws are skipped
 * silently, but an exception from the setter itself, including a value of the wrong type,
 * propagates to the caller.
 */
public static void setProperties(Object bean, Map properties)
                         throws IllegalAccessException,
                                InvocationTargetException
{
    // Do nothing unless both arguments have been specified
    if ((bean == null) || (properties == null)) {
        return;
    }

    // Loop through the property name/value pairs to be set
    Iterator names = properties.keySet().iterator();
    while (names.hasNext()) {

        // Identify the property name and value(s) to be assigned
        String name = (String) names.next();
        if (name == null) {
            continue;
        }

        // Get the property descriptor of the requested property
        PropertyDescriptor descriptor = null;
        try {
            descriptor = PropertyUtils.getPropertyDescriptor(bean, name);
        } catch (Throwable t) {
            descriptor = null;
        }
        if (descriptor == null) {
            continue;
        }

        // Call the setter method directly
        Method setter = descriptor.getWriteMethod();
        if (setter == null) {
            continue;
        }

        Object[] args = new Object[1];
        args[0] = properties.get(name);
        setter.invoke(bean, args);

    }

}

  /**
   * Same list object as getList, not a copy, so changes by callers alter the stored results.
   */
  public Collection getCollection() {
      return(list);
  }
  public ArrayList getList() {
      return(list);
  }

}
