/*
 * Reads a fixed spool file as text decoded with the Cp037 charset and prints each line to standard
 * output. An IOException while opening or reading ends the run with a message and a stack trace.
 */
package com.eltetia.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class convert
{
	public static void main(String args[]) {
		BufferedReader inStream = null;
		
		System.out.println("convert invoked");
		try {
		/* read the spool file as EBCDIC (Cp037) text */
		FileInputStream infile = new FileInputStream("v:\\ddsclasses\\spool.txt");
					inStream = new BufferedReader(new InputStreamReader(infile, "Cp037"));
				
				String ln = null;
				while ((ln = inStream.readLine()) != null) {
					System.out.println(ln);
				}
		 		infile.close();	 		
			} catch (IOException e) {
				System.err.println("error on inStream.readLine()");
				e.printStackTrace();
			} // end try
	} //* end main
}
