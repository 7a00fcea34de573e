// Stand-in for the IBM Toolbox for Java class of the same name: the IBM i (AS/400) host can't be
// had here. It names no system; the other stand-ins take it only to be called as the real ones.
package com.ibm.as400.access;

public class AS400 {

  // The stand-ins open no connection to the host, so there is none to close.
  public void disconnectAllServices() {
  }
}
