/*
 * Stand-in for the wasbeer library's HLException, which cannot be had: a request the server
 * refused.
 */
package wasbeer.hotline;

public class HLException extends Exception {
    public HLException(String msg) {
        super(msg);
    }
}
