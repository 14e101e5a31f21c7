/*
 * Builds the per-connection control window and serves as the Interface through which the Machine
 * reports connection events. The window has News, Post, Chat, Files and Users buttons, disabled
 * until connectSuccess, plus a crypto key field and an audio-mute checkbox. Button presses open a
 * sub-window or re-show one already open, and Child windows registered here are closed by
 * disconnectSuccess. Closing the window hides it, sets closing, and calls
 * fancyMachine.disconnect() from run on a new thread; while closing is set, later callbacks open
 * no new windows. The static x and y cascade window placement across all instances under lock.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import wasbeer.crypto.SimpleCrypto;
import wasbeer.utils.DebuggerOutput;

public class FancyConnectionInterface implements ItemListener, Runnable, Interface, ActionListener, WindowListener
{
	/**
	 * Where the next connection window is placed, shared by all instances; an x of 0 means no
	 * window has been placed yet.
	 */
	static int x, y;
	/**
	 * Guards x and y, since FancyConnector builds these windows on separate threads.
	 */
	static Integer lock = new Integer(0);

	Machine fancyMachine;

	Frame f;

	Button news, post, chat, files, users, color;
	TextField crypto;
	Checkbox audioMute;
	String connect_string = "  Connect  ", disconnect_string = "Disconnect";
	/**
	 * Set only by windowClosing; gotAgreement, connectSuccess and error check it so that callbacks
	 * arriving during the disconnect don't open new windows.
	 */
	boolean closing = false;

	FancyConnectInterface fancyConnect;
	FancyChatInterface fancyChat;
	FancyNewsInterface fancyNews;
	FancyUsersInterface fancyUsers;
	FancyTrackerInterface fancyTracker;
	FancyPostInterface fancyPost;
	FancyTextWindow fancyAgreement;
	FancyOptionsInterface fancyOptionsInterface;

	/**
	 * Windows registered through registerChild, such as FancyFileSeeker, which disconnectSuccess
	 * closes together.
	 */
	Vector children;

	public FancyConnectionInterface(Machine machine)
	{
		DebuggerOutput.newClue("CNCTI", "FancyConnectionInterface");

		this.fancyMachine = machine;

		f = new Frame(fancyMachine.getServer() + ":" + fancyMachine.getPort());
		f.setBackground(fancyMachine.getSchemeColor("background"));
		f.setForeground(fancyMachine.getSchemeColor("foreground"));

		f.setLayout(new BorderLayout());

//---------------- control buttons --------------------------------------------

		Panel p = new Panel();
		p.setLayout(new FlowLayout());

		news = new Button("News");
		news.addActionListener(this);
		// Every button stays disabled until connectSuccess enables all of them.
		news.setEnabled(false);
		p.add(news);

		post = new Button("Post...");
		post.addActionListener(this);
		post.setEnabled(false);
		p.add(post);

		chat = new Button("Chat");
		chat.addActionListener(this);
		chat.setEnabled(false);
		p.add(chat);

		files = new Button("Files");
		files.addActionListener(this);
		files.setEnabled(false);
		p.add(files);

		users = new Button("Users");
		users.addActionListener(this);
		users.setEnabled(false);
		p.add(users);

		f.add(p, "Center");

//------------- end of control buttons --------------------------------------


		p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.add(new Label("Crypto:"));
		// Enter here reaches the last branch of actionPerformed; the text starts as a single
		// space.
		crypto = new TextField(" ", 6);
		crypto.addActionListener(this);
		p.add(crypto);

    // One constraints object is shared: the checkbox takes the default next column and the label
    // goes to column 1, both anchored east with the same insets.
    GridBagConstraints gbc = new GridBagConstraints();

    audioMute = new Checkbox("", false);
    audioMute.addItemListener(this);

    Panel p3 = new Panel();
    p3.setLayout(new GridBagLayout());

    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets(2,2,0,2);
		p3.add(audioMute, gbc);
    gbc.gridx = 1;
		p3.add(new Label(" Mute audio"), gbc);

		p.add(p3);

    f.add(p, "South");

		// pack comes first so that getSize below returns the real window size used for cascading.
		f.pack();

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension w = f.getSize();
		synchronized(lock)
		{
			if (x == 0)
			{
				// Integer division runs before multiplying, e.g. a 1920x1080 screen gives x = 19 *
				// 60 = 1140 and y = 10 * 60 = 600.
				x = (d.width / 100) * 60;
				y = (d.height / 100) * 60;
			}

			f.setLocation(x, y);

			// Each new window goes one height plus 20 pixels lower; once y passes the bottom (600
			// → 720 → … → 1080 for a 100-pixel window on 1080 lines), y goes back to 60% and x
			// moves right by half a width.
			y += w.height + 20;
			if (x > d.width - w.width)
			{
				x = (d.width / 100) * 60;
				y += w.height / 2;
			}
			if (y > d.height - w.height)
			{
				y = (d.height / 100) * 60;
				x += w.width / 2;
			}
		}

		f.addWindowListener(this);
		f.show();

		DebuggerOutput.debug("FancyConnectionInterface created");

		children = new Vector();
	}


	public void itemStateChanged(ItemEvent e)
	{
		System.out.println(e);
		// SELECTED mutes and DESELECTED unmutes; no machine means the change is only printed.
		if (fancyMachine != null)
			if (e.getStateChange() == ItemEvent.SELECTED)
				fancyMachine.muteAudio(true);
			else
				fancyMachine.muteAudio(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Commands are the button labels. The inner if/else pairs are complete statements, so each
		// following else belongs to the outer command test. The first press creates a window and
		// later presses only re-show it.
		if (e.getActionCommand().equals("News"))
			if (fancyNews == null)
				fancyNews = new FancyNewsInterface(fancyMachine);
			else
				fancyNews.show();

		else if (e.getActionCommand().equals("Post..."))
			if (fancyPost == null)
				fancyPost = new FancyPostInterface(fancyMachine);
			else
				fancyPost.show();

		else if (e.getActionCommand().equals("Chat"))
			if (fancyChat == null)
				fancyChat = new FancyChatInterface(fancyMachine);
			else
				fancyChat.show();

		else if (e.getActionCommand().equals("Files"))
		{
			// Opens the root folder on each press, with no cached window here.
			FancyDirOpener.open(fancyMachine, "");
		}
		else if (e.getActionCommand().equals("Users"))
			if (fancyUsers == null)
				fancyUsers = new FancyUsersInterface(fancyMachine);
			else
				fancyUsers.show();

		else if (e.getActionCommand().equals("Color"))
		{
		}
		else
		{
			// An emptied field removes the cryptographer. Any other text, even only spaces since
			// it isn't trimmed, installs a fresh SimpleCrypto keyed with that text.
			String key = crypto.getText();
			if (key.equals(""))
				fancyMachine.getHLC().setCryptographer(null);
			else
			{
				fancyMachine.getHLC().setCryptographer(new SimpleCrypto());
				fancyMachine.getHLC().setCryptoKey(key);
			}
		}
	}

	public void registerChild(Child c)
	{
		children.addElement(c);
	}

	public void unregisterChild(Child c)
	{
		// Vector.removeElement drops only the first matching entry.
		children.removeElement(c);
	}

	public void tellChat(String s)
	{
		// Chat lines are dropped when no chat window is open.
		if (fancyChat != null)
		{
			fancyChat.handleChat("\r" + s);
		}
	}

	public void gotMessage(int sock, String nick, String message)
	{
		// Each private message gets its own window.
		new FancyMessageReceive(fancyMachine, sock, nick, message);
	}

	public void gotAgreement(String agreement)
	{
		if (!closing)
			fancyAgreement = new FancyTextWindow(fancyMachine, "Agreement", agreement);
	}

	public void connectSuccess()
	{
		DebuggerOutput.clue("CNCTI", "connectSuccess called");

		if (!closing)
		{
			fancyNews = new FancyNewsInterface(fancyMachine);
			fancyChat = new FancyChatInterface(fancyMachine);
			fancyUsers = new FancyUsersInterface(fancyMachine);

			fancyMachine.playAudio("login");
		}
		// The buttons are enabled even while closing, though no windows were created.
		news.setEnabled(true);
		chat.setEnabled(true);
		users.setEnabled(true);
		post.setEnabled(true);
		files.setEnabled(true);
	}

	public void disconnectSuccess()
	{
		DebuggerOutput.tell("disconnectSuccess called");
		DebuggerOutput.clue("CNCTI", "disconnectSuccess called");
		if (fancyNews != null)
			fancyNews.close();
		fancyNews = null;

		if (fancyChat != null)
			fancyChat.close();
		fancyChat = null;

		if (fancyUsers != null)
			fancyUsers.close();
		fancyUsers = null;

		if (fancyAgreement != null)
			fancyAgreement.close();
		fancyAgreement = null;

		// FancyFileSeeker.close does not call unregisterChild, so the vector isn't changed while
		// this loop walks it.
		for (int i = 0; i < children.size(); i++)
		{
			Child c = (Child) children.elementAt(i);
			if (c != null)
				c.close();
		}

		FancyDirOpener.remove(fancyMachine);

		f.dispose();
		f = null;
	}

	public void error(Object o)
	{
		DebuggerOutput.tell("Error");
		if (!closing)
			new FancyError(fancyMachine.getOptions(), o.toString(), fancyMachine.getColorScheme());
	}

	public void run()
	{
		// Runs on the thread started by windowClosing, keeping disconnect off the AWT event
		// thread.
		DebuggerOutput.debug("FancyConnectionInterface: run (disconnection):");
		fancyMachine.disconnect();
		DebuggerOutput.debug("FancyConnectionInterface: run (disconnection).");
	}

	public void close()
	{
		f.dispose();
	}

	public void windowActivated(WindowEvent e) {}

	public void windowDeactivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e)
	{
		f.setVisible(false);
		// The flag is set before the thread starts, so callbacks raised during the disconnect
		// already see it.
		closing = true;
		new Thread(this).start();
	}

	public void windowIconified(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}
}
