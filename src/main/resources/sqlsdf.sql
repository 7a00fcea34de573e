-- The SQLSDF table: the SQL texts that setSQL(int) reads by number.
-- Column 2 is the SQL type (S, U, I or D), column 3 the SQL text with its :N parameters.
CREATE SCHEMA IF NOT EXISTS ELTETIA;
CREATE TABLE IF NOT EXISTS ELTETIA.SQLSDF (
  SQLNUM  INTEGER NOT NULL PRIMARY KEY,
  SQLTYPE CHAR(1) NOT NULL,
  SQLTEXT VARCHAR(4000) NOT NULL
);
