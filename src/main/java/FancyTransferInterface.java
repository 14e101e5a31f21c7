import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import wasbeer.hotline.HLEventAdapter;
import wasbeer.utils.BytesFormat;

/**
 * One file transfer in a small window with its progress and Cancel. All transfers share one
 * queue: at most MAX_RUNNING hold a slot at once, the others wait for one.
 */
public abstract class FancyTransferInterface extends HLEventAdapter implements ActionListener, WindowListener
{
	static int MAX_RUNNING = 2;
	static int running = 0;
	/**
	 * Transfers waiting for a slot, first come first served. Every change holds its lock.
	 */
	static Vector queue = new Vector();

	Machine fancyMachine;
	String filename;
	int transferTask;
	int retried = 0;
	int maxRetries = 3;
	boolean interrupted = false;
	boolean holdsSlot = false;

	Frame f;
	Label progress;

	public FancyTransferInterface(Machine machine, String kind, String name)
	{
		fancyMachine = machine;
		filename = name;

		f = new Frame(kind + " (" + fancyMachine.getServerName() + ")");
		f.setBackground(fancyMachine.getSchemeColor("background"));
		f.setForeground(fancyMachine.getSchemeColor("foreground"));
		f.setLayout(new BorderLayout());

		f.add(new Label(kind + ": " + filename), "North");
		progress = new Label("Waiting for a free slot", Label.CENTER);
		f.add(progress, "Center");

		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.RIGHT));
		Button cancel = new Button("Cancel");
		cancel.addActionListener(this);
		p.add(cancel);
		f.add(p, "South");

		f.pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension w = f.getSize();
		f.setLocation((d.width / 2) - (w.width / 2), (d.height / 2) - (w.height / 2));
		f.addWindowListener(this);
		f.show();
	}

	/**
	 * Takes a free slot and calls granted(), or waits in the queue until freeSlot hands one on.
	 */
	public void doRequest()
	{
		synchronized (queue)
		{
			if (running >= MAX_RUNNING)
			{
				queue.addElement(this);
				return;
			}
			running++;
			holdsSlot = true;
		}
		grant();
	}

	public abstract void granted();

	/**
	 * The connection hands a transfer's error on holding the transfer's lock, so the task that
	 * granted() starts is registered before its error can come.
	 */
	synchronized void grant()
	{
		granted();
	}

	/**
	 * Leaves the queue; a slot held passes to the first waiting transfer, or is freed.
	 */
	void freeSlot()
	{
		FancyTransferInterface next = null;
		synchronized (queue)
		{
			queue.removeElement(this);
			if (!holdsSlot)
				return;
			holdsSlot = false;
			if (queue.isEmpty())
				running--;
			else
			{
				next = (FancyTransferInterface) queue.elementAt(0);
				queue.removeElementAt(0);
				next.holdsSlot = true;
			}
		}
		// Granted on a thread of its own, so no transfer's lock is taken while another's is held.
		if (next != null)
		{
			final FancyTransferInterface granted = next;
			new Thread(new Runnable()
			{
				public void run()
				{
					granted.grant();
				}
			}).start();
		}
	}

	public void setTransferTask(int task)
	{
		transferTask = task;
		fancyMachine.addSpecialTaskHandler(task, this);
	}

	public void retry()
	{
		retried++;
		freeSlot();
	}

	public void error(Exception e)
	{
		fancyMachine.getInterface().error(filename + ": " + e.getMessage());
		close();
	}

	public void close()
	{
		freeSlot();
		fancyMachine.removeSpecialTaskHandler(transferTask);
		f.dispose();
	}

	public void handleTransferProgress(int task, long done, long total)
	{
		progress.setText(BytesFormat.format(done) + " of " + BytesFormat.format(total));
		if (done == total && !interrupted)
		{
			fancyMachine.playAudio("filedone");
			close();
		}
	}

	/**
	 * Cancel.
	 */
	public void actionPerformed(ActionEvent e)
	{
		interrupted = true;
		close();
	}

	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e)
	{
		interrupted = true;
		close();
	}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
}
