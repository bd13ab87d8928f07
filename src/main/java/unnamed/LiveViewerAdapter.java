/*
 * Shows viewer avatars in a RecyclerView and keeps a uid-keyed map beside the ordered list, so
 * duplicates are rejected and removals can find their entry. Viewers with an avatar go to the
 * front and the list scrolls there, while viewers without one go to the end. addViewer keeps the
 * list at no more than 50 entries by dropping the last one, and addViewers has no cap. Avatar
 * clicks are passed to one listener set from outside, with the viewer as the clicked view's tag.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveViewerAdapter extends RecyclerView.Adapter {

    private RecyclerView recyclerView;
    private final LayoutInflater inflater;
    private HashMap<Long, SimpleUser> byId;
    private ArrayList<SimpleUser> items;
    private View.OnClickListener clickListener;

    public LiveViewerAdapter(Context context, ArrayList<SimpleUser> items, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        byId = new HashMap<Long, SimpleUser>();
        if( items != null ) {
            // The caller's list is used directly, so outside changes to it reach the adapter
            // without any change notification.
            this.items = items;
            if( items.size() > 0 ){
                for( SimpleUser u: items ) {
                    byId.put(u.getUid(), u);
                }
            }
        }
        else
            this.items = new ArrayList<SimpleUser>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveViewerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class LiveViewerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView avatar;

        public LiveViewerHolder(View v) {
            super(v);
            this.avatar = (SimpleDraweeView) v.findViewById(R.id.live_viewer);
            this.avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set.
            if( LiveViewerAdapter.this.clickListener != null )
                LiveViewerAdapter.this.clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener l){
        clickListener = l;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LiveViewerHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_live_viewer, parent, false);
        return new LiveViewerHolder(v);
    }

    public void bindHolder(LiveViewerHolder holder, int position) {
        SimpleUser u = items.get(position);
        holder.avatar.setImageURI(UriUtil.parseUri(u.getAvatar()));
        holder.avatar.setTag(u);
    }

    public void removeById(long id) {
        // The map and the list hold the same objects, so indexOf finds the position to remove and
        // notifyItemRemoved gets that old position.
        if (byId.containsKey(id)) {
            SimpleUser removed = byId.remove(id);
            if (removed != null) {
                int indexOf = items.indexOf(removed);
                items.remove(indexOf);
                notifyItemRemoved(indexOf);
            }
        }
    }

    public void addViewer(SimpleUser user) {

        // At 50 or more, a viewer without an avatar is turned away, because it would go to the end
        // and then be trimmed right away.
        if( items.size() >= 50 ){
            if( TextUtils.isEmpty(user.getAvatar()) )
                return;
        }

        if( !byId.containsKey(user.getUid()) ) {
            byId.put(user.getUid(), user);
            if (TextUtils.isEmpty(user.getAvatar())) {
                items.add(user);
                notifyItemInserted(items.size() - 1);
            } else {
                items.add(0,user);
                notifyItemInserted(0);
                recyclerView.smoothScrollToPosition(0);
            }
        }

        // For example, at 50 a new viewer with an avatar goes to position 0, which makes 51. The
        // viewer at position 50 is then removed from both the list and the map.
        if( items.size() > 50 ) {
            int lastIdx = items.size() - 1;
            SimpleUser removed = items.remove(lastIdx);
            byId.remove(removed.getUid());
            notifyItemRemoved(lastIdx);
        }
    }

    /**
     * 将尚未记录的用户插入列表头部
     * @param users 待追加到list的用户
     */
    public void addViewers(List<SimpleUser> users) {
        if( users == null || users.size() <= 0)
            return;
        int count = 0;
        for( SimpleUser u : users ) {
            if ( !byId.containsKey(u.getUid() ) ){
                // Each new user is inserted at 0 in turn, so a batch ends up reversed: [a, b]
                // shows b before a. The range notification then covers positions 0 to count-1.
                items.add(0, u);
                byId.put(u.getUid(), u);
                ++count;
            }
        }
        if( count > 0 ){
            notifyItemRangeInserted(0, count);
            recyclerView.smoothScrollToPosition(0);
        }
    }

}
