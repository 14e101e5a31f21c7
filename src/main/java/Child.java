/**
 * Implemented by windows and other parts that can be closed by their owner
 */
public interface Child {
    /**
     * Called by the owner; each implementation decides what closing means.
     */
    public void close();
}
