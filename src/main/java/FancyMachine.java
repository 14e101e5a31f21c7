/*
 * Holds the settings and live connection for one server, decides its window colours, and turns
 * connection events into calls on the attached Interface. setInterface must run before connect()
 * or any event, since those paths call the interface without a null check. setServer must run
 * before colours are read, because only it calls readColorScheme. A successful connect adds the
 * machine to the options, and a disconnect, requested or unexpected, removes it. Task errors go to
 * a handler registered for that task id when one exists.
 */
import java.awt.Color;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import wasbeer.hotline.HLClientConnection;
import wasbeer.hotline.HLEventAdapter;
import wasbeer.hotline.HLEventHandler;
import wasbeer.utils.DebuggerOutput;

public class FancyMachine 
    extends HLEventAdapter
    implements Machine {

    Interface fancyInterface;
    Options fancyOptions;
    ColorScheme colorScheme;
    Color fgColor;
    Color bgColor;
    String server;
    String login;
    String password;
    String serverName;
    int port;
    HLClientConnection hlc;
	
    /**
     * Maps Integer task ids to the HLEventHandler that takes their errors; entries stay until
     * removeSpecialTaskHandler.
     */
    Hashtable specialTasks;

    boolean audioMute = false;
	
    public FancyMachine(Options opt) {
	fancyOptions = opt;
	fancyInterface = null;
	server = "hlserver.example";
	login = "guest";
	password = "";
	port = 5500;
	specialTasks = new Hashtable();

	DebuggerOutput.debug("FancyMachine created");
    }

    /**
     * A scheme stored for the server name wins; a missing foreground defaults to black and a
     * missing background is drawn at random. Without one, foreground is black and background is
     * white when colour is off, random otherwise. With no options at all, the random path is
     * taken.
     */
    void readColorScheme() {
	DebuggerOutput.clue("SCHEME", "fancyMachine.getColorScheme");
	if (fancyOptions != null) {
	    colorScheme = fancyOptions.getColorScheme(getServer());
	    if (colorScheme != null) {
		fgColor = colorScheme.getSchemeColor("foreground");
		if (fgColor == null) fgColor = Color.black;
		bgColor = colorScheme.getSchemeColor("background");
		if (bgColor == null) randomBGColor();
		return;
	    }
	}
	fgColor = Color.black;
	if (fancyOptions != null && !fancyOptions.isColorEnabled()) {
	    bgColor = Color.white;
	    return;
	}
	randomBGColor();
    }

    /**
     * Without a stored scheme, a new ColorScheme is built from the current colours on every call.
     */
    public ColorScheme getColorScheme() {
	if (colorScheme != null) return colorScheme;
	ColorScheme cs = new ColorScheme();
	cs.setSchemeColor("foreground", fgColor);
	cs.setSchemeColor("background", bgColor);
	return cs;
    }

    /**
     * A stored scheme is asked directly, so a colour missing from it comes back as whatever the
     * scheme returns, not the defaults readColorScheme chose. Otherwise the colour-enabled option
     * is read at call time, which needs fancyOptions to be set.
     */
    public Color getSchemeColor(String scheme) {
	if (colorScheme != null) {
	    return colorScheme.getSchemeColor(scheme);
	} else if (scheme.equals("foreground")) {
	    return fgColor;
	} else if (scheme.equals("background") && fancyOptions.isColorEnabled()) {
	    return bgColor;
	} else if(scheme.equals("background") && !fancyOptions.isColorEnabled()) {
	    return Color.white;
	} else {
	    DebuggerOutput.clue("SCHEME", "FancyMachine.getSchemeColor(): unknown scheme '" + scheme + ", returning white");
	    return Color.white;
	}
    }

    /**
     * Starts from a random 24-bit colour and brightens it while its brightness is under 0.8 and
     * its saturation under 0.5, at most 100 times. The loop stops as soon as either limit is
     * reached.
     */
    void randomBGColor() {
	int     tries = 0;
		
			
	bgColor = new Color( (int)(java.lang.Math.random() * 0xFFFFFF));
	float[] hsb = Color.RGBtoHSB(bgColor.getRed(), bgColor.getBlue(), bgColor.getGreen(), null);
		
	while(hsb[2] < 0.8 && hsb[1] < 0.5 && tries++ < 100) {
	    bgColor = bgColor.brighter(); // Make it a better background.
	    hsb = Color.RGBtoHSB(bgColor.getRed(), bgColor.getBlue(), bgColor.getGreen(), null);
	}
    }

    public void addSpecialTaskHandler(int id, HLEventHandler h) {
	specialTasks.put(new Integer(id), h);
    }

    public void removeSpecialTaskHandler(int id) {
	specialTasks.remove(new Integer(id));
    }

    public String getServerName() {
	// A display name set by setServerName wins; otherwise the host name is shown.
	if(serverName == null) {
	    return server;
	} else {
	    return serverName;
	}
    }

    public String getServer() {
	return server;
    }

    public int getPort() {
	return port;
    }

    public String getLogin() {
	return login;
    }

    public String getPassword() {
	return password;
    }

    public HLClientConnection getHLC() {
	return hlc;
    }

    public Interface getInterface() {
	return fancyInterface;
    }

    public Options getOptions() {
	return fancyOptions;
    }

    public void setServerName(String name) {
	serverName = name;
    }

    public void setServer(String name) {
	server = name;
	// Colour schemes are looked up by server, so changing the server re-reads them.
	readColorScheme();
    }

    public void setPort(int newPort) {
	port = newPort;
    }

    public void setLogin(String name) {
	login = name;
    }

    public void setPassword(String pass) {
	password = pass;
    }

    public void setInterface(Interface inter) {
	fancyInterface = inter;
    }

    public void setOptions(Options opts) {
	fancyOptions = opts;
    }
	
    /**
     * Synchronized with disconnect. The machine is registered as event handler before connect() so
     * no early event is missed. Only after connect and login succeed is it added to the options
     * and the interface told. Any failure closes the interface, and a connection already made;
     * only unknown host and refused connection get a message.
     */
    public synchronized void connect() {

	DebuggerOutput.debug("FancyMachine.connect:");
	try {
	    DebuggerOutput.debug("FancyMachine.connect: after disconnect");
	    // Nick and icon come from fancyOptions, which must be non-null at this point.
	    hlc = new HLClientConnection(server, port, login, password,
					 fancyOptions.getNick(), 
					 (short) fancyOptions.getIcon());
	    hlc.addHLEventHandler(this);
	    DebuggerOutput.clue("TASK", "HLC created");
	    hlc.connect();
	    DebuggerOutput.clue("TASK", "HLC connected");
	    hlc.login();
	    DebuggerOutput.clue("TASK", "HLC login");
	    if (fancyOptions != null) {
		fancyOptions.addMachine(this);
	    }
	    fancyInterface.connectSuccess();
	} catch (UnknownHostException e) {
	    fancyInterface.error("Could not locate the server " + getServerName());
	    fancyInterface.close();
	} catch (SocketException e) {
	    hlc.close();
	    hlc = null;
	    fancyInterface.error("The connnection to " + 
					    getServerName() + " was refused.");
	    fancyInterface.close();
	} catch (Exception e) {
	    e.printStackTrace();
	    if (hlc != null) hlc.close();
	    hlc = null;
	    fancyInterface.close();
	}
	
	DebuggerOutput.debug("FancyMachine.connect.");
    }
	
    public synchronized void disconnect() {
	try {
	    // With no connection nothing happens, so a second disconnect, or one after
	    // handleDisconnect, reports nothing.
	    if(hlc != null) {
		hlc.close();
		hlc = null;
		fancyInterface.disconnectSuccess();
		if (fancyOptions != null) {
		    fancyOptions.removeMachine(this);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    fancyInterface.error(e);
	}
    }

    public void  handleDisconnect(String msg) {
	// Cleared first, so a later disconnect() finds no connection to close and report again.
	hlc = null;
	fancyInterface.error("The connection with the server has unexpectedly closed (" +
					msg + ").");
	fancyInterface.disconnectSuccess();
	if (fancyOptions != null) {
	    fancyOptions.removeMachine(this);
	}
    }

    public void handleTaskError(int id, String err) {
	// A registered handler receives the error instead of the generic error window.
	if (specialTasks.containsKey(new Integer(id))) {
	    HLEventHandler h = (HLEventHandler) specialTasks.get(new Integer(id));
	    h.handleTaskError(id, err);
	} else {
	    fancyInterface.error(err);
	}
    }

    public void handleMessage(int sock, String nick, String message) {
	fancyInterface.gotMessage(sock, nick, message);
    }

    public void handleAgreement(String agreement) {
	fancyInterface.gotAgreement(agreement);
    }

    public synchronized void playAudio(String name) {
	// Sound plays only with options present and mute off; muteAudio sets the flag.
	if (fancyOptions != null && !audioMute) {
	    fancyOptions.playAudioClip(name);
	}
    }

    public void muteAudio(boolean mute) {
	audioMute = mute;
    }

    public String toString() {
	return  getServer() + ":" + getPort() + " [" + getLogin() + "/" + getPassword() + "]";
    }
}
