/*
 * Serializable holder for a connection's ip, port, public key, heartbeat and id, with a getter and
 * setter for each.
 */
package unnamed;

import java.io.Serializable;

public class AuthKeyInfo implements Serializable {

	private int port;

	private String publicKey;

	/**
	 * Defaults to 20 when never set; port and id default to 0 and publicKey to null.
	 */
	private int heartbeat = 20;
	
	private long id;
	
	/**
	 * Starts as an empty string rather than null, so readers can use it before setIp is called.
	 */
	private String ip = "";

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public int getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(int heartbeat) {
		this.heartbeat = heartbeat;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		return "ChatConfigEntity{" +
				"heartbeat=" + heartbeat +
				", port=" + port +
				", publicKey='" + publicKey + '\'' +
				", ip='" + ip + '\'' +
				", id=" + id +
				'}';
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
