/*
 * Watches the private circles adapter: on each change the same adapter is passed back to the
 * list's fast scroller update, so its section letters follow the new rows.
 */
package unnamed;

import android.database.DataSetObserver;

import com.dorvelio.fragments.PrivateGroupAllFragment;

/** Rebuilds the private circles list's index letters whenever its rows change. */
public class ContractDataObserver extends DataSetObserver {

    final PrivateGroupAllFragment fragment;

    public ContractDataObserver(PrivateGroupAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Both the list and the adapter are looked up on the fragment at each change.
        PrivateGroupAllFragment.getContractList(fragment)
                .updateFastScrollerAdapter(PrivateGroupAllFragment.getContactAdapter(fragment));
    }
}
