/*
 * Points both standard streams at one autoflushing buffer, runs the code, and restores the streams
 * in finally. If the code throws, the exception propagates and the captured text is lost.
 */
package com.eltetia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a piece of code and gives back what it printed on standard output and standard error.
 */
public final class Console {

  public static String capture(Runnable code) {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream both = new PrintStream(printed, true);
    System.setOut(both);
    System.setErr(both);
    try {
      code.run();
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return printed.toString();
  }
}
