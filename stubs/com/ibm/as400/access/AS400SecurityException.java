// Stand-in for the IBM Toolbox for Java class of the same name: the security failure that the
// IBM i host reports. Nothing here throws it.
package com.ibm.as400.access;

public class AS400SecurityException extends Exception {
}
