/*
 * Generic list adapter that holds items in a list and filters them by text prefix through
 * getFilter. Before any filter runs, add, insert, remove and clear edit the shown list directly.
 * The first filter pass copies that list into originalItems. From then on, edits go to the master
 * copy, and the shown list is whatever the last filter published. The lock guards both lists
 * between the filter's background work and callers' edits.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter implements Filterable {
	private final Object lock = new Object();
	private List<T> items;
	/**
	 * Null until the first filter pass; once set it is the master list, and items holds only the
	 * last filtered result.
	 */
	private ArrayList<T> originalItems;
	private Context context;
	private LayoutInflater inflater;
	private int layoutId;
	private int layoutRes;

	private ItemFilter filter;

	private int position = 0;

	private boolean notifyOnChange = true;

	public BaseListAdapter(Context context, int layoutResource) {
		init(context, layoutResource, 0, new ArrayList<T>());
	}

	private void init(Context context, int layoutResource, int textViewResourceId, List<T> items) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutRes = layoutResource;
		this.layoutId = layoutResource;
		this.items = items;
		// The third init argument is stored in position; the public constructor passes 0.
		this.position = textViewResourceId;
	}

	public Context getContext() {
		return context;
	}

	public void add(T item) {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.add(item);
			} else {
				items.add(item);
			}
		}
		// After filtering, an edit lands in originalItems, so it shows in the list only once the
		// filter runs again.
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> collection) {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.addAll(collection);
			} else {
				items.addAll(collection);
			}
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	public void insert(T object, int index) {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.add(index, object);
			} else {
				items.add(index, object);
			}
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	public void remove(T object) {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.remove(object);
			} else {
				items.remove(object);
			}
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	public void clear() {
		synchronized (lock) {
			if (originalItems != null) {
				originalItems.clear();
			} else {
				items.clear();
			}
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Resets notifyOnChange so later edits notify again; no shown code sets it to false.
		notifyOnChange = true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

	class ItemFilter extends Filter {
		private ItemFilter() {
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			final ArrayList<T> nlist;
			// On the first run a snapshot of the current items becomes the master copy, and later
			// runs reuse it.
			if (originalItems == null) {
				synchronized (lock) {
					originalItems = new ArrayList<T>(items);
				}
			}
			// A null or empty constraint publishes a copy of the full master list.
			if (constraint == null || constraint.length() == 0) {
				synchronized (lock) {
					nlist = new ArrayList<T>(originalItems);
				}
				results.values = nlist;
				results.count = nlist.size();
			} else {
				// Matching is case-insensitive on each item's toString: constraint "jo" matches
				// "John Doe" and "Mary Jones" but not "Bojo".
				String filterString = constraint.toString().toLowerCase();
				synchronized (lock) {
					nlist = new ArrayList<T>(originalItems);
				}
				final int count = nlist.size();
				final ArrayList<T> newValues = new ArrayList<T>();
				// An item matches when its text or any space-separated word of it starts with the constraint
				for (int i = 0; i < count; i++) {
					final T value = nlist.get(i);
					final String valueText = value.toString().toLowerCase();
					if (valueText.startsWith(filterString)) {
						newValues.add(value);
					} else {
						String items[] = valueText.split(" ");
						for (String item : items) {
							if (item.startsWith(filterString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the shown list with the filter's new list; an empty result invalidates the
			// data instead of signalling a change.
			items = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
