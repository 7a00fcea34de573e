/*
 * Keeps one MessageDigest across calls. update feeds it, and finalize takes the finished digest
 * into a field that toString formats. clear drops input not yet finished, and selfTest drives this
 * same cycle.
 */
package com.eltetia.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 (FIPS 180) of the strings given to update. finalize completes the digest and toString
 * gives it as 40 lower-case hex digits; clear starts a new message.
 */
public class SHA1 {

  private MessageDigest md;
  /**
   * Empty until the first finalize, so toString gives no digits before then.
   */
  private byte[] digest = new byte[0];

  public SHA1() {
    try {
      md = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public void update(String text) {
    md.update(text.getBytes(StandardCharsets.UTF_8));
  }

  public void finalize() {
    // digest also resets md, so the next update begins a new message.
    digest = md.digest();
  }

  public void clear() {
    // The last finished digest is kept, so toString still shows it after clear.
    md.reset();
  }

  public String toString() {
    StringBuilder hex = new StringBuilder();
    for (byte b : digest) {
      // A negative byte formats as its unsigned value, so -1 gives ff.
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  /**
   * Hashes the FIPS 180 test vectors "abc" and "" and returns whether both match. The object is
   * left clear for a new message.
   */
  public boolean selfTest() {
    String[][] vectors = {
      {"abc", "a9993e364706816aba3e25717850c26c9cd0d89d"},
      {"", "da39a3ee5e6b4b0d3255bfef95601890afd80709"}
    };
    boolean ok = true;
    for (String[] vector : vectors) {
      clear();
      update(vector[0]);
      finalize();
      // The &= keeps checking later vectors after a mismatch.
      ok &= toString().equals(vector[1]);
    }
    clear();
    return ok;
  }
}
