/*
 * Contract for a persisted record: it accepts its own and parent keys, supplies a sequence name
 * and insert, update, select and delete SQL in two forms, loads children from a Vector and exposes
 * them with a timestamp.
 */
package com.eltetia.dataaccess;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

public interface IData {

    void          setId(String id);       //set key
    void          setParentId(String id);  //set parent key

    String        getSequenceName();
    String        getInsertString();
    String        getUpdateString();
    String        getSelectString();
    String        getDeleteString();

    String        getInsertStringId();
    String        getUpdateStringId();
    String        getSelectStringId();
    String        getDeleteStringId();

    void          populate(Vector vector);
    Enumeration   getChildren();
    Timestamp     getDTTM();
}
