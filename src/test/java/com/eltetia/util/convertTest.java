/*
 * Writes a spool file in the Cp037 code page at the fixed path that convert.main reads, and checks
 * that the console shows the decoded text, then shows the read error once the file is gone.
 */
package com.eltetia.util;

import static org.junit.Assert.assertTrue;

import com.eltetia.Console;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class convertTest {

  @Test
  public void printsTheEbcdicSpoolFileAsTextOrItsError() throws Exception {
    File spool = new File("v:\\ddsclasses\\spool.txt");
    Files.write(spool.toPath(), "PAGE 1\nTOTAL 42\n".getBytes("Cp037"));
    try {
      String printed = Console.capture(() -> convert.main(new String[0]));
      assertTrue(printed, printed.contains("PAGE 1\nTOTAL 42\n"));
    } finally {
      spool.delete();
    }

    String printed = Console.capture(() -> convert.main(new String[0]));
    assertTrue(printed, printed.contains("error on inStream.readLine()"));
  }
}
