/*
 * Carries a WeChat Pay order as strings: the signature, the values it is computed from (app id,
 * timestamp, package, partner id, nonce, prepay id) and the order id.
 */
package unnamed;

public class WxOrder {
	
	/**
	 * 微信支付签名
	 */
	public String sign;
	/**
	 * 微信Appid
	 */
	public String appId;
	/**
	 * sign使用的时间戳
	 */
	public String timeStamp;
	/**
	 * sign使用的固定值
	 */
	public String packageStr;
	/**
	 * sign使用的商户ID
	 */
	public String partnerId;
	/**
	 * sign使用的随机值
	 */
	public String nonceStr;
	/**
	 * sign使用的预支付订单号
	 */
	public String prepayId;
	/**
	 * 订单号
	 */
	public String orderId;
	
	/**
	 * Lists all eight fields in declaration order, with unset fields shown as null.
	 */
	@Override
	public String toString() {
		return "OrderWXBean{" +
				"sign='" + sign + '\'' +
				", appId='" + appId + '\'' +
				", timeStamp='" + timeStamp + '\'' +
				", packageStr='" + packageStr + '\'' +
				", partnerId='" + partnerId + '\'' +
				", nonceStr='" + nonceStr + '\'' +
				", prepayId='" + prepayId + '\'' +
				", orderId='" + orderId + '\'' +
				'}';
	}
}
