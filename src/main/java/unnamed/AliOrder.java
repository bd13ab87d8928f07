/*
 * Holds an Alipay order's signature and order id; toString prints both, showing null when unset.
 */
package unnamed;

public class AliOrder {
	/**
	 * 支付宝支付签名
	 */
	public String sign;
	/**
	 * 订单号
	 */
	public String orderId;
	
	@Override
	public String toString() {
		return "OrderALIBean{" +
				"sign='" + sign + '\'' +
				", orderId='" + orderId + '\'' +
				'}';
	}
}
