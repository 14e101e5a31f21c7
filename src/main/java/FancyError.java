/*
 * Shows an error text in its own window, coloured by the scheme when one is given, and plays the
 * "error" audio clip. The window opens at the location and size stored in Options under "Error",
 * or centred on screen when none is stored. When the window is closed, its location and size are
 * saved back only if it was moved.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class FancyError implements WindowListener
{
	Options fancyOptions;
	Point oldLocation;

	Frame f;

	public FancyError(Options opt, String err, ColorScheme scheme)
	{
		fancyOptions = opt;

		f = new Frame("Error");
		if (scheme != null)
		{
			f.setBackground(scheme.getSchemeColor("background"));
			f.setForeground(scheme.getSchemeColor("foreground"));
		}

		f.add(new TextArea(err, 10, 30, TextArea.SCROLLBARS_VERTICAL_ONLY));

		f.pack();

		Point p = fancyOptions.getWindowLocation("Error");
		if (p == null)
		{
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension w = f.getSize();
			f.setLocation(d.width / 2 - w.width / 2, d.height / 2 - w.height / 2);
		}
		else
		{
			f.setLocation(p);
			// The stored size is applied only together with a stored location.
			f.setSize(fancyOptions.getWindowDimension("Error"));
		}

		// Kept so that windowClosing can tell whether the user moved the window.
		oldLocation = f.getLocation();

		f.addWindowListener(this);
		f.show();

		if (fancyOptions != null)
			fancyOptions.playAudioClip("error");
	}

	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e)
	{
		Point p = f.getLocation();
		// A window that was resized but not moved saves nothing.
		if ((oldLocation.x != p.x) || (oldLocation.y != p.y))
		{
			fancyOptions.setWindowLocation("Error", f.getLocation());
			fancyOptions.setWindowDimension("Error", f.getSize());
		}

		f.dispose();
	}

	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
}
