/*
 * Builds a centred modal dialog over the owner frame, with a question and Yes and No buttons, but
 * does not show it. show() blocks in the modal Dialog until it is disposed, then returns the
 * answer field. actionPerformed sets that field from the button's label. Closing the window
 * disposes the dialog without touching the answer, so it stays false.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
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

/**
 * A modal question with Yes and No; show() waits for the answer.
 */
public class FancyYesNoInterface implements ActionListener, WindowListener {
    Dialog d;
    boolean answer = false;

    public FancyYesNoInterface(Machine machine, Frame owner, String title, String question) {
	// The true flag makes the dialog modal, which is what makes show() wait for an answer.
	d = new Dialog(owner, title, true);
	d.setBackground(machine.getSchemeColor("background"));
	d.setForeground(machine.getSchemeColor("foreground"));
	d.setLayout(new BorderLayout());
	d.add(new Label(question), "Center");

	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());
	Button yes = new Button("Yes");
	yes.addActionListener(this);
	buttons.add(yes);
	Button no = new Button("No");
	no.addActionListener(this);
	buttons.add(no);
	d.add(buttons, "South");

	d.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = d.getSize();
	d.setLocation(screen.width/2 - size.width/2, screen.height/2 - size.height/2);
	d.addWindowListener(this);
    }

    /**
     * @return true when Yes was pressed; No or closing the dialog give false
     */
    public boolean show() {
	// On a modal dialog this call returns only after dispose, by which time actionPerformed has
	// set the answer.
	d.show();
	return answer;
    }

    public void actionPerformed(ActionEvent e) {
	// The action command defaults to the button label, so only "Yes" gives true.
	answer = e.getActionCommand().equals("Yes");
	d.dispose();
    }

    // WindowListener
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) { d.dispose(); }
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
}
