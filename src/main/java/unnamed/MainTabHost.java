package unnamed;

/**
 * An activity with a bottom tab bar that hosts tab pages with tabs of their own; a page tells it
 * when the user picks one of its sub tabs.
 */
public interface MainTabHost {
    /**
     * No argument: the host learns only that a pick happened, not which tab.
     */
    void onSubTabSelected();
}
