import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * The options Fancy.main reads from the file Options and FancyInterface stores there on quit, as a
 * gzipped serialized object. Connections, the interface and the clips found are not stored.
 */
public class FancyOptions implements Options, Serializable {
    String nick = "guest";
    int icon = 128;
    boolean colorEnabled = true;
    boolean logEnabled = false;
    String bookmarkPath = "Bookmarks";
    String downloadPath = "Downloads";
    Hashtable windowLocations = new Hashtable();
    Hashtable windowDimensions = new Hashtable();
    Hashtable colorSchemes = new Hashtable();

    transient Vector machines;
    transient Interface fancyInterface;
    transient Hashtable clips;

    public FancyOptions() {
	// The Main, Bookmarks and Tracker windows use these unchecked; Error has none, so it is
	// centred.
	windowLocations.put("Main", new Point(50, 50));
	windowLocations.put("Bookmarks", new Point(50, 150));
	windowDimensions.put("Bookmarks", new Dimension(300, 250));
	windowLocations.put("Tracker", new Point(400, 150));
	windowDimensions.put("Tracker", new Dimension(450, 250));
    }

    /**
     * Finds Sounds/NAME.au, or Sounds/NAME.wav, for each name; a name without a file stays silent.
     */
    public void registerAudioClips(String[] names) {
	clips = new Hashtable();
	for (int i = 0; i < names.length; i++) {
	    File f = new File("Sounds", names[i] + ".au");
	    if (!f.exists()) f = new File("Sounds", names[i] + ".wav");
	    if (f.exists()) clips.put(names[i], f);
	}
    }

    /**
     * Each play opens a line of its own, closed once it stops; without a sound device it is
     * silent.
     */
    public void playAudioClip(String name) {
	File f = clips == null ? null : (File)clips.get(name);
	if (f == null) return;
	try {
	    final Clip clip = AudioSystem.getClip();
	    clip.addLineListener(new LineListener() {
		public void update(LineEvent e) {
		    if (e.getType() == LineEvent.Type.STOP) clip.close();
		}
	    });
	    clip.open(AudioSystem.getAudioInputStream(f));
	    clip.start();
	} catch (Exception e) {
	}
    }

    public Point getWindowLocation(String window) {
	return (Point)windowLocations.get(window);
    }

    public Dimension getWindowDimension(String window) {
	return (Dimension)windowDimensions.get(window);
    }

    public void setWindowLocation(String window, Point p) {
	windowLocations.put(window, p);
    }

    public void setWindowDimension(String window, Dimension d) {
	windowDimensions.put(window, d);
    }

    public ColorScheme getColorScheme(String name) {
	return (ColorScheme)colorSchemes.get(name);
    }

    public boolean isColorEnabled() { return colorEnabled; }
    public boolean isLogEnabled() { return logEnabled; }
    public String getNick() { return nick; }
    public int getIcon() { return icon; }
    public String getBookmarkPath() { return bookmarkPath; }
    public String getDownloadPath() { return downloadPath; }

    public void setNick(String n) { nick = n; }
    public void setIcon(int i) { icon = i; }
    public void setColorEnabled(boolean enabled) { colorEnabled = enabled; }
    public void setLogEnabled(boolean enabled) { logEnabled = enabled; }
    public void setBookmarkPath(String path) { bookmarkPath = path; }
    public void setDownloadPath(String path) { downloadPath = path; }

    public void addMachine(Machine m) {
	// Transient, so it is null in options read back from the file.
	if (machines == null) machines = new Vector();
	machines.addElement(m);
    }

    public void removeMachine(Machine m) {
	if (machines != null) machines.removeElement(m);
    }

    public void setInterface(Interface i) {
	fancyInterface = i;
    }

    public void store(File f) throws IOException {
	ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(f)));
	out.writeObject(this);
	out.close();
    }
}
