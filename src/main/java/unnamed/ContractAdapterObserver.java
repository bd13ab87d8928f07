/*
 * Re-attaches the contract fragment's adapter to its list whenever the adapter's data changes, so
 * the list rebuilds all its rows from the new data.
 */
package unnamed;

import android.database.DataSetObserver;

import com.dorvelio.fragments.ContractFragment;

public class ContractAdapterObserver extends DataSetObserver {

	
	
	final ContractFragment fragment;

	public ContractAdapterObserver(ContractFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		ContractFragment.getContractList(fragment).setAdapter(
				ContractFragment.getAdapter(fragment));
	}

}
