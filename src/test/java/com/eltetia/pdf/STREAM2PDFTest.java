/*
 * Converts small spool texts written into a temporary folder and reads the PDFs back with
 * PdfReader. It counts pages, extracts text and measures the first page. It also checks that a bad
 * input gives false.
 */
package com.eltetia.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltetia.Console;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class STREAM2PDFTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private String text(String content) throws Exception {
    File from = dir.newFile();
    // Written as UTF-8 into a new file in the rule's folder, which JUnit removes after each test.
    Files.write(from.toPath(), content.getBytes("UTF-8"));
    return from.getPath();
  }

  @Test
  public void writesEveryLineWithAPageAtEachFormFeedAfterTheFirstLine() throws Exception {
    String to = new File(dir.getRoot(), "out.pdf").getPath();
    // The leading form feed makes no empty first page; only the one before LAST starts page 2, so
    // there are two pages.
    assertTrue(new STREAM2PDF(text("\fHEADER\nROW 1\nROW 2\n\fLAST\n"), to).convert());

    PdfReader pdf = new PdfReader(to);
    PdfTextExtractor extractor = new PdfTextExtractor(pdf);
    assertEquals(2, pdf.getNumberOfPages());
    // The \W* allows non-word characters, such as a form feed, ahead of the first line.
    assertTrue(extractor.getTextFromPage(1).matches("(?s)\\W*HEADER\\s+ROW 1\\s+ROW 2\\s*"));
    assertTrue(extractor.getTextFromPage(2).matches("(?s)\\W*LAST\\s*"));
  }

  @Test
  public void usesThePageTypeOrientationAndFormFeedsWithOneLineAPage() throws Exception {
    String to = new File(dir.getRoot(), "a5.pdf").getPath();
    STREAM2PDF convert = new STREAM2PDF(text("A\n\fB\n\fC"), to, "A5", "Landscape", "HELVETICA", 10, 1,
        null, 20f, 20f, 30f, 30f);
    assertTrue(convert.convert());

    PdfReader pdf = new PdfReader(to);
    // The two form feeds in the text give three pages.
    assertEquals(3, pdf.getNumberOfPages());
    Rectangle page = pdf.getPageSizeWithRotation(1);
    // Landscape swaps the sides: the page is as wide as A5 is tall.
    assertEquals(PageSize.A5.getHeight(), page.getWidth(), 0.01);
    assertEquals(PageSize.A5.getWidth(), page.getHeight(), 0.01);
  }

  @Test
  public void aMissingInputFileOrAnUnknownPageTypeGivesFalse() throws Exception {
    String to = new File(dir.getRoot(), "none.pdf").getPath();
    // The failing call's printed output is captured so it stays out of the test log.
    Console.capture(() -> assertFalse(new STREAM2PDF("/no/such/spool.txt", to).convert()));
    // The input exists here, so only the lower-case page type a4 can make this false.
    assertFalse(new STREAM2PDF(text("A"), to, "a4", "Portrait", "COURIER", 6, 80, null, 0f, 0f, 0f, 0f).convert());
  }
}
