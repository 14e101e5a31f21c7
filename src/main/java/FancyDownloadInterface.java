/*
 * Downloads one server file into the configured download folder, using the request and grant flow
 * of FancyTransferInterface. The constructor calls doRequest. granted then asks the connection for
 * the file and stores the returned task with setTransferTask. On a task error the download is
 * retried on a new thread after a 3-second wait. Once retried reaches maxRetries or the transfer
 * is interrupted, it fails with an InterruptedException carrying the server's message.
 */
import java.io.File;

import wasbeer.hotline.HLProtocol;
import wasbeer.utils.DebuggerOutput;
import wasbeer.utils.FilenameQualifier;

public class FancyDownloadInterface extends FancyTransferInterface implements Runnable
{
	String path;
	HLProtocol.hx_filelist_hdr file;

	public FancyDownloadInterface(Machine machine, String p, HLProtocol.hx_filelist_hdr f)
	{
		super(machine, "Download", new String(f.fname));
		path = p;
		file = f;

		DebuggerOutput.newClue("DQ", "FancyDownloadInterface (" + machine.getServer() + ")");

		doRequest();
	}

	public void granted()
	{
		// With the machine present but its connection gone, the transfer just closes.
		if (fancyMachine != null && fancyMachine.getHLC() == null)
		{
			close();
		}
		else
		{
			DebuggerOutput.clue("DQ", "sending download command");

			try
			{
				DebuggerOutput.debug("fancyMachine = " + fancyMachine);
				DebuggerOutput.debug("fancyMachine.getHLC() = " + fancyMachine.getHLC());
				DebuggerOutput.debug("fancyMachine.getHLC().isConnected() = " + fancyMachine.getHLC().isConnected());
				// The remote path is the bare name when path is empty, otherwise ":" + path + ":"
				// + name, e.g. path "a:b" and file "x" give ":a:b:x". The local file is the
				// qualified name inside the download folder.
				setTransferTask(fancyMachine.getHLC().requestFile(
					path.equals("") ? new String(file.fname) : ":" + path + ":" + new String(file.fname),
					new File(fancyMachine.getOptions().getDownloadPath(),
					FilenameQualifier.qualify(filename)),
					this));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();

				// A NullPointerException is reported as a closed connection. Other exceptions are
				// reported as the transfer's error, which closes it.
				if (ex instanceof NullPointerException)
				{
					fancyMachine.getInterface().error("The connection has been closed.");
				}
				else
				{
					error(ex);
				}
			}
		}
	}

	public void retry()
	{
		super.retry();
		// The old task's handler is removed before doRequest issues a new request.
		fancyMachine.removeSpecialTaskHandler(transferTask);
		doRequest();
	}

	public synchronized void run()
	{
		try
		{
			// An interrupt during the wait throws and skips the retry; after the wait, the
			// interrupted flag can still cancel it.
			wait(3000);
			if (!interrupted)
				retry();
		}
		catch (InterruptedException ie) {}
	}

	public void handleTaskError(int task, String error)
	{
		DebuggerOutput.clue("DQ", "handleTaskError: retried = " + retried
			+ ", maxRetries = " + maxRetries
			+ ", interrupted = " + interrupted);
		DebuggerOutput.tell("handleTaskError");
		if (interrupted || retried >= maxRetries)
		{
			super.error(new InterruptedException(error));
		}
		else
		{
			new Thread(this).start();
		}
	}
}
