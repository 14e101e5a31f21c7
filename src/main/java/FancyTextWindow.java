/*
 * Shows a given text read-only in a centred frame titled with the server name. The close box
 * disposes the frame through close(), the same call its owner can make, so the window is not
 * reused once closed.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * A window showing a text from the server, such as its agreement.
 */
public class FancyTextWindow implements WindowListener {
    Frame f;

    public FancyTextWindow(Machine machine, String title, String text) {
	f = new Frame(title + " (" + machine.getServerName() + ")");
	f.setBackground(machine.getSchemeColor("background"));
	f.setForeground(machine.getSchemeColor("foreground"));

	// Twenty rows by sixty columns set the packed size; with no horizontal scrollbar AWT wraps
	// long lines instead.
	TextArea t = new TextArea(text, 20, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
	t.setEditable(false);
	f.add(t);

	f.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = f.getSize();
	f.setLocation(screen.width/2 - size.width/2, screen.height/2 - size.height/2);
	f.addWindowListener(this);
	f.show();
    }

    public void close() {
	f.dispose();
    }

    // WindowListener
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) { close(); }
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
}
