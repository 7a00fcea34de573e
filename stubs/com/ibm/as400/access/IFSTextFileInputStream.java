// Stand-in for the IBM Toolbox for Java class of the same name: the IFS of the IBM i host stands
// on the local file system, so the path is read as a file of this machine.
package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.IOException;

public class IFSTextFileInputStream extends FileInputStream {

  /**
   * Gives raw bytes; the real class decodes the file's CCSID.
   */
  public IFSTextFileInputStream(AS400 system, String name) throws AS400SecurityException, IOException {
    super(name);
  }
}
