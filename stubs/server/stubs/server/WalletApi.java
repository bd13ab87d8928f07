// Stands in for the app's HTTP API server: wallet (balances, unpaid recharge orders, income exchange, records) and the backpack and props shop.
//
// Recharge orders are created and listed but not paid: payment belongs to Alipay/WeChat Pay,
// which are not here, so wxpay_pay_result.htm reports the order unpaid unless a test's own call
// told the server it is paid (ApiServer.orderPaid).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class WalletApi {
    static final int PLATFORM_ALIPAY = 1;
    static final int PLATFORM_WX = 2;

    private WalletApi() {
    }

    static void register(ApiServer s) {
        s.route("pay/cost/my_amount.htm", WalletApi::myAmount);
        s.route("pay/order/alipay_order_create.htm", r -> order(r, PLATFORM_ALIPAY));
        s.route("pay/order/wxpay.htm", r -> order(r, PLATFORM_WX));
        s.route("pay/order/wxpay_pay_result.htm", WalletApi::payResult);
        s.route("pay/order/personal_recharge.htm", WalletApi::rechargeList);
        s.route("pay/order/exchange.htm", WalletApi::exchange);
        s.route("pay/order/personal_draw.htm", WalletApi::drawList);
        s.route("root/tmall/propslist", WalletApi::props);
        // No request class in the tree buys a prop; this path is this server's own.
        s.route("root/bag/baglist", WalletApi::bag);
        s.route("root/bag/use_gem", r -> use(r, 1));
        s.route("root/bag/use_exp", r -> use(r, 2));
        s.route("root/bag/use_giftbox", WalletApi::useGiftBox);
        s.route("root/bag/del_props", WalletApi::delProps);
        s.route("root/bag/mount_oper", WalletApi::mountOper);
        s.route("root/bag/change_mountname", WalletApi::mountName);
    }

    private static Object myAmount(Req r) throws Exception {
        Store.User u = r.me();
        JSONObject o = new JSONObject();
        o.put("my_amount", r.store.amountJson(u));
        long level = Store.level(u.exp)[0];
        // the Me screen takes the user type from currentLevelExp and the level from remainExp
        o.put("user_exp", new JSONObject().put("level", level).put("currentLevelExp", u.userType).put("remainExp", level));
        return o;
    }

    private static Object order(Req r, int platform) throws Exception {
        Store.User u = r.me();
        String fee = r.need("payfee");
        JSONObject prices = (JSONObject) r.store.cat("recharge");
        JSONArray price = prices.optJSONArray(fee);
        if (price == null) {
            throw new ApiError(1001, "unknown recharge item " + fee);
        }
        Store.Order o = new Store.Order();
        o.id = r.store.newId();
        o.orderNum = "GQ" + System.currentTimeMillis() + o.id;
        o.uid = u.uid;
        o.payfee = fee;
        o.price = price.getDouble(0);
        o.gem = price.getLong(1);
        o.platform = platform;
        o.createTime = System.currentTimeMillis();
        r.store.orders.put(o.id, o);
        JSONObject d = new JSONObject();
        d.put("order_num", o.orderNum);
        d.put("ordernum", o.orderNum);
        if (platform == PLATFORM_ALIPAY) {
            // In this stub the payInfo string carries only the trade number, fee and subject, with
            // no partner or signature fields, unlike a real Alipay order string, which must be
            // signed for the Alipay SDK to accept it.
            d.put("payInfo", "out_trade_no=\"" + o.orderNum + "\"&total_fee=\"" + o.price + "\"&subject=\"" + o.gem + " jewels\"");
        } else {
            // In this stub the appid, partnerid and sign go out empty and the prepayid is built
            // from the order number, whereas a real WeChat Pay APP payment needs a prepay id
            // issued by WeChat and the merchant's signature, so the WeChat SDK cannot pay this
            // order.
            d.put("appid", "");
            d.put("partnerid", "");
            d.put("prepayid", "prepay_" + o.orderNum);
            d.put("noncestr", r.store.randomKey());
            d.put("timestamp", String.valueOf(o.createTime / 1000));
            d.put("package", "Sign=WXPay");
            d.put("sign", "");
        }
        return d;
    }

    private static Store.Order byNum(Req r, Store.User u) throws ApiError {
        String num = r.need("order_num");
        for (Store.Order o : r.store.orders.values()) {
            if (o.orderNum.equals(num) && o.uid == u.uid) {
                return o;
            }
        }
        throw new ApiError(404, "order not found");
    }

    /** The order stays unpaid here; the balances are sent as they are. */
    private static Object payResult(Req r) throws Exception {
        Store.User u = r.me();
        Store.Order o = byNum(r, u);
        if (o.paidTime == 0) {
            throw new ApiError(1030, "the order is not paid");
        }
        return r.store.amountJson(u);
    }

    private static Object rechargeList(Req r) throws Exception {
        Store.User u = r.me();
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : r.store.orders.descendingMap().values()) {
            if (o.uid == u.uid) {
                list.add(o);
            }
        }
        List<Store.Order> pg = Store.page(list, r, o -> o.id);
        JSONArray arr = new JSONArray();
        for (Store.Order o : pg) {
            JSONObject j = new JSONObject();
            j.put("uid", o.uid);
            j.put("order_num", o.orderNum);
            j.put("create_time", o.createTime);
            j.put("end_pay_time", o.paidTime);
            j.put("pay_amount", o.price);
            j.put("pay_platform", o.platform);
            j.put("gem", o.gem);
            j.put("status", o.paidTime == 0 ? 0 : 1);
            arr.put(j);
        }
        return Store.listData(arr, Store.lastId(pg, o -> o.id));
    }

    /** Income (halo) to jewels at the catalog's rate (the jewels the app's buttons name), balances changed. */
    private static Object exchange(Req r) throws Exception {
        Store.User u = r.me();
        String fee = r.need("payfee");
        JSONArray rate = ((JSONObject) r.store.cat("exchange")).optJSONArray(fee);
        if (rate == null) {
            throw new ApiError(1001, "unknown exchange item " + fee);
        }
        long halo = rate.getLong(0);
        long gem = rate.getLong(1);
        if (u.halo < halo) {
            throw new ApiError(1031, "not enough income: " + gem + " jewels take " + halo);
        }
        u.halo -= halo;
        u.gem += gem;
        Store.Exchange e = new Store.Exchange();
        e.id = r.store.newId();
        e.uid = u.uid;
        e.halo = halo;
        e.gem = gem;
        e.createTime = System.currentTimeMillis();
        r.store.exchanges.put(e.id, e);
        return r.store.amountJson(u);
    }

    private static Object drawList(Req r) throws Exception {
        Store.User u = r.me();
        List<Store.Exchange> list = new ArrayList<>();
        long total = 0;
        for (Store.Exchange e : r.store.exchanges.descendingMap().values()) {
            if (e.uid == u.uid) {
                list.add(e);
                total += e.halo;
            }
        }
        List<Store.Exchange> pg = Store.page(list, r, e -> e.id);
        JSONArray arr = new JSONArray();
        for (Store.Exchange e : pg) {
            JSONObject j = new JSONObject();
            j.put("account", "jewels");
            j.put("create_time", e.createTime);
            j.put("end_pay_time", e.createTime);
            j.put("draw_amount", e.gem);
            j.put("halo_num", e.halo);
            arr.put(j);
        }
        JSONObject o = Store.listData(arr, Store.lastId(pg, e -> e.id));
        o.put("exchange_total", total);
        o.put("with_draw_total", u.drawn);
        return o;
    }

    private static Object props(Req r) throws Exception {
        JSONObject o = new JSONObject();
        o.put("goodsInfo", r.store.cat("props"));
        return o;
    }

    static JSONObject prop(Req r, int propsId) throws Exception {
        JSONArray props = (JSONArray) r.store.cat("props");
        for (int i = 0; i < props.length(); i++) {
            if (props.getJSONObject(i).getInt("gqprops_id") == propsId) {
                return props.getJSONObject(i);
            }
        }
        throw new ApiError(404, "no such prop");
    }

    /** Buys one prop (pid = gqprops_id) for its (first) sale's price in jewels into the backpack (the IM relay's tp 99). */
    static Object buy(Req r) throws Exception {
        Store.User u = r.me();
        JSONObject p = prop(r, r.integer("pid", 0));
        long price = p.getJSONArray("sales").getJSONObject(0).getLong("salePrice") * Math.max(1, r.integer("num", 1));
        if (u.gem < price) {
            throw new ApiError(305, "not enough jewels");
        }
        u.gem -= price;
        u.outGem += price;
        Store.BagItem item = addToBag(r, u, p, Math.max(1, r.integer("num", 1)));
        JSONObject o = bagJson(r, item, u);
        o.put("my_amount", r.store.amountJson(u));
        return o;
    }

    /** Adds num of a catalog prop to the backpack, on the stack it already has (mounts never stack). */
    private static Store.BagItem addToBag(Req r, Store.User u, JSONObject p, int num) throws Exception {
        Store.BagItem item = null;
        for (Store.BagItem b : u.bag.values()) {
            if (b.propsId == p.getInt("gqprops_id") && b.type != 3) {
                item = b;
            }
        }
        if (item == null) {
            item = new Store.BagItem();
            item.pid = r.store.newId();
            item.propsId = p.getInt("gqprops_id");
            item.name = p.getString("propsName");
            item.type = p.getInt("type");
            u.bag.put(item.pid, item);
        }
        item.num += num;
        return item;
    }

    private static JSONObject bagJson(Req r, Store.BagItem b, Store.User u) throws Exception {
        JSONObject p = prop(r, b.propsId);
        JSONObject o = new JSONObject();
        o.put("pid", b.pid);
        o.put("num", b.num);
        o.put("propsName", b.name);
        o.put("propsType", b.type);
        o.put("propsTypeName", new String[] {"", "jewels", "exp", "mount", "gift box"}[Math.min(4, Math.max(0, b.type))]);
        o.put("sort", p.optInt("sort"));
        o.put("imageUrl", p.optString("imageName"));
        o.put("detailImageUrl", p.optString("detailImageName"));
        o.put("desc", p.optString("desc"));
        o.put("canUse", 1);
        JSONObject ext = new JSONObject();
        ext.put("isUse", b.inUse);
        ext.put("nickname", b.mountName);
        ext.put("endTime", b.type == 3 ? System.currentTimeMillis() + p.optLong("value", 30) * 24 * 3600 * 1000L : 0);
        o.put("ext", ext);
        return o;
    }

    private static Object bag(Req r) throws Exception {
        Store.User u = r.me();
        JSONArray arr = new JSONArray();
        int total = 0;
        for (Store.BagItem b : u.bag.values()) {
            arr.put(bagJson(r, b, u));
            total += b.num;
        }
        JSONObject o = new JSONObject();
        o.put("toolsTotalNum", total);
        o.put("bagInfos", arr);
        return o;
    }

    private static Store.BagItem item(Req r, Store.User u, int type) throws ApiError {
        Store.BagItem b = u.bag.get(r.lng("pid", 0));
        if (b == null || b.num <= 0) {
            throw new ApiError(404, "not in your backpack");
        }
        if (type != 0 && b.type != type) {
            throw new ApiError(1001, "this prop cannot be used this way");
        }
        return b;
    }

    private static void takeOne(Store.User u, Store.BagItem b) {
        b.num--;
        if (b.num <= 0) {
            u.bag.remove(b.pid);
        }
    }

    /** type 1 jewel pack, 2 exp card: adds its value; total = new balance, now = added. */
    private static Object use(Req r, int type) throws Exception {
        Store.User u = r.me();
        Store.BagItem b = item(r, u, type);
        long value = prop(r, b.propsId).optLong("value");
        long total;
        if (type == 1) {
            u.gem += value;
            total = u.gem;
        } else {
            u.exp += value;
            total = u.exp;
        }
        takeOne(u, b);
        JSONObject o = new JSONObject();
        o.put("pid", b.pid);
        o.put("msg", "+" + value);
        o.put("total", total);
        o.put("now", value);
        o.put("type", type);
        return o;
    }

    /**
     * A gift box opens into value props drawn at random from the catalog's others, put in the
     * backpack: info holds one entry per prop won (num won, times = boxes left, data = its stack).
     */
    private static Object useGiftBox(Req r) throws Exception {
        Store.User u = r.me();
        Store.BagItem b = item(r, u, 4);
        int n = prop(r, b.propsId).optInt("value", 1);
        takeOne(u, b);
        JSONArray props = (JSONArray) r.store.cat("props");
        List<JSONObject> prizes = new ArrayList<>();
        for (int i = 0; i < props.length(); i++) {
            if (props.getJSONObject(i).getInt("type") != 4) {
                prizes.add(props.getJSONObject(i));
            }
        }
        Map<Integer, Integer> won = new LinkedHashMap<>();
        for (int i = 0; i < n && !prizes.isEmpty(); i++) {
            int id = prizes.get(r.store.random.nextInt(prizes.size())).getInt("gqprops_id");
            won.put(id, won.containsKey(id) ? won.get(id) + 1 : 1);
        }
        JSONArray info = new JSONArray();
        for (Map.Entry<Integer, Integer> e : won.entrySet()) {
            Store.BagItem item = addToBag(r, u, prop(r, e.getKey()), e.getValue());
            JSONObject o = new JSONObject();
            o.put("num", e.getValue());
            o.put("times", b.num);
            o.put("data", bagJson(r, item, u));
            info.put(o);
        }
        JSONObject o = new JSONObject();
        o.put("info", info);
        return o;
    }

    private static Object delProps(Req r) throws Exception {
        Store.User u = r.me();
        Store.BagItem b = item(r, u, 0);
        u.bag.remove(b.pid);
        return null;
    }

    /** opertype 1 mounts (and unmounts the others), any other (the app sends 2) unmounts. */
    private static Object mountOper(Req r) throws Exception {
        Store.User u = r.me();
        Store.BagItem b = item(r, u, 3);
        boolean on = r.integer("opertype", 1) == 1;
        for (Store.BagItem x : u.bag.values()) {
            if (x.type == 3) {
                x.inUse = 0;
            }
        }
        b.inUse = on ? 1 : 0;
        JSONObject o = new JSONObject();
        o.put("isUse", b.inUse);
        return o;
    }

    private static Object mountName(Req r) throws Exception {
        Store.User u = r.me();
        Store.BagItem b = item(r, u, 3);
        String n = r.need("mountname");
        b.mountName = n;
        return null;
    }
}
