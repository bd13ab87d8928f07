/*
 * Click handler for mentions in a feed item: if the tapped view's tag is a Mention, it opens that
 * user's detail page with the feed item view's context. Any other tag is ignored.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.FeedItemView;

public class FeedItemClickListener implements View.OnClickListener {
    final FeedItemView feedItemView;

    public FeedItemClickListener(FeedItemView feedItemView) {
        this.feedItemView = feedItemView;
    }

    @Override
    public void onClick(View v) {
        final Object object = v.getTag();
        if (object instanceof Mention) {
            final Mention mention = (Mention) object;
            AppHelper.openUserDetailById(this.feedItemView.getContext(), mention.getId());
        }
    }
}
