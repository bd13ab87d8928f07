/*
 * Plain view holder that also keeps a reference to its PullToZoomRecyclerView and adds no
 * behaviour of its own.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvelio.widgets.pulltozoom.PullToZoomRecyclerView;

public class PullToZoomViewHolder extends RecyclerView.ViewHolder {

    final PullToZoomRecyclerView pullZoomView;

    public PullToZoomViewHolder(PullToZoomRecyclerView pullZoomView, View itemView) {
        super(itemView);
        this.pullZoomView = pullZoomView;
    }
}
