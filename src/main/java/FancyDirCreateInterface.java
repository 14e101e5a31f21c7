/*
 * Asks for a folder name in a small window centred on screen. On Create it sends a
 * directory-create request for relative_path joined to the name by a colon, then disposes the
 * window. Cancel disposes the window without sending anything. A failure while sending is printed
 * and passed to the machine interface's error handler. update re-colours the name field from the
 * current scheme, and show brings the window back to the front.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import wasbeer.hotline.HLEventAdapter;

/*
 * Simple folder name input
 *
 */

public class FancyDirCreateInterface extends HLEventAdapter implements ActionListener, WindowListener
{

	TextField dirname;
	Button create, cancel;

	Machine fancyMachine;
	Frame f;

	/**
	 * The parent folder; for example "Uploads" with the name "new" gives the request path
	 * "Uploads:new".
	 */
	String relative_path;

	public FancyDirCreateInterface(Machine machine, String path)
	{

		this.fancyMachine = machine;
		this.relative_path = path;

		f = new Frame("Create directory");
		f.setResizable(false);
		f.setBackground(fancyMachine.getSchemeColor("background"));
		f.setForeground(fancyMachine.getSchemeColor("foreground"));

    GridBagLayout gbl = new GridBagLayout();
		f.setLayout(gbl);

		dirname = new TextField("", 50);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0; gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // The weights and BOTH fill let the field take any extra space; the button row below reuses
    // the constraints with NONE, so it keeps its natural size.
    gbc.fill = GridBagConstraints.BOTH;
		f.add(dirname, gbc);

		Panel p = new Panel();
		create = new Button("Create");
		create.addActionListener(this);
		p.add(create);

		cancel = new Button("Cancel");
		cancel.addActionListener(this);
		p.add(cancel);

    gbc.gridx = 0; gbc.gridy = 1; 
    gbc.fill = GridBagConstraints.NONE;
		f.add(p, gbc);

		f.pack();

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension w = f.getSize();
    // Centres the window, e.g. a 400x80 window on a 1920x1080 screen lands at (760, 500).
    f.setLocation((d.width / 2) - (w.width / 2), (d.height / 2) - (w.height / 2));

		f.addWindowListener(this);
		f.show();

	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getActionCommand().equals("Create"))
			{
				// The window closes only after the request returns; if it throws, the window stays
				// open and the error is shown.
				fancyMachine.getHLC().sendDirectoryCreate(relative_path + ":" + dirname.getText());
				f.setVisible(false);
				f.dispose();
			}
			else
			{
				f.setVisible(false);
				f.dispose();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			fancyMachine.getInterface().error(ex);
		}
	}

	public void update()
	{
		dirname.setBackground(fancyMachine.getSchemeColor("background"));
		dirname.setForeground(fancyMachine.getSchemeColor("foreground"));
		f.repaint();
	}

	public void show()
	{
		f.show();
		f.toFront();
	}

	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e)
	{
		// Only hides the window, unlike the buttons, so show can bring it back.
		e.getWindow().setVisible(false);
	}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}

}
