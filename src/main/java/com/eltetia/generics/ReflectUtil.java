package com.eltetia.generics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Category;

public class ReflectUtil {

  private static Category cat;

  static {
    cat = Category.getInstance(ReflectUtil.class.getName());
  }

  /**
   * The ResultSet's column names are used to build JavaBean setter names
   * of the form setXXX, where XXX is the column name:  columnName.
   * This method returns void, but it places error messages in the log.
   * @param obj                 is the obj to be populated props.
   * @param rsmd                is the ResultSetMetaData object used to get the
   *                            # of columns and columnNames.
   * @param rs                  is a ResultSet from a query with the columns
   *                            required to populate the obj.
   *
   */
  public static void populate(Object obj, ResultSetMetaData rsmd,
                                          ResultSet rs) {
    try {
      // Reads only the current row, so rs must already be positioned on one. An exception not
      // caught in setter stops the loop and leaves the later columns unset.
      for (int i = 1; i <= rsmd.getColumnCount(); ++i) {
        setter(obj, rsmd.getColumnName(i), rs.getObject(i));
      }

    } catch (SQLException sqle) {
      cat.error(sqle);
    } catch (Exception e) {
      cat.error(e);
    }
  }

  /**
   * For the input Object obj call the obj.getColumn() method and return the value.
   *
   * @param obj is the object whose Column data is required.
   * @param column is the name of the data.
   * @return is the result of obj.getColumn(); the return data type is of type 'Object'.
   *            and it has to be downcast to the appropriate type (if required).
   */
  public static Object getter(Object obj, String column) {
    // Returns null both when the getter returns null and when it is missing or fails, so callers
    // cannot tell these cases apart.
    Object rt = null;

    try {
      Method m = obj.getClass().getMethod("get" + column, (Class[])null);
      rt = m.invoke(obj, (Object[])null);

    } catch (NoSuchMethodException nsme) {
      cat.error(nsme);
    } catch (IllegalAccessException iae) {
      cat.error(iae);
    } catch (InvocationTargetException ite) {
      cat.error(ite);
    }

    return rt;
  }

  /**
   * For the input Object obj, call the obj.setColumn() method with the given value.
   *
   * @param obj is the object to be set with the given value.
   * @param column is the name of the data setter method.
   * @param value is the new value for the obj.getColumn().
   */
  public static void setter(Object obj, String column, Object value) {
    try {

      // The parameter type comes from the value's runtime class, and an Integer value looks for a
      // primitive int setter. Any other type, including null, leaves c null. getMethod treats that
      // as no parameters, so no one-argument setter is found and the miss is only logged.
      Class c[] = null;
      if (value instanceof String) {
          c = new Class[] {String.class};
      } else if (value instanceof Integer) {
          c = new Class[] {Integer.TYPE};
      } else if (value instanceof BigDecimal) {
          c = new Class[] {BigDecimal.class};
      } else if (value instanceof Timestamp) {
          c = new Class[] {Timestamp.class};
      }

      Method m = obj.getClass().getMethod("set" + column, c);
      m.invoke(obj, new Object[] {value});

    } catch (NoSuchMethodException nsme) {
      cat.error(nsme);
    } catch (IllegalAccessException iae) {
      cat.error(iae);
    } catch (InvocationTargetException ite) {
      cat.error(ite);
    }
  }

}
