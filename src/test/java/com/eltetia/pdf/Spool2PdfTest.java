/*
 * Runs Spool2Pdf.main with a spool file name and a target path and inspects the copy command it
 * prints. An apostrophe in the path comes out doubled, and a name starting with a digit prints no
 * command.
 */
package com.eltetia.pdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltetia.Console;
import org.junit.Test;

public class Spool2PdfTest {

  @Test
  public void sendsTheCopyCommandWithQuotesInThePathDoubled() {
    String printed = Console.capture(() -> Spool2Pdf.main(new String[] {"QSYSPRT", "/home/it's/q.pdf"}));

    assertTrue(printed, printed.contains("CPYSPLF FILE(QSYSPRT) TOFILE(*TOSTMF) TOSTMF('/home/it''s/q.pdf')"
        + " STMFOPT(*REPLACE) STMFCODPAG(*PDF)"));
  }

  @Test
  public void aNameThatIsNotAClNameRunsNoCommand() {
    String printed = Console.capture(() -> Spool2Pdf.main(new String[] {"9ABC", "/tmp/q.pdf"}));

    assertFalse(printed, printed.contains("TOFILE"));
  }
}
