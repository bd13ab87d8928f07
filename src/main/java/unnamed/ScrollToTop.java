package unnamed;

/**
 * A page that can scroll its list back to the top when its tab is tapped again.
 */
public interface ScrollToTop {
    /**
     * Called when the page's tab is tapped while the page is already shown.
     */
    void scrollToTop();
}
