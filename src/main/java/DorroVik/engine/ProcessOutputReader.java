package DorroVik.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A thread class to read the collected output from a process and store it into a StringBuffer.
 *
 */
public class ProcessOutputReader extends Thread
{
	/**
	 * The input stream from the process used to send output.
	 */
	private InputStream is;

	/**
	 * The string buffer used to collect the output.
	 */
	private StringBuffer buf;

	/**
	 * The exception encountered if any, null if none.
	 */
	private IOException ex;

	/**
	 * Constructor
	 *
	 * @param is   The input stream from the process used to send output.
	 * @param buf  The string buffer used to collect the output.
	 */
	public ProcessOutputReader(InputStream is, StringBuffer buf)
	{
		this.is = is;
		this.buf = buf;
	}

	/**
	 * Read the data.
	 */
	@Override
	public void run()
	{
		try
		{
			// The stream is read until end of output, so run returns only once the process has
			// closed this stream.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			char[] chars = new char[1024];

			for (;;)
			{
				int count = reader.read(chars, 0, chars.length);

				// read returns -1 at end of stream, which ends the loop.
				if (count <= 0) break;

				buf.append(chars, 0, count);
			}

			reader.close();
		}
		catch (IOException ex)
		{
			// Just save the exception for throwing later
			this.ex = ex;
		}
	}

	/**
	 * Validate that no exception occurred during the read.
	 *
	 * @throws IOException  thrown if an exception occured during the read.
	 */
	public void validate() throws IOException
	{
		if (ex != null) throw ex;
	}

	/**
	 * Read the stdOut and stdErr from the process.
	 *
	 * @param process  The process to process.
	 * @param stdOut   The output from the run.
	 * @param stdErr   The error output from the run.
	 *
	 * @return         The exit value from the process.
	 */
	public static int collectOutput(Process process, StringBuffer stdOut, StringBuffer stdErr) throws IOException, InterruptedException
	{
		return collectOutput(process, stdOut, stdErr, null);
	}

	/**
	 * Read the stdOut and stdErr from the process.
	 *
	 * @param process  The process to process.
	 * @param stdOut   The output from the run.
	 * @param stdErr   The error output from the run.
	 * @param stdIn    The data to use for the standard in.
	 *
	 * @return         The exit value from the process.
	 */
	public static int collectOutput(Process process, StringBuffer stdOut, StringBuffer stdErr, String stdIn) throws IOException, InterruptedException
	{
		// Both readers start before stdin is written and before waitFor. Otherwise a child filling
		// its stdout or stderr pipe could block forever.
		ProcessOutputReader stdOutReader = new ProcessOutputReader(process.getInputStream(), stdOut);
		stdOutReader.start();

		ProcessOutputReader stdErrReader = new ProcessOutputReader(process.getErrorStream(), stdErr);
		stdErrReader.start();

		if (stdIn != null && stdIn.length() > 0)
		{
			OutputStream os = process.getOutputStream();

			// getBytes uses the platform default charset. Closing the stream lets the child see
			// end of input.
			os.write(stdIn.getBytes());
			os.flush();
			os.close();
		}

		process.waitFor();

		int exitValue = process.exitValue();

		// Joining after waitFor ensures both buffers hold all output before they are returned.
		stdOutReader.join();
		stdErrReader.join();

		// The stdout read error is rethrown first. A stderr error surfaces only when stdout had
		// none.
		stdOutReader.validate();
		stdErrReader.validate();

		return exitValue;
	}

	/**
	 * Log an event.
	 *
	 * @param msg  The message to log.
	 */
	private static void logEvent(String msg) {

	System.out.println(msg);
	 }
}
