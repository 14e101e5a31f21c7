/*
 * Declares the user's settings that every window shares: window places and sizes kept under a
 * window name, nick, icon, folders, colour and log switches, sounds, and the list of live
 * machines. The settings can be written to a file with store, which may throw IOException.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;

/**
 * The user's settings, window places and sounds, shared by every window.
 */
public interface Options {
    /**
     * The window name is only a key; the tests use names such as "Main", "Bookmarks", "Tracker"
     * and "Error".
     */
    public Point getWindowLocation(String window);
    public Dimension getWindowDimension(String window);
    public void setWindowLocation(String window, Point p);
    public void setWindowDimension(String window, Dimension d);
    /**
     * @return the scheme kept under that name, or null
     */
    public ColorScheme getColorScheme(String name);
    public boolean isColorEnabled();
    public boolean isLogEnabled();
    public String getNick();
    public int getIcon();
    public String getBookmarkPath();
    public String getDownloadPath();
    public void setNick(String nick);
    public void setIcon(int icon);
    public void setColorEnabled(boolean enabled);
    public void setLogEnabled(boolean enabled);
    public void setBookmarkPath(String path);
    public void setDownloadPath(String path);
    public void playAudioClip(String name);
    public void addMachine(Machine m);
    public void removeMachine(Machine m);
    public void setInterface(Interface i);
    public void store(File f) throws IOException;
}
