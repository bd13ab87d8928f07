/*
 * Serializable entry of six long values and a User; value1 to value4 can be set but have no
 * getters in this class, while value5, value6 and user can be read back.
 */
package unnamed;

import java.io.Serializable;

public class UserActivity implements Serializable {

	private long value1;
	private long value2;
	private long value3;
	private long value4;
	private long value5;
	private long value6;
	private User user;

	public void setValue1(long value1) {
		this.value1 = value1;
	}

	public void setValue2(long value2) {
		this.value2 = value2;
	}

	public void setValue3(long value3) {
		this.value3 = value3;
	}

	public void setValue4(long value4) {
		this.value4 = value4;
	}

	public long getValue5() {
		return value5;
	}

	public void setValue5(long value5) {
		this.value5 = value5;
	}

	public long getValue6() {
		return value6;
	}

	public void setValue6(long value6) {
		this.value6 = value6;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
