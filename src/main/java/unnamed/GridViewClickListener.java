/*
 * Click handler for a grid's load-more bar. It switches the bar to its loading state, then calls
 * the grid's load-more listener.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.GuangquanGridView;

public class GridViewClickListener implements View.OnClickListener {
    final GuangquanGridView gridView;

    public GridViewClickListener(GuangquanGridView gridView){
        this.gridView = gridView;
    }


    @Override
    public void onClick(View v) {
        GuangquanGridView.getLoadingMoreBar(gridView).showLoading();
        GuangquanGridView.getLoadMoreListener(gridView).onLoadMore();
    }
}
