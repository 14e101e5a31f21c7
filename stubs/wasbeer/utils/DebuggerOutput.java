/*
 * Stand-in for the wasbeer library's DebuggerOutput, which cannot be had: debugging lines go to
 * System.err, clue lines only for the clue names that were isolated.
 */
package wasbeer.utils;

import java.util.Hashtable;

public class DebuggerOutput {
    static Hashtable clues = new Hashtable();

    public static void isolateClues(String[] names) {
        for (int i = 0; i < names.length; i++) clues.put(names[i], names[i]);
    }

    public static void newClue(String clue, String text) {
        clue(clue, "-- " + text);
    }

    public static void clue(String clue, String text) {
        if (clues.containsKey(clue)) System.err.println("[" + clue + "] " + text);
    }

    public static void debug(String text) {
        System.err.println(text);
    }

    public static void tell(String text) {
        System.err.println(text);
    }
}
