/*
 * Searches the server's file tree for names that contain a text, in a window registered as a Child
 * of the connection interface. Enter in the search field stops any running search and starts run
 * on a new thread. run clears the results and walks folders depth-first through pathSurfer,
 * listing each match. Each list row has a matching entry in results, whose name holds the full
 * colon-joined path. Double-clicking a row uses that index: folders open in a directory window,
 * and files start a download from their parent path.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import wasbeer.hotline.HLClientConnection;
import wasbeer.hotline.HLException;
import wasbeer.hotline.HLProtocol;
import wasbeer.utils.BytesFormat;
import wasbeer.utils.TextUtils;

public class FancyFileSeeker implements Runnable, ActionListener, WindowListener, Child
{
	Machine fancyMachine;

	String path, search;
	Thread seeker;
	Vector results;

	Label info;
	List list;
	TextField find;
	Frame f;

	static int x = 50, y = 75;

	/**
	 * Folders are entered only from depth 0 to 7, so listings go down to depth 8 and folders found
	 * there are matched but not opened.
	 */
	static int MAX_DEPTH = 8;

	/**
	 * The chain of folders being scanned, pushed and popped by pathSurfer and reset by each run.
	 */
	Stack visited_paths;

	public FancyFileSeeker(Machine machine, String pa)
	{
		fancyMachine = machine;
		path = pa;

		fancyMachine.getInterface().registerChild(this);

		f = new Frame("Search (" + fancyMachine.getServerName() + ")");
		f.setBackground(fancyMachine.getSchemeColor("background"));
		f.setForeground(fancyMachine.getSchemeColor("foreground"));

		f.setLayout(new BorderLayout());

		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));

		p.add(new Label("Search for:"));
		find = new TextField(" ", 12);
		find.addActionListener(this);
		p.add(find);

		if (!path.equals(""))
		{
			p.add(new Label("in " + path));
		}

		f.add(p, "North");

		list = new List(10);
		list.setFont(new Font("Courier", Font.PLAIN, 10));
		list.addActionListener(this);

		f.add(list, "Center");

		info = new Label("idle.");
		f.add(info, "South");

		f.pack();
		f.setSize(350, 250);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension w = f.getSize();
    f.setLocation((d.width / 2) - (w.width / 2), (d.height / 2) - (w.height / 2));
		f.show();

		find.setCaretPosition(0);

		f.addWindowListener(this);

		results = new Vector();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == find)
		{
			search = find.getText().trim();
			// Stops the previous search so that two threads don't fill the same list.
			if (seeker != null)
				if (seeker.isAlive())
					seeker.stop();

			// A blank search starts nothing, but any earlier search has already been stopped.
			if (!search.trim().equals(""))
			{
				seeker = new Thread(this);
				seeker.start();
			}
		}
		else
		{
			// List rows and results are appended in the same order, so the row index selects the
			// matching header.
			int index = list.getSelectedIndex();
			if (index != -1)
			{
				HLProtocol.hx_filelist_hdr hx_file = (HLProtocol.hx_filelist_hdr) results.elementAt(index);
				if (new String(hx_file.ftype).equals("fldr"))
				{
					FancyDirOpener.open(fancyMachine, new String(hx_file.fname));
				}
				else
				{
					String fullName = new String(hx_file.fname);
					// Splits the stored full name at the last colon, e.g. "a:x" gives path "a" and
					// file "x", and ":x" from the root gives an empty path.
					String theFile = fullName.substring(fullName.lastIndexOf(":") + 1);
					String thePath = fullName.substring(0, fullName.lastIndexOf(":"));
					try
					{
						// A clone, so the stored result keeps its full path for the next double-click.
						hx_file = (HLProtocol.hx_filelist_hdr) hx_file.clone();
						hx_file.fname = theFile.getBytes();
						new FancyDownloadInterface(fancyMachine, thePath, hx_file);
					}
					catch (CloneNotSupportedException cnse)
					{
						cnse.printStackTrace();
					}
				}
			}
		}
	}

	public void run()
	{
		results.removeAllElements();
		list.removeAll();
		try
		{
			visited_paths = new Stack();
			// Both the search text and each file name are uppercased, so matching ignores case.
			pathSurfer(fancyMachine.getHLC(), path, 0, search.toUpperCase());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The label resets to idle whether the search finished or failed.
			info.setText("idle.");
		}
	}

	public void close()
	{
		if (seeker != null)
			seeker.stop();
		f.dispose();
	}

	/**
	 * Returns the number of entries scanned in this folder plus all scanned below it, or 0 when
	 * the connection drops partway.
	 */
	int pathSurfer(HLClientConnection hlc, String path, int depth, String find)
		throws IOException, HLException
	{
		int files_scanned = 0;
		visited_paths.push(path);
		info.setText(path);
		HLProtocol.hx_filelist_hdr[] files = hlc.getFileList(path);

		for (int i = 0; i < files.length; i++)
		{
			if (new String(files[i].fname).toUpperCase().indexOf(find) != -1)
			{
				// Folders show their fsize in parentheses and files a formatted byte size; the
				// padding to 32 and 8 characters aligns the columns in the Courier font.
				String sizeString = new String(files[i].ftype).equals("fldr") ?
					"(" + files[i].fsize + ")" :
					" " + BytesFormat.format(files[i].fsize);
				list.add(TextUtils.pad(new String(files[i].fname), 32)
					+ TextUtils.pad(sizeString, 8)
					+ "  " + (!path.equals("") ? " in " + path : ""));
				try
				{
					HLProtocol.hx_filelist_hdr hx_file = (HLProtocol.hx_filelist_hdr) files[i].clone();
					// Stores the full path, e.g. path "a" and name "x" give "a:x", which
					// actionPerformed splits again later.
					hx_file.fname = (path + ":" + new String(files[i].fname)).getBytes();
					results.addElement(hx_file);
				}
				catch (CloneNotSupportedException cnse)
				{
					cnse.printStackTrace();
				}
			}
		}

		// Runs after all matches here are listed, so a folder's own matches appear before those
		// found in its subfolders.
		for (int i = 0; i < files.length; i++)
		{
			if (!hlc.isConnected())
			{
				return 0;
			}

			files_scanned++;

			if (new String(files[i].ftype).equals("fldr"))
			{
				// Folders with an fsize of 0 are not entered.
				if (files[i].fsize != 0)
				{
					if (depth < MAX_DEPTH)
					{
						files_scanned += pathSurfer(hlc, path + ":" + new String(files[i].fname), depth+1, find);
					}
				}
			}
		}

		visited_paths.pop();
		return files_scanned;
	}

	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e)
	{
		this.close();
		// The child is unregistered only here, after close, so disconnectSuccess's loop never sees
		// the vector change.
		fancyMachine.getInterface().unregisterChild(this);
	}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

}
