import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import wasbeer.hotline.HLEventAdapter;
import wasbeer.hotline.HLProtocol;

/**
 * The users online. Joins and leaves are collected and the list is redrawn through a
 * DelayedUpdater; double-clicking a user opens a private message to that user.
 */
public class FancyUsersInterface extends HLEventAdapter implements LazyUpdater, ActionListener, WindowListener {
    Machine fancyMachine;
    Frame f;
    List list;
    /**
     * The users as the events left them, and the users as list shows them, in its order.
     */
    Vector users = new Vector();
    Vector shown = new Vector();
    DelayedUpdater updater;

    public FancyUsersInterface(Machine machine) {
	fancyMachine = machine;

	f = new Frame("Users (" + fancyMachine.getServerName() + ")");
	f.setBackground(fancyMachine.getSchemeColor("background"));
	f.setForeground(fancyMachine.getSchemeColor("foreground"));

	list = new List(15);
	list.setFont(new Font("Courier", Font.PLAIN, 10));
	list.addActionListener(this);
	f.add(list);

	f.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	f.setLocation(screen.width/100*80, screen.height/100*2);
	f.addWindowListener(this);
	f.show();

	updater = new DelayedUpdater(this);
	// Registered before the list is read, so no join is missed; the list then replaces any.
	fancyMachine.getHLC().addHLEventHandler(this);
	try {
	    HLProtocol.hx_userlist_hdr[] u = fancyMachine.getHLC().getUserList();
	    synchronized (users) {
		users.removeAllElements();
		for (int i = 0; i < u.length; i++) users.addElement(u[i]);
	    }
	    update("list");
	} catch (Exception ex) {
	    fancyMachine.getInterface().error(ex);
	}
    }

    int indexOf(int sock) {
	for (int i = 0; i < users.size(); i++)
	    if (((HLProtocol.hx_userlist_hdr)users.elementAt(i)).sock == sock) return i;
	return -1;
    }

    /**
     * A new user plays "userjoin"; a known one changed its nick.
     */
    public void handleUserChange(int sock, String nick) {
	HLProtocol.hx_userlist_hdr u = new HLProtocol.hx_userlist_hdr();
	u.sock = sock;
	u.nick = nick.getBytes();
	synchronized (users) {
	    int i = indexOf(sock);
	    if (i == -1) {
		users.addElement(u);
		fancyMachine.playAudio("userjoin");
	    } else {
		users.setElementAt(u, i);
	    }
	}
	updater.event("change", System.currentTimeMillis());
    }

    public void handleUserLeave(int sock, String nick) {
	synchronized (users) {
	    int i = indexOf(sock);
	    if (i != -1) users.removeElementAt(i);
	}
	fancyMachine.playAudio("userleave");
	updater.event("leave", System.currentTimeMillis());
    }

    public void update(String state) {
	synchronized (users) {
	    shown = (Vector)users.clone();
	}
	list.removeAll();
	for (int i = 0; i < shown.size(); i++)
	    list.add(new String(((HLProtocol.hx_userlist_hdr)shown.elementAt(i)).nick));
    }

    public void actionPerformed(ActionEvent e) {
	int i = list.getSelectedIndex();
	if (i != -1) {
	    HLProtocol.hx_userlist_hdr u = (HLProtocol.hx_userlist_hdr)shown.elementAt(i);
	    new FancyMessageTransmit(fancyMachine, u.sock, new String(u.nick));
	}
    }

    public void show() {
	f.show();
    }

    public void close() {
	f.dispose();
    }

    // WindowListener
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) { e.getWindow().setVisible(false); }
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
}
