/**
 * A window that redraws itself through a DelayedUpdater once a burst of changes is over.
 */
public interface LazyUpdater {
    public void update(String state);
}
