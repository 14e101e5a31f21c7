/**
 * DelayedUpdater wraps around a LazyUpdater.
 * It is used by a LazyUpdater when updates are needed, but time is
 * insufficient to update becomes every change in the wrapped interface.
 * The LazyUpdater can generate change events and send them to the
 * DelayedUpdater class, which will give the interface time to handle all
 * the pending changes, and then call it's update()
 */
class DelayedUpdater implements Runnable {
    LazyUpdater lu;
    long last_updated;
    boolean notified;
    int lock;
    String state;

    /**
     * Creates a new DelayedUpdater for the given LazyUpdater
     * @param l LazyUpdater to interface to.
     */
    public DelayedUpdater(LazyUpdater l) {
        lu = l;
        // The watchdog thread starts at once and runs until interrupted.
        new Thread(this).start();
    }

    /**
     * This method is launched asynchronously when the DelayedUpdater is
     * constructured, and starts it's job as a watchdog for this particular
     * LazyUpdater
     */
    public synchronized void run() {
        while (true) {
            try {
                // wait releases the monitor, so event, lock and unlock can run meanwhile; nothing
                // here calls notify, so each pass wakes after about 750 ms.
                wait(750);
                if ((lock == 0) && (notified == true))
                    if (((System.currentTimeMillis() - last_updated) > 750)) {
                        // update runs holding this monitor, so event calls from other threads wait
                        // until it returns.
                        lu.update(state); notified = false;
                    }
            } catch (InterruptedException ie) {
                break;
            }
        }
    }

    /**
     * This method is used by the LazyUpdater to alert the DelayedUpdater
     * that it needs updating.
     */
    public synchronized void event(String s, long time) {
        // Only the latest state is kept; an earlier pending one is overwritten.
        state = s; notified = true; last_updated = time;
    }

    /**
     * This method is used by a LazyUpdater to alert the DelayedUpdater that it
     * is still busy getting it's event queue drained, and that it should not
     * be updated yet
     */
    public synchronized void lock() {
        // Each call must be paired with unlock; updates are held while the count is nonzero.
        lock ++;
    }

    /**
     * This method is used by a LazyUpdater to alert the DelayedUpdater that
     * the event queue has been drained, and it can update as soon as time has
     * passed
     */
    public synchronized void unlock() {
        lock --;
    }
}
