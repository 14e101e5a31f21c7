/*
 * Opens a read-only news window, fills it with the text from getNews, then subscribes to the
 * connection's events so each later post is inserted at the top with a sound. Closing the window
 * only hides it, show() brings it back with its text intact, and close() disposes it.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import wasbeer.hotline.HLEventAdapter;

/**
 * The server's news, newest first. Posts that arrive while it is open are added at the top.
 */
public class FancyNewsInterface extends HLEventAdapter implements WindowListener {
    Machine fancyMachine;
    Frame f;
    TextArea news;

    public FancyNewsInterface(Machine machine) {
	fancyMachine = machine;

	f = new Frame("News (" + fancyMachine.getServerName() + ")");
	f.setBackground(fancyMachine.getSchemeColor("background"));
	f.setForeground(fancyMachine.getSchemeColor("foreground"));

	news = new TextArea("", 20, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
	news.setFont(new Font("Courier", Font.PLAIN, 10));
	news.setEditable(false);
	f.add(news);

	f.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	// Integer division runs first: a 1024-pixel width gives 1024/100*2 = 20, so the window sits
	// near the left edge and 40% of the way down.
	f.setLocation(screen.width/100*2, screen.height/100*40);
	f.addWindowListener(this);
	f.show();

	try {
	    news.setText(fancyMachine.getHLC().getNews());
	} catch (Exception ex) {
	    // A failed read leaves the area empty, but the handler below is still registered, so later
	    // posts still appear.
	    fancyMachine.getInterface().error(ex);
	}
	// Registered after the news is read, so no post shows twice.
	fancyMachine.getHLC().addHLEventHandler(this);
    }

    public void handleNewsPost(String post) {
	// Offset 0 puts the newest post first, and the two newlines separate it from the older text.
	news.insert(post + "\n\n", 0);
	fancyMachine.playAudio("receivenewspost");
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
