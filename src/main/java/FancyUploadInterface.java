/*
 * Uploads one local file into a folder on the server as a queued transfer. The constructor queues
 * it at once through doRequest, and granted starts the send and registers the returned task. An
 * error reported for that task closes the transfer with a message.
 */
import java.io.File;
import java.io.IOException;

public class FancyUploadInterface extends FancyTransferInterface
{
	String path;
	File file;

	public FancyUploadInterface(Machine machine, String p, File f)
	{
		super(machine, "Upload", f.getName());
		path = p;
		file = f;

		doRequest();
	}

	/**
	 * Sends the file into the folder path on the server.
	 */
	public void granted()
	{
		try
		{
			setTransferTask(fancyMachine.getHLC().sendFile(path, file, this));
		}
		catch (Exception ex)
		{
			error(ex);
		}
	}

	public void handleTaskError(int task, String error)
	{
		error(new IOException(error));
	}
}
