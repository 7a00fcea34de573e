// Stand-in for the IBM Toolbox for Java class of the same name: the IBM i host's command processor.
// It prints the command that it is given on one line and reports success; it runs nothing.
package com.ibm.as400.access;

public class CommandCall {

  public CommandCall(AS400 system) {
  }

  public boolean run(String command) {
    System.out.println(command);
    return true;
  }

  /**
   * Always empty, unlike the real message list.
   */
  public AS400Message[] getMessageList() {
    return new AS400Message[0];
  }
}
