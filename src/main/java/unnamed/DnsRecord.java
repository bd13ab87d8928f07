/*
 * Holds one DNS lookup result parsed from a JSON response: the host, the first entry of the "ips"
 * array, the TTL and the parse time in epoch seconds. isExpired adds the TTL to that parse time
 * and compares the sum with the current second. A parse failure is logged, and fields not yet set
 * keep their defaults.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * dns 记录项
 */
class DnsRecord implements Serializable {
    private String host;
    private String ip;
    private long ttl;
    private long timestamp;

    /**
     * Fields are set in order, so a failure stops the parse partway. For example, a missing "ttl"
     * leaves ttl and timestamp at 0, and isExpired then returns true.
     */
    DnsRecord(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            host = json.getString("host");
            // A missing or empty "ips" array only nulls ip and does not stop the parse of "ttl".
            try {
                JSONArray arr = json.getJSONArray("ips");
                ip = arr.getString(0);
            } catch (Exception e) {
                ip = null;
            }
            ttl = json.getLong("ttl");
            // This is stored in seconds because isExpired adds ttl to it and compares the sum
            // against the current time in seconds.
            timestamp = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            HttpDnsLog.logException(e);
        }
    }

    String getHost() {
        return host;
    }

    String getIp() {
        return ip;
    }

    long getTtl() {
        return ttl;
    }

    long getTimestamp() {
        return timestamp;
    }

    /**
     * Example: timestamp 1000 and ttl 60 give expired only when the current second is greater than
     * 1060. At exactly 1060 the record is still valid.
     */
    boolean isExpired() {
        return getTimestamp() + getTtl() < System.currentTimeMillis() / 1000;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // The timestamp is compared too, so two parses of the same response made in different
        // seconds are not equal.
        if (obj != null && obj instanceof DnsRecord) {
            DnsRecord record = (DnsRecord) obj;
            // host and ip stay null when the response could not be parsed
            equal = (host == null ? record.host == null : host.equals(record.host))
                    && (ip == null ? record.ip == null : ip.equals(record.ip))
                    && ttl == record.ttl
                    && timestamp == record.timestamp;
        }
        return equal;
    }

    @Override
    public String toString() {
        return "host: " + host + " ip: " + ip + " ttl: " + ttl;
    }
}
