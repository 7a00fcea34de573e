package com.eltetia.pdf;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

public class Spool2Pdf{
	
	private AS400			system;
    private CommandCall		cmd;
      
    /**
     * Runs one CL command on system. It returns false if the command reports failure, after
     * printing its messages, or if running it throws.
     */
    private boolean runcmd(String command)
    {
        AS400Message[] messageList = null;
        cmd = new CommandCall(system);
        try
        {
            if (cmd.run(command) != true)
            {
                // Note that there was an error.
                System.out.println("Command failed!");

                // Show the messages.
                messageList = cmd.getMessageList();
                for (int i = 0; i < messageList.length; ++i)
                {
                    // Show each message.
                    System.out.println(messageList[i].getText());
                }
                return false;
            }
        }
        catch (Exception e)
        {
            System.out.println("Command: " + command + " did not run: " + e);
            return false;
        }
        return true;
    }
	
	public Spool2Pdf(String splf, String pdf)
	{
		this.system = new AS400();
    	
		// Only a name of 1 to 10 characters that passes isClName is put into the command.
		// Otherwise nothing is run and only a message is printed.
		if (!isClName(splf))
		{
			System.out.println("Command: CPYSPLF FILE(" + splf + ") did not run.");
			return;
		}
    	
		// Aspas simples sao duplicadas para nao encerrar o literal do comando CL
    	runcmd("CPYSPLF FILE("+splf.trim()+") TOFILE(*TOSTMF) TOSTMF('"+(pdf == null ? null : pdf.replace("'", "''"))+"') STMFOPT(*REPLACE) STMFCODPAG(*PDF)");
    	// runcmd catches its failures, so the host connection that the command opened is always closed
    	system.disconnectAllServices();
    }
    
    private static boolean isClName(String name)
    {
        // The trimmed name must start with a letter or $, # or @. Up to nine letters, digits, $,
        // #, @, underscores or periods may follow, so "QSYSPRT" passes and "9ABC" fails.
        return name != null && name.trim().matches("[A-Za-z$#@][A-Za-z0-9$#@_.]{0,9}");
    }
    
    public static void main(String[] args)
    {
        new Spool2Pdf(args[0], args[1]);
    }
	
}
