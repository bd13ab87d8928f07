/*
 * Keeps a process-wide, in-memory map from host name to DNS record, plus a set of blocked hosts,
 * and moves the map to and from persistent storage as one string. save writes each record that has
 * a non-null IP through a single object stream and Base64-encodes the bytes. load decodes that
 * string, reads records until the bytes run out and puts them back into the map. The blocked set
 * is only held in memory and is not written by save.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;

class EntryStore {

    /**
     * Built when the class loads, and its constructor fills the static collections, so they exist
     * before any caller gets the instance.
     */
    private static EntryStore instance = new EntryStore();
    private static DnsCacheStorage store = DnsCacheStorage.getInstance();
    /**
     * Concurrent collections let several threads look up, put, block and unblock without extra
     * locking.
     */
    private static ConcurrentMap<String, DnsRecord> entries;
    private static ConcurrentSkipListSet<String> blockedKeys;


    private EntryStore() {
        entries = new ConcurrentHashMap<String, DnsRecord>();
        blockedKeys = new ConcurrentSkipListSet<String>();
    }

    static EntryStore getInstance() {
        return instance;
    }

    DnsRecord getEntry(String host) {
        return entries.get(host);
    }

    void putEntry(String host, DnsRecord entry) {
        entries.put(host, entry);
    }

    /**
     * 将内存中的dns cache数据持久化到本地存储
     */
    boolean save() {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(byteOut);
            Iterator<Map.Entry<String, DnsRecord>> it = entries.entrySet().iterator();
            DnsRecord record;
            while (it.hasNext()) {
                record = it.next().getValue();
                // Records without an IP are not persisted.
                if (record.getIp() != null) {
                    so.writeObject(record);
                }
            }
            // DEFAULT flags must match the ones used when decoding in load.
            String data = Base64.encodeToString(byteOut.toByteArray(), android.util.Base64.DEFAULT);
            return store.write(data);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    boolean isBlocked(String host) {
        return blockedKeys.contains(host);
    }

    /**
     * 从持久化存储中加载dns cache数据到内存中
     */
    void load() {

        String content = store.read();
        if (content != null && content != "") {
            try {
                // The map is cleared only once a stored string has been read. If reading fails
                // partway, the map keeps the records read before the failure.
                entries.clear();
                ByteArrayInputStream byteIn = new ByteArrayInputStream(Base64.decode(content, android.util.Base64.DEFAULT));
                ObjectInputStream si = new ObjectInputStream(byteIn);
                DnsRecord record;

                long now = System.currentTimeMillis();
                // 48 hours in milliseconds, 172,800,000, which fits in an int.
                long expiredTime = 1000 * 3600 * 48;

                // Records are written back to back with no count, so the remaining bytes in the
                // array decide when to stop.
                while (byteIn.available() > 0) {
                    record = (DnsRecord) si.readObject();
                    if( now - record.getTimestamp() > expiredTime && record.getTimestamp() + record.getTtl() > now ){
                        continue;
                    }
                    entries.put(record.getHost(), record);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    void block(String host) {
        blockedKeys.add(host);
    }

    int size() {
        return entries.size();
    }

    void unblock(String host) {
        blockedKeys.remove(host);
    }

}
