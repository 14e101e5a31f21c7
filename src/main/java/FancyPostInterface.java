/*
 * Opens a centred frame with a text area and a Post button for one machine's server. Post hands
 * the whole text to the connection's postNews. On success the text is cleared and the frame hidden
 * so show() can reuse it for the next post. An IOException is reported through the machine's
 * interface and leaves the draft and the window as they are, so the user can try again.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

/**
 * Window for writing a news post; Post sends it to the server.
 */
public class FancyPostInterface implements ActionListener, WindowListener {
    Machine fancyMachine;
    Frame f;
    TextArea text;

    public FancyPostInterface(Machine machine) {
	fancyMachine = machine;

	f = new Frame("Post news (" + fancyMachine.getServerName() + ")");
	f.setBackground(fancyMachine.getSchemeColor("background"));
	f.setForeground(fancyMachine.getSchemeColor("foreground"));
	f.setLayout(new BorderLayout());

	text = new TextArea("", 10, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
	f.add(text, "Center");

	Panel p = new Panel();
	p.setLayout(new FlowLayout(FlowLayout.RIGHT));
	Button post = new Button("Post");
	post.addActionListener(this);
	p.add(post);
	f.add(p, "South");

	f.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = f.getSize();
	f.setLocation(screen.width/2 - size.width/2, screen.height/2 - size.height/2);
	f.addWindowListener(this);
	f.show();
    }

    /**
     * Sends the text as news, then empties and hides the window for the next post.
     */
    public void actionPerformed(ActionEvent e) {
	try {
	    // The text is sent as typed; an empty post is not filtered out here.
	    fancyMachine.getHLC().postNews(text.getText());
	    // Clearing and hiding happen only after postNews returns, which is what keeps the draft
	    // when it throws.
	    text.setText("");
	    f.setVisible(false);
	} catch (IOException ex) {
	    fancyMachine.getInterface().error(ex);
	}
    }

    public void show() {
	f.show();
    }

    // WindowListener
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    /**
     * Hides rather than disposes, so a draft survives closing and show() restores it.
     */
    public void windowClosing(WindowEvent e) { e.getWindow().setVisible(false); }
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
}
