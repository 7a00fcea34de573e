package com.eltetia.sql;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Utility class to copy ResultSet data into beans and collections
 */
 
public class dbResultSetUtil {


	public dbResultSetUtil(){
    }

	
	/**
	 * Copies the current row only, so the caller must already have moved the cursor onto a row
	 * with next(). Keys are column names as the driver reports them; when two columns share a
	 * name, the later one wins.
	 */
	public static void populate(Object bean, ResultSet resultSet) throws SQLException
    {
        Map map = new HashMap();

        ResultSetMetaData md = resultSet.getMetaData();
		
		System.out.println("======================================");
		System.out.println("!!> populate: INJECTING ResultSet METADATA <!!");
		
        // JDBC columns are numbered from 1.
        for(int i = 1; i <= md.getColumnCount(); i++)
        {
            String columnName = md.getColumnName(i);
            Object columnValue = resultSet.getObject(i);
            map.put(columnName, columnValue);
			System.out.println("populate " + columnName + "=" + columnValue );
        }
        try
        {
            // BeanUtils converts each value to the property's type and skips names with no
            // writable property. A failure becomes an SQLException carrying the original message.
            BeanUtils.populate(bean, map);
        }
        catch(Exception e)
        {
		    throw new SQLException(e.getMessage());
        }

    }

		
		/**
		 * PropertyUtils does no type conversion, so each value must already fit its property's
		 * type. Keys must be Strings. A failing key is printed and skipped, and the rest are still
		 * set.
		 */
		public static void setProperties(Object bean, Map properties)
            throws IllegalAccessException, InvocationTargetException
    {
        Iterator names = properties.keySet().iterator();
        while (names.hasNext()){
            String column = (String)names.next();
			try{
				PropertyUtils.setProperty( bean, column, properties.get(column) );
			}
			catch(Exception e){
				System.out.println(">>> Exception e:" + e
			
			);}
        }        
    }

		
		
   /**
     * Returns a <code>java.util.Collection</code> with one entry
     * for every row of the resultset
     *
     * @param target is the object whose <code>Class</code> is used as the
     * collection to be filled
     *
     * @param resultSet is the <code>ResultSet</code> we use 
     * to find out how many entries have to be added
     *
     * @returns a <code>java.util.Collection</code> list with the resultset
     *
     * @throws SQLException when reading the resultset fails
     */
    public static Collection getCollection( Object target, ResultSet resultSet ) 
            throws SQLException
    {
        List beanList = null;
        
		target = target.getClass();
        
		//-> a new instance of the Class of our object is the List to fill
        try { beanList = (List) ((Class) target).getDeclaredConstructor().newInstance(); }
        catch(Exception e) { throw new SQLException(e.getMessage()); }

		
		System.out.println("======================================");
		System.out.println("!!> getCollection: BUILDING DATASTRUCTURE <!! " + target.getClass().getName() );
		
		int j = 0;
        while( resultSet.next() )
        {
			System.out.println("======================================");
			System.out.println("!!> getCollection: INJECTING BEAN <!!" + j);
			j++;
			
			beanList.add( target );

        }
        return beanList;    
    }
	
	
	
   
    /**
     * Returns a <code>java.util.Collection</code> filled with the string
     * value of every column of every row of the resultset
     *
     * @param target is the object whose <code>Class</code> is used as the
     * collection to be filled
     *
     * @param resultSet is the <code>ResultSet</code> whose values are added
     *
     * @returns a <code>java.util.Collection</code> list with the resultset
     *
     * @throws SQLException when reading the resultset fails
     */
    public static Collection getCollectionString( Object target, ResultSet resultSet ) 
            throws SQLException
    {
        List beanList = null;
        
		
		target = target.getClass();
        
		System.out.println("======================================");
		System.out.println("!!> getCollection: CHECKING CLASS <!!" + target.getClass().getName() );
		
		//-> a new instance of the Class of our object is the List to fill
        try { beanList = (List) ((Class) target).getDeclaredConstructor().newInstance(); }
        catch(Exception e) { throw new SQLException(e.getMessage()); }

		
		System.out.println("======================================");
		System.out.println("!!> getCollection: BUILDING DATASTRUCTURE <!!");
		
		ResultSetMetaData mData = resultSet.getMetaData();
		int j = 0;
        while( resultSet.next() )
        {
			System.out.println("======================================");
			System.out.println("!!> getCollection: INJECTING Result <!!" + j);
			j++;
			 
            Object bean = null;
			// Every column of every row is added as its string value, flattened in order, so 2
			// rows of 3 columns give 6 entries. An SQL NULL adds null.
			for( int i=1; i<= mData.getColumnCount();i++ ){
				bean = resultSet.getString(i);
				System.out.println(">>> column: " + mData.getColumnName(i) + " = " + bean );
				beanList.add( bean );
				bean = null;
			}

        }
        return beanList;    
    }

}
