/*
 * Contract for a search that holds an SQL string and id, turns a ResultSet into objects modelled
 * on an IData and returns them.
 */
package com.eltetia.dataaccess;

import java.sql.ResultSet;
import java.util.Collection;

public interface IDataSearch {

    void              setSQLString(String SQLString);
    void              setSQLStringID(int sqlStringId);
    String            getSQLString();
    int               getSQLStringID();

    void              populate(IData iData, ResultSet result);

    Collection          getCollection();
}
