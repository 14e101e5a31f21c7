/*
 * Pops up a window with a private message from another user and plays the "receivemsg" sound. The
 * title holds the sender's nick, the local time of arrival and the server name. Reply opens a
 * FancyMessageTransmit aimed at the same socket and nick and closes this window; OK just closes
 * it. update() re-reads the machine's colours so an open window follows a scheme change.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.util.Date;

import wasbeer.hotline.HLEventAdapter;
import wasbeer.hotline.HLProtocol;

public class FancyMessageReceive 
    extends HLEventAdapter
    implements ActionListener, WindowListener {

    TextArea message;
    Button reply;
    Button cancel;
    Machine fancyMachine;
    Frame f;
    HLProtocol hlp;
    int sock;
    String nick;
	
    public FancyMessageReceive(Machine machine, int socket, String nickname, String msg) {
	sock = socket;
	nick = nickname;
	fancyMachine = machine;
	hlp = new HLProtocol();

	f = new Frame("Message from " + nick + " [" +
		      DateFormat.getInstance().format(new Date(System.currentTimeMillis())) + "]" + 
		      " (" + fancyMachine.getServerName() + ")");
	
	f.setBackground(fancyMachine.getSchemeColor("background"));
	f.setForeground(fancyMachine.getSchemeColor("foreground"));
	GridBagLayout gbl = new GridBagLayout();
	f.setLayout(gbl);

	message = new TextArea(msg, 10, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.fill = gbc.BOTH;

	f.add(message, gbc);

	Panel buttons = new Panel();

	reply = new Button("Reply");
	reply.addActionListener(this);
	buttons.add(reply);

	cancel = new Button("OK");
	cancel.addActionListener(this);
	buttons.add(cancel);

	// gbc is reused, so the button row keeps weights of 1.0 and shares extra space with the text,
	// but fill NONE keeps the buttons at their own size.
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.fill = gbc.NONE;
	f.add(buttons, gbc);

	f.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = f.getSize();
	f.setLocation(screen.width/2 - size.width/2, screen.height/2 - size.height/2);
	f.toBack();
	f.addWindowListener(this);
	f.show();

	fancyMachine.playAudio("receivemsg");
    }
	
    public void actionPerformed(ActionEvent e) {
	if (e.getActionCommand().equals("Reply")) {
	    new FancyMessageTransmit(fancyMachine, sock, nick);
	    f.setVisible(false);
	    f.dispose();
	} else {
	    f.setVisible(false);
	    f.dispose();
	}
    }

    public void update() {
	f.setBackground(fancyMachine.getSchemeColor("background"));
	f.setForeground(fancyMachine.getSchemeColor("foreground"));
	f.repaint();
    }
	
    public void show() {
	f.show();
    }
	
    // WindowListener
    public void windowActivated(WindowEvent e) {}
	
    public void windowDeactivated(WindowEvent e) {}
	
    public void windowClosed(WindowEvent e) {}
	
    /**
     * Closing from the title bar only hides the frame, while the buttons dispose it, so show() can
     * bring it back.
     */
    public void windowClosing(WindowEvent e) {
	e.getWindow().setVisible(false);
    }
	
    public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowOpened(WindowEvent e) {}
	
}
