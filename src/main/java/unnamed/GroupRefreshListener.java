package unnamed;

/** A circle screen asked to reload its list (pull-to-refresh shown, first page loaded again). */
public interface GroupRefreshListener {
    /**
     * Returns nothing; the implementer shows the spinner and reloads itself.
     */
    void onRefreshRequested();
}
