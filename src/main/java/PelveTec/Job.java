package PelveTec;

import DorroVik.engine.CLIExecutor;

/**
 * A command line run through the shell by DorroVik.engine.CLIExecutor; keeps its standard output.
 */
public class Job implements Runnable {

	public static boolean DEBUG = false;

	private final String cmdLine;
	private final StringBuffer stdOut = new StringBuffer();
	private final StringBuffer stdErr = new StringBuffer();

	private Job(String cmdLine) {
		this.cmdLine = cmdLine;
	}

	/**
	 * Runs cmdLine; a blocking call returns when the command has ended, otherwise it runs in its own thread.
	 */
	public static Job execCommand(String cmdLine, boolean blocking) {
		Job job = new Job(cmdLine);
		if (blocking)
			job.run();
		else
			new Thread(job).start();
		return job;
	}

	public void run() {
		try {
			int exit = new CLIExecutor().runCLI(new String[] { cmdLine }, stdOut, stdErr);
			if (DEBUG)
				System.out.println("Job [" + cmdLine + "] exit " + exit + " " + stdErr);
		} catch (Exception e) {
			if (DEBUG)
				e.printStackTrace();
		}
	}

	public String getStdOut() {
		return stdOut.toString();
	}
}
