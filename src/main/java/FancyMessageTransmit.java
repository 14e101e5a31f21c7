/*
 * Builds a frame with a text area above Send and Cancel buttons, centres it on the screen and
 * shows it from the constructor. Send hands the text to the machine's connection as a private
 * message to the given sock, and an IOException is reported through the machine's interface.
 * Cancel, the close box and a non-blank Send all dispose the frame.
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
import java.io.IOException;

/**
 * Window for writing one private message to the user with the given sock.
 */
public class FancyMessageTransmit implements ActionListener, WindowListener {

    TextArea message;
    Button send;
    Button cancel;
    Machine fancyMachine;
    Frame f;
    /**
     * Passed unchanged to sendMessage to address the recipient.
     */
    int sock;
    String nick;

    public FancyMessageTransmit(Machine machine, int socket, String nickname) {
	sock = socket;
	nick = nickname;
	fancyMachine = machine;

	f = new Frame("Message to " + nick + " (" + fancyMachine.getServerName() + ")");
	f.setBackground(fancyMachine.getSchemeColor("background"));
	f.setForeground(fancyMachine.getSchemeColor("foreground"));
	f.setLayout(new GridBagLayout());

	message = new TextArea("", 10, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	// The same constraints object is reused for the button row, so that row keeps weights of 1 and
	// shares extra height with the text area, but fill NONE keeps the button panel at its packed
	// size.
	gbc.fill = gbc.BOTH;
	f.add(message, gbc);

	Panel buttons = new Panel();
	send = new Button("Send");
	send.addActionListener(this);
	buttons.add(send);
	cancel = new Button("Cancel");
	cancel.addActionListener(this);
	buttons.add(cancel);

	gbc.gridy = 1;
	gbc.fill = gbc.NONE;
	f.add(buttons, gbc);

	f.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = f.getSize();
	// Centres the packed frame: on a 1024x768 screen a 300x200 frame gets its corner at (362,
	// 284).
	f.setLocation(screen.width/2 - size.width/2, screen.height/2 - size.height/2);
	f.addWindowListener(this);
	f.show();
    }

    /**
     * Send sends the message unless it is blank; both buttons then close the window.
     */
    public void actionPerformed(ActionEvent e) {
	// The buttons are told apart by action command, which defaults to the label, so renaming the
	// Send button changes this test.
	if (e.getActionCommand().equals("Send")) {
	    // Returning here skips dispose, so a blank or whitespace-only message leaves the window
	    // open for more typing.
	    if (message.getText().trim().equals("")) return;
	    try {
		fancyMachine.getHLC().sendMessage(sock, message.getText());
	    } catch (IOException ex) {
		// After a failed send the error is reported and the frame is still disposed below, so the
		// typed text is lost.
		fancyMachine.getInterface().error(ex);
	    }
	}
	f.dispose();
    }

    // WindowListener
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) { f.dispose(); }
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
}
