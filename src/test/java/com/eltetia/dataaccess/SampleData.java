/*
 * Serves the tests as a target for population by column name. It is also the IData bean handed to
 * the bean calls of dbSQLExec. Its get...String methods build SAMPLE statements from the current
 * id, name and dttm. BIG, AMOUNT, RATE, BORN and FLAGString have no column in SAMPLE; they exist
 * for the typed-column tests.
 */
package com.eltetia.dataaccess;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A caller's IData bean over the table SAMPLE (ID, NAME, DTTM). Its properties are named as the
 * columns of a result row; setNAME refuses the name "BAD".
 */
public class SampleData implements IData {

  private int id;
  private String name;
  private Timestamp dttm;
  private Long big;
  private BigDecimal amount;
  private Double rate;
  private Date born;
  private String flagString;
  /**
   * Holds the Vector last given to populate, and is null until then.
   */
  private Vector populated;

  public SampleData() {
  }

  public SampleData(int id, String name, Timestamp dttm) {
    this.id = id;
    this.name = name;
    this.dttm = dttm;
  }

  public int getID() { return id; }
  public void setID(int id) { this.id = id; }
  public String getNAME() { return name; }
  public void setNAME(String name) {
    // Refusing BAD gives the tests a row that fails to load.
    if ("BAD".equals(name)) throw new IllegalArgumentException("BAD name");
    this.name = name;
  }
  public Timestamp getDTTM() { return dttm; }
  public void setDTTM(Timestamp dttm) { this.dttm = dttm; }
  public Long getBIG() { return big; }
  public void setBIG(Long big) { this.big = big; }
  public BigDecimal getAMOUNT() { return amount; }
  public void setAMOUNT(BigDecimal amount) { this.amount = amount; }
  public Double getRATE() { return rate; }
  public void setRATE(Double rate) { this.rate = rate; }
  public Date getBORN() { return born; }
  public void setBORN(Date born) { this.born = born; }
  public String getFLAGString() { return flagString; }
  public void setFLAGString(String flagString) { this.flagString = flagString; }
  public Vector getPopulated() { return populated; }

  /**
   * This differs from setID by case and takes text, which Integer.parseInt must read as a number
   * or it throws NumberFormatException.
   */
  public void setId(String id) { this.id = Integer.parseInt(id); }
  public void setParentId(String id) { }
  public String getSequenceName() { return null; }

  public String getInsertString() {
    // Values go straight into the text, and dttm is written through Timestamp.toString inside a
    // TIMESTAMP literal.
    return "INSERT INTO SAMPLE (ID, NAME, DTTM) VALUES (" + id + ", '" + name + "', TIMESTAMP '" + dttm + "')";
  }
  /**
   * Changes only NAME, keyed by ID.
   */
  public String getUpdateString() { return "UPDATE SAMPLE SET NAME = '" + name + "' WHERE ID = " + id; }
  public String getSelectString() { return "SELECT ID, NAME, DTTM FROM SAMPLE WHERE ID = " + id; }
  public String getDeleteString() { return "DELETE FROM SAMPLE WHERE ID = " + id; }

  public String getInsertStringId() { return null; }
  public String getUpdateStringId() { return null; }
  public String getSelectStringId() { return null; }
  public String getDeleteStringId() { return null; }

  public void populate(Vector vector) { populated = vector; }
  public Enumeration getChildren() { return null; }
}
