/*
 * A list view that shows loading and refreshing states and adds items.
 */
package unnamed;

public interface ListLoadingView<T> {
	void setLoading(boolean loading);
	void setRefreshing(boolean refreshing);
	void append(T item);
	void prepend(T item);
}
