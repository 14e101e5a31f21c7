/*
 * Opens the main window with Options, Connect, Tracker and Bookmarks buttons; each creates its
 * sub-window on the first press and re-shows that same object afterwards. It also registers for
 * system events, so closing the main window and a system quit both run handleQuit. That method
 * saves the main window's place and size into the options, writes them to the file "Options" and
 * exits. Errors are shown in a FancyError window using the options' default colour scheme.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import wasbeer.utils.DebuggerOutput;
import wasbeer.utils.SystemEventHandler;
import wasbeer.utils.SystemEvents;

public class FancyInterface implements Interface, ActionListener, WindowListener, SystemEventHandler {

    Options fancyOptions;
    Frame f;
    Button options;
    Button connect;
    Button tracker;
    Button bookmarks;

    String connect_string = "Connect to...";
    String disconnect_string = "Disconnect";
	
    FancyConnectInterface fancyConnect;
    FancyTrackerInterface fancyTracker;
    FancyOptionsInterface fancyOptionsInterface;
    FancyBookmarkInterface fancyBookmarks;

    // Dummy methods for Interface compliance.
    public void registerChild(Child c) {}
    public void unregisterChild(Child c) {}
    public void connectSuccess() {}
    public void disconnectSuccess() {}
    public void gotMessage(int sock, String n, String m) {}
    public void gotAgreement(String agreement) {}
    public void tellChat(String s) {}
    public void close() {}
	
    public FancyInterface(Options opt) {
	fancyOptions = opt;

	SystemEvents systemEvents = new SystemEvents();
	systemEvents.registerSystemEventHandler(this);
	
	f = new Frame("Fancy");
		
	f.setLayout(new FlowLayout());
	options = new Button("Options");
	options.addActionListener(this);
	options.setEnabled(true);
	f.add(options);
	// The label doubles as the action command compared in actionPerformed, so both stay in step
	// through connect_string.
	connect = new Button(connect_string);
	connect.addActionListener(this);
	f.add(connect);
	tracker = new Button("Tracker");
	tracker.addActionListener(this);
	f.add(tracker);
	bookmarks = new Button("Bookmarks");
	bookmarks.addActionListener(this);
	f.add(bookmarks);

	f.pack();
	// Restores the saved location; a saved size replaces the packed size only when one exists.
	f.setLocation(fancyOptions.getWindowLocation("Main"));
	Dimension d = fancyOptions.getWindowDimension("Main");
	if (d != null) f.setSize(d);
	f.addWindowListener(this);
	f.show();
	fancyOptions.setInterface(this);
    }
	
    public void actionPerformed(ActionEvent e) {
	if(e.getActionCommand().equals("Options")) {
	    // Each sub-window is built once and kept; later presses call show() on the same instance
	    // instead of creating another.
	    if (fancyOptionsInterface == null) {
		fancyOptionsInterface = new FancyOptionsInterface(fancyOptions);
	    } else {
		fancyOptionsInterface.show();
	    }
	} else if (e.getActionCommand().equals("Tracker")) {
	    if (fancyTracker == null) {
		fancyTracker = new FancyTrackerInterface(fancyOptions);
	    } else {
		fancyTracker.show();
	    }	
	} else if (e.getActionCommand().equals("Bookmarks")) {
	    if (fancyBookmarks == null) {
		fancyBookmarks = new FancyBookmarkInterface(fancyOptions);
	    } else {
		fancyBookmarks.show();
	    }	
	} else if(e.getActionCommand().equals(connect_string)) {
	    if (fancyConnect == null) {
		fancyConnect = new FancyConnectInterface(fancyOptions);
	    } else {
		fancyConnect.show();
	    }
	}
    }

    /**
     * o must be non-null, since its toString() becomes the message.
     */
    public void error(Object o) {
	new FancyError(fancyOptions, 
		       o.toString(), 
		       fancyOptions.getColorScheme("default"));
    }

    // WindowListener
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {
	handleQuit();
    }
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    // SystemEventHandler
    public void handleQuit() {
	// Only the tracker and bookmark windows are closed here. Location and size are read before
	// exit so the next start can restore them.
	if (fancyTracker != null) fancyTracker.close();
	if (fancyBookmarks != null) fancyBookmarks.close();

	fancyOptions.setWindowLocation("Main", f.getLocation());
	fancyOptions.setWindowDimension("Main", f.getSize());
	// A failure to write the options is printed, and the program still exits.
	try {
	    fancyOptions.store(new File("Options"));
	} catch (IOException ex) {
	    System.out.println("Exception writing Options: " + ex);
	}

	DebuggerOutput.newClue("SYSEV", "handleQuit");
	DebuggerOutput.clue("SYSEV", "called");
	System.exit(0);
    }

    /**
     * Open, print and about events are only logged.
     */
    public void handleOpenDocument(File f) {
	DebuggerOutput.newClue("SYSEV", "handleOpenDocument: " + f);
	DebuggerOutput.clue("SYSEV", "called");
    }

    public void handlePrintDocument(File f) {
	DebuggerOutput.newClue("SYSEV", "handlePrintDocument" + f);
	DebuggerOutput.clue("SYSEV", "called");
    }

    public void handleAbout() {
	DebuggerOutput.newClue("SYSEV", "handleAbout");
	DebuggerOutput.clue("SYSEV", "called");
    }
}
