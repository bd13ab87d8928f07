package unnamed;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers the IM elements a live room receives until its handler drains them. The IM thread adds,
 * the handler takes the ready batch and later gives the copies back for reuse.
 */
public class TimElemPool {
    private final List<PooledElem> ready = new ArrayList<PooledElem>();
    private final List<PooledElem> free = new ArrayList<PooledElem>();

    /**
     * A copy of one element: its type, its group-system subtype and its bytes.
     */
    public static class PooledElem {
        public TIMElemType type;
        public TIMGroupSystemElemType subtype;
        public byte[] data;
    }

    public synchronized void addElem(TIMElem elem) {
        if (elem == null) {
            return;
        }
        // Reuses the last freed copy, or makes a new one when none is free.
        PooledElem pooled = free.isEmpty() ? new PooledElem() : free.remove(free.size() - 1);
        pooled.type = elem.getType();
        // Every field is set, so nothing from a reused copy remains.
        pooled.subtype = null;
        pooled.data = null;
        if (elem instanceof TIMCustomElem) {
            pooled.data = ((TIMCustomElem) elem).getData();
        } else if (elem instanceof TIMGroupSystemElem) {
            pooled.subtype = ((TIMGroupSystemElem) elem).getSubtype();
            pooled.data = ((TIMGroupSystemElem) elem).getUserData();
        }
        ready.add(pooled);
    }

    public synchronized boolean isEmpty() {
        return ready.isEmpty();
    }

    /**
     * The elements added since the last call, or null when there are none.
     */
    public synchronized List<PooledElem> takeReady() {
        if (ready.isEmpty()) {
            return null;
        }
        // The batch is a copy, so the handler reads it without the lock while the IM thread keeps
        // adding.
        List<PooledElem> batch = new ArrayList<PooledElem>(ready);
        ready.clear();
        return batch;
    }

    public synchronized void recycleAll(List<PooledElem> elems) {
        if (elems == null) {
            return;
        }
        for (PooledElem elem : elems) {
            // Drops byte references, so freed copies do not keep message data; callers must not
            // use them after this.
            elem.data = null;
            elem.subtype = null;
            free.add(elem);
        }
    }
}
