/*
 * One recharge order record: payer uid and User, time, diamond amount, payment status, purchased
 * FeedItem, order id and total due.
 */
package unnamed;

public class OrderItem {

    public long uid;
    /**
     * 充值时间
     */
    public long time;
    /**
     * 钻石数
     */
    public long amount;
    /**
     * 是否完成支付
     */
    public int status;

    /**
     * 充值用户
     */
    public User user;

    /**
     * 购买的商品
     */
    public FeedItem product;

    /**
     * 订单id
     */
    public long id;

    /**
     * 需要支付的总金额
     */
    public long total;
}
