/*
 * Runs the SHA1 self-test and stops if it fails; otherwise it hashes the first argument, or a
 * fixed string when none is given, and prints the result.
 */
package com.eltetia.security;

public class SHA1Test {
  public static void main(String[] args) {

    SHA1 s = new SHA1();
    
    System.out.print("running selftest...");
    if (!s.selfTest()) {
      System.out.println(", FAILED");
      return;
    }
    System.out.println(", done.");
    if (args.length > 0) {
      s.update(args[0]);
      s.finalize();
      System.out.println("\""+args[0]+"\" : "+s.toString());
    } else {
      s.clear();
      s.update("entopr");
      s.finalize();
      System.out.println("\"dominio\" : "+s.toString());
    }
    s.clear();
  }
}
