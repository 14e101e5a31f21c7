import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps one FancyFilesInterface per machine and folder path, so a folder that is open again is
 * brought to the front instead.
 */
public class FancyDirOpener {
    /**
     * Machine to a Hashtable of path to its FancyFilesInterface.
     */
    static Hashtable machines = new Hashtable();

    public static synchronized void open(Machine machine, String path) {
	Hashtable windows = (Hashtable)machines.get(machine);
	if (windows == null) {
	    windows = new Hashtable();
	    machines.put(machine, windows);
	}
	FancyFilesInterface ffi = (FancyFilesInterface)windows.get(path);
	if (ffi != null) {
	    ffi.toFront();
	} else {
	    windows.put(path, new FancyFilesInterface(machine, path));
	}
    }

    public static synchronized void close(Machine machine, String path) {
	Hashtable windows = (Hashtable)machines.get(machine);
	if (windows != null) windows.remove(path);
    }

    /**
     * Closes and forgets every folder window of the machine.
     */
    public static void remove(Machine machine) {
	Hashtable windows;
	synchronized (FancyDirOpener.class) {
	    windows = (Hashtable)machines.remove(machine);
	}
	if (windows != null)
	    for (Enumeration e = windows.elements(); e.hasMoreElements(); )
		((FancyFilesInterface)e.nextElement()).close();
    }
}
