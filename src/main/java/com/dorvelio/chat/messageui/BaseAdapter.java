/*
 * Backs an Android list adapter with a list that is created on first use, and a private lock
 * guards every change to it. Each add or insert creates the list if needed, and getCount is zero
 * until then. The flag set by addAll(list, boolean) is read back through hasMore. None of the
 * methods that change the list calls notifyDataSetChanged.
 */
package com.dorvelio.chat.messageui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    /**
     * Guards every change to data; getData, getCount and getItem read without taking it.
     */
    private final Object lock = new Object();
    protected List<T> data;
    protected boolean hasMore;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Adds the specified object at the end of the list.
     *
     * @param object The object to add at the end of the list.
     */
    public void add(T object) {
        synchronized (lock) {
            if (data == null) {
                data = new ArrayList<T>();
            }
            data.add(object);
        }
    }

    public void addAll(List<T> collection) {
        synchronized (lock) {
            if (data == null) {
                data = new ArrayList<T>();
            }
            data.addAll(collection);
        }

    }

    public void addAll(T... items) {
        synchronized (lock) {
            if (data == null) {
                data = new ArrayList<T>();
            }
            Collections.addAll(data, items);
        }
    }

    /**
     * index must lie between 0 and the current size, or ArrayList throws
     * IndexOutOfBoundsException; on a new list only 0 works.
     */
    public void insert(T object, int index) {
        synchronized (lock) {
            if (data == null) {
                data = new ArrayList<T>();
            }
            data.add(index, object);
        }
    }

    /**
     * Removes only the first equal element, and does nothing before the list exists.
     */
    public void remove(T object) {
        synchronized (lock) {
            if (data != null) {
                data.remove(object);
            }
        }
    }

    /**
     * Returns the list itself, or null if nothing has been added yet.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        synchronized (lock) {
            if (data != null) {
                data.clear();
            }
        }
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (lock) {
            if (data != null) {
                Collections.sort(data, comparator);
            }
        }
    }

    public void addAll(List<T> collection, boolean hasMore) {
        // The flag is set before the items are added, outside the lock.
        this.hasMore = hasMore;
        addAll(collection);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // Once the list exists, a position outside 0 to size-1 throws.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Indicates whether there is more data in server
     *
     * @return true if has more data in server, false if not
     */
    public boolean hasMore() {
        return hasMore;
    }
}
