// Stand-in for the IBM Toolbox for Java class of the same name: a message from the IBM i host.
// The CommandCall stand-in returns none.
package com.ibm.as400.access;

public class AS400Message {

  private String text = "";

  /**
   * Always empty, unlike the real message text.
   */
  public String getText() {
    return text;
  }
}
