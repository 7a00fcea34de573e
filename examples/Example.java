/*
 * Runs every statement through sql, which builds a new dbSQLExec on the shared JDBC connection,
 * binds the arguments and executes it. main creates and fills CITY, then reads it back one row at
 * a time into City beans. It then writes a spool text of two pages to a temporary file and
 * converts it beside itself.
 */
import com.eltetia.pdf.STREAM2PDF;
import com.eltetia.sql.dbConn;
import com.eltetia.sql.dbResultSetUtil;
import com.eltetia.sql.dbSQLExec;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

/**
 * A caller of the library: rows into beans on the type-J database of the shipped settings, and a
 * text file with a form feed into a PDF.
 */
public class Example {

  /**
   * The setter names match the ID and NAME columns, so populate can fill this bean from a row.
   */
  public static class City {
    private int id;
    private String name;
    public int getID() { return id; }
    public void setID(int id) { this.id = id; }
    public String getNAME() { return name; }
    public void setNAME(String name) { this.name = name; }
  }

  static dbSQLExec sql(String text, String type, String... params) {
    dbSQLExec exec = new dbSQLExec();
    exec.setDBConn(dbConn.instance("JDBC"));
    exec.setSQL(text, type);
    // Arguments bind to the marks :1, :2 and so on, hence the index plus one.
    for (int i = 0; i < params.length; i++) {
      exec.addParameter(i + 1, params[i]);
    }
    exec.execute();
    return exec;
  }

  public static void main(String[] args) throws Exception {
    sql("CREATE TABLE CITY (ID INT PRIMARY KEY, NAME VARCHAR(40))", "U");
    // A string argument brings its own SQL quotes.
    sql("INSERT INTO CITY VALUES (:1, :2)", "I", "1", "'Lisboa'");
    sql("INSERT INTO CITY VALUES (:1, :2)", "I", "2", "'Porto'");
    ResultSet rs = sql("SELECT ID, NAME FROM CITY ORDER BY ID", "S").getResultSet();
    while (rs.next()) {
      City city = new City();
      dbResultSetUtil.populate(city, rs);
      System.out.println("City " + city.getID() + ": " + city.getNAME());
    }

    File text = File.createTempFile("spool", ".txt");
    // The form feed before the second line starts a second page.
    Files.writeString(text.toPath(), "Page one\n\fPage two\n");
    String pdf = text.getPath().replace(".txt", ".pdf");
    // convert reports failure by returning false, and then nothing is printed.
    if (new STREAM2PDF(text.getPath(), pdf).convert()) {
      System.out.println("PDF written to " + pdf);
    }
  }
}
