/*
 * Holds a header's wrapper view together with the HeaderFooterAdapter that built it, kept in a
 * final field.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderContainerViewHolder extends RecyclerView.ViewHolder {

    final HeaderFooterAdapter adapter;

    HeaderContainerViewHolder(HeaderFooterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
