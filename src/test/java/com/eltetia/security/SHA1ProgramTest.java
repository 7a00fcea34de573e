/*
 * Runs SHA1Test.main on abc and looks in its output for the self-test line and for the argument
 * printed beside the digest that SHA1.selfTest expects for it.
 */
package com.eltetia.security;

import static org.junit.Assert.assertTrue;

import com.eltetia.Console;
import org.junit.Test;

public class SHA1ProgramTest {

  @Test
  public void printsTheSelfTestAndTheHashOfItsArgument() {
    String printed = Console.capture(() -> SHA1Test.main(new String[] {"abc"}));

    assertTrue(printed, printed.contains("running selftest..., done."));
    assertTrue(printed, printed.contains("\"abc\" : a9993e364706816aba3e25717850c26c9cd0d89d"));
  }
}
