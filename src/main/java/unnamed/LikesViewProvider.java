/*
 * Supplies a LikesView to callers that need the widget.
 */
package unnamed;

import com.dorvelio.widgets.LikesView;

public interface LikesViewProvider {
    public LikesView getLikesView();
}
