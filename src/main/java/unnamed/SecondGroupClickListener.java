/*
 * Click handler for the second of three group cells in a GroupAdapter row; it reports its bound
 * group to the adapter's listener, if one is set.
 */
package unnamed;

import android.view.View;

import com.dorvelio.bean.GroupBean;

class SecondGroupClickListener implements View.OnClickListener {
    final GroupAdapter adapter;
    final GroupBean bean;

    SecondGroupClickListener(GroupAdapter adapter, GroupBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (this.bean != null && this.adapter.context != null && this.adapter.listener != null) {
            this.adapter.listener.onGroupClicked(this.bean);
        }
    }
}
