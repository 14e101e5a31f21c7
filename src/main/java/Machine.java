/*
 * Gives the windows of one server connection what they need from it: its address and name, colours
 * and options, the client connection, sound, disconnecting, and event handlers registered under an
 * int task id.
 */
import java.awt.Color;

import wasbeer.hotline.HLClientConnection;
import wasbeer.hotline.HLEventHandler;

/**
 * One server connection as the windows of that connection see it.
 */
public interface Machine {
    public String getServer();
    public int getPort();
    public String getServerName();
    public Color getSchemeColor(String scheme);
    public ColorScheme getColorScheme();
    public Options getOptions();
    public HLClientConnection getHLC();
    public Interface getInterface();
    public void playAudio(String name);
    public void muteAudio(boolean mute);
    public void disconnect();
    public void addSpecialTaskHandler(int id, HLEventHandler h);
    public void removeSpecialTaskHandler(int id);
}
