package DorroVik.engine;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * <p>
 * A decorator for the call to the CLI.
 * It invokes the CLI and captures the outputs.
 * </p>
 */
public class CLIExecutor {

	/** Operating system */
	private static String os =  System.getProperty("os.name").toString();
	
	/** Is Unix operating system */
	private static boolean isUnixOs = true;

	/** Is Unix operating system for this instance */
	private boolean isUnix = true;

	/** Command array for execution */
	private String [] cmdArray = new String[3];

	/** Command buffer for execution */
	private StringBuffer cmdBuffer = new StringBuffer();

	/** Command separator */
	private String cmdSep;

	/**
	 * Constructor
	 */
	public CLIExecutor()
	{
		// Any os.name containing "Windows" selects cmd. Everything else is treated as Unix.
		if (os.indexOf("Windows") != -1) {
			isUnix = false;
		} else {
			isUnix = true;
		}

		if (!isUnix)
		{
			cmdArray[0] = "cmd";
			cmdArray[1] = "/C";
			// With "&& ", cmd runs each next command only if the previous one succeeded. With ";
			// ", sh runs every command regardless.
			cmdSep = "&& ";
		}
		else
		{
			cmdArray[0] = "sh";
			cmdArray[1] = "-c";
			cmdSep = "; ";
		}
	}

	/**
	 * Run the CLI with the specified list of commands.
	 *
	 * @param cmds    The parm commands.
	 * @param stdOut  The output from the run.
	 * @param stdErr  The error output from the run.
	 *
	 * @return        The exit value of the run.
	 */
	public int runCLI(String[] cmds, StringBuffer stdOut, StringBuffer stdErr) throws IOException, InterruptedException
	{
		return runCLI(cmds, null, null, stdOut, stdErr, null);
	}

	/**
	 * Run the CLI with the specified list of commands.
	 *
	 * @param cmds    The parm commands.
	 * @param stdOut  The output from the run.
	 * @param stdErr  The error output from the run.
	 * @param stdIn   The data to use for the standard in.
	 *
	 * @return        The exit value of the run.
	 */
	public int runCLI(String[] cmds, StringBuffer stdOut, StringBuffer stdErr, String stdIn) throws IOException, InterruptedException
	{
		return runCLI(cmds, null, null, stdOut, stdErr, stdIn);
	}


	/**
	 * Run the CLI with the specified list of commands.
	 *
	 * @param cmds    The parm commands.
	 * @param dir     The current directory for the run, or null for the current directory.
	 * @param stdOut  The output from the run.
	 * @param stdErr  The error output from the run.
	 * @param stdIn   The data to use for the standard in.
	 *
	 * @return        The exit value of the run.
	 */
	public int runCLI(String[] cmds, File dir, StringBuffer stdOut, StringBuffer stdErr, String stdIn) throws IOException, InterruptedException
	{
		return runCLI(cmds, null, dir, stdOut, stdErr, stdIn);
	}
	
	/**
	 * Run the CLI with the specified list of commands.
	 *
	 * @param cmds    The parm commands.
	 * @param dir     The current directory for the run, or null for the current directory.
	 * @param stdOut  The output from the run.
	 * @param stdErr  The error output from the run.
	 *
	 * @return        The exit value of the run.
	 */
	public int runCLI(String[] cmds, File dir, StringBuffer stdOut, StringBuffer stdErr) throws IOException, InterruptedException
	{
		return runCLI(cmds, null, dir, stdOut, stdErr, null);
	}

	/**
	 * Run the CLI with the specified list of commands.
	 *
	 * @param cmds    The parm commands.
	 * @param envp    An array of environment settings for the sub-process, or null for the current environment.
	 * @param dir     The current directory for the run, or null for the current directory.
	 * @param stdOut  The output from the run.
	 * @param stdErr  The error output from the run.
	 * @param stdIn   The data to use for the standard in.
	 *
	 * @return        The exit value of the run.
	 */
	public int runCLI(String[] cmds, String[] envp, File dir, StringBuffer stdOut, StringBuffer stdErr, String stdIn) throws IOException, InterruptedException
	{
		// cmdArray and cmdBuffer are instance state reused by every call. One instance must not
		// run two calls at the same time.
		cmdBuffer.setLength(0);

		// All commands are joined into one shell string. For example, {"a","b"} becomes "a; b"
		// under sh and "a&& b" under cmd.
		for (int i = 0; i < cmds.length; ++i)
		{
			if (i > 0) cmdBuffer.append(cmdSep);			
			cmdBuffer.append(cmds[i]);
		}
		cmdArray[2] = cmdBuffer.toString();

		// A null envp inherits the current environment, and a null dir uses the current directory.
		Process p = Runtime.getRuntime().exec(cmdArray, envp, dir);

		return ProcessOutputReader.collectOutput(p, stdOut, stdErr, stdIn);
	}

	/**
	 * Main driver for unit test of class
	 *
	 * -i  <cmdfile>  The file whose content is used as standard in
	 * other args     The commands to execute
	 */
	public static void main(String[] args)
	{
		try
		{
			String stdIn = null;
			String[] cmdArgs = args;

			if (args.length == 0) return;

			// With -i, args[1] is the stdin file and commands start at args[2]. Fewer than three
			// args returns without running anything.
			if (args[0].equals("-i"))
			{
				if (args.length < 3) return;

				// FileReader decodes with the platform default charset.
				FileReader fr = new FileReader(args[1]);
				StringBuffer buf = new StringBuffer();

				try
				{
					for (;;)
					{
						int ch = fr.read();

						if (ch < 0) break;

						buf.append((char) ch);
					}
				}
				finally
				{
					fr.close();
				}

				cmdArgs = new String[args.length-2];
				System.arraycopy(args, 2, cmdArgs, 0, cmdArgs.length);
				stdIn = buf.toString();
			}

			CLIExecutor cli = new CLIExecutor();

			StringBuffer stdOut = new StringBuffer();
			StringBuffer stdErr = new StringBuffer();

			System.out.println("CLI commands to execute: "+Arrays.asList(cmdArgs));

			if (stdIn != null) System.out.println("CLI stdin: "+stdIn);

			int exitValue = cli.runCLI(cmdArgs, stdOut, stdErr, stdIn);

			System.out.println("CLI returned exit value: "+exitValue);
			System.out.println("CLI returned stdout: "+stdOut.toString());
			System.out.println("CLI returned stderr: "+stdErr.toString());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Log an event for this instance.
	 *
	 * @param msg  The message to log.
	 */
	protected void logEvent(String msg)
	{
	}

	/**
	 * Return the flag indicating whether running on a non-Windows system.
	 *
	 * @return  The flag indicating whether in Unix.
	 */
	protected boolean isUnix()
	{
		return isUnix;
	}
}
