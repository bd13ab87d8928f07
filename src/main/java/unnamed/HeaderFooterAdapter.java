/*
 * Serves a RecyclerView list whose first positions are header view holders supplied ready-made,
 * followed by data items of type T. Positions below headers.size() are headers, and a position p
 * at or above it maps to item index p - headers.size(); the mutators convert between the two
 * before calling the matching notify method. Subclasses supply the data view type and create and
 * bind data holders. onBindViewHolder tags each data row's view with its item and routes its
 * clicks through onClick to the registered listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private OnItemClickListener<T> onItemClickListener;
    /**
     * Header holders are built by the caller; onCreateViewHolder moves their itemViews into
     * wrapper layouts.
     */
    private final List<RecyclerView.ViewHolder> headers = new ArrayList<>();
    private List<T> items = new ArrayList<>();

    /**
     * Refills the adapter's own list, so later changes to the passed list are not seen; null or
     * empty leaves no items.
     */
    public void setData(List<T> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public final int getItemCount() {
        return headers.size() + items.size();
    }

    public void addHeader(RecyclerView.ViewHolder holder) {
        headers.add(holder);
        // Notifies at headers.size() - 1 after adding, which is the new header's position.
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeader(RecyclerView.ViewHolder holder) {
        // A header's index in the list equals its adapter position, because headers occupy the
        // front.
        int index = headers.indexOf(holder);
        if (index >= 0) {
            headers.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeItem(T item) {
        // An absent item gives indexOf -1, so the position becomes headers.size() - 1 and the
        // index itself is checked as well.
        int position = headers.size() + indexOfItem(item);
        if (indexOfItem(item) >= 0 && position < getItemCount()) {
            items.remove(item);
            notifyItemRemoved(position);
        }
    }

    public void removeItemAt(int index) {
        // Here index is an adapter position, not an item index; e.g. with 2 headers, position 5
        // removes items[3].
        if (index - headers.size() < items.size()) {
            items.remove(index - headers.size());
            notifyItemRemoved(index);
        }
    }

    /**
     * Unlike removeItemAt, index is an item index; the notification adds headers.size() to turn it
     * into a position.
     */
    public void setItem(int index, T data) {
        if (items != null && items.size() > index) {
            items.remove(index);
            items.add(index,data);
            notifyItemChanged(headers.size() + index);
        }
    }

    public void refreshItem(T item) {
        if (indexOfItem(item) >= 0) {
            notifyItemChanged(headers.size() + indexOfItem(item));
        }
    }

    public void insertItem(int index, T item) {
        if (item != null && index <= items.size()) {
            items.add(index,item);
            notifyItemInserted(headers.size() + index);
        }
    }

    public void addItem(T item) {
        if (item != null) {
            items.add(item);
            notifyItemInserted(headers.size() + indexOfItem(item));
        }
    }

    /**
     * Lookup uses equals, so duplicates resolve to the first match.
     */
    public int indexOfItem(T item) {
        return items.indexOf(item);
    }

    /**
     * Returns null when position is past the last header.
     */
    public RecyclerView.ViewHolder getHeader(int position) {
        if (headers != null && headers.size() > position) {
            return headers.get(position);
        }
        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 marks header rows; if getDataViewType also returned 0, data rows would be built
        // as headers.
        return position < headers.size() ? 0 : getDataViewType();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (0 == viewType) {
            // only the first header is wrapped; the loop returns on its first pass
            for (RecyclerView.ViewHolder holder : headers) {
                FrameLayout flHeader = new FrameLayout(parent.getContext());
                // A view can have only one parent, so the header view leaves any earlier wrapper
                // before joining the new one.
                if (holder.itemView.getParent() != null) {
                    ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                }
                flHeader.addView(holder.itemView);
                return new HeaderContainerViewHolder(this, flHeader);
            }
        }
        // Reached for data types, and also for type 0 when the header list is empty.
        return createDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header positions bind nothing, since the header's view is already inside its wrapper.
        if (position >= headers.size() && position - headers.size() < items.size()) {
            bindDataViewHolder(holder, items.get(position - headers.size()),
                    position - headers.size());
            // The tag carries the item, so onClick can pass it to the listener without looking up
            // a position.
            holder.itemView.setTag(items.get(position - headers.size()));
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Unchecked cast; onBindViewHolder set this tag to an item of type T.
            T data = (T) v.getTag();
            onItemClickListener.onItemClick(v, data);
        }
    }


    protected abstract int getDataViewType();

    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    /**
     * position is the item index, with headers already subtracted.
     */
    public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, T data, int position);

    public interface OnItemClickListener<T> {
        void onItemClick(View convertView, T data);
    }
}
