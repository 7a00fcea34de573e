/*
 * Plain holder with no checks: both fields start null, and each setter stores whatever it is
 * given.
 */
package com.eltetia.sql;

/**
 * One key and its value from a properties file, as kept by dbConnectorProperty and
 * DBConnectorProperty.
 */
public class PropertyStruct {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
