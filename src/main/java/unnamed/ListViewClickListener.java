/*
 * Click handler for a list's load-more bar. It switches the bar to its loading state, then calls
 * the list's load-more listener.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.GuangquanListView;

public class ListViewClickListener implements View.OnClickListener {
    final GuangquanListView listView;

    public ListViewClickListener(GuangquanListView listView){
        this.listView = listView;
    }


    @Override
    public void onClick(View v) {
        GuangquanListView.getLoadingMoreBar(listView).showLoading();
        GuangquanListView.getLoadMoreListener(listView).onLoadMore();
    }
}
