/*
 * Keeps the gift and mount catalogs in memory, shared through one lazily created instance. Data
 * arrives two ways: register asks ResourceListRequest for it and the result comes back through
 * onSuc, while getGifts, getGift and getMount first call ensureLoaded, which parses a local file
 * and then a bundled asset while either list is empty. applyData is where both lists and both id
 * lookups are filled, and it is synchronized. The lookups return null when nothing could be
 * loaded.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.util.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftMountManager implements ResultCallback {

    private List<GiftBean> gifts;
    private List<ProductInfo> mounts;

    /**
     * Id lookups; they hold every parsed item, including those the lists leave out.
     */
    private SparseArray<GiftBean> giftsById;
    private SparseArray<ProductInfo> mountsById;
    private static GiftMountManager instance;

    public static final String resPath = Constant.GUANGQUAN_PATH + "gift_mounts_res";

    public GiftMountManager() {
        gifts = new ArrayList<>();
        mounts = new ArrayList<>();
        giftsById = new SparseArray<>();
        mountsById = new SparseArray<>();
    }

    public static GiftMountManager getInstance() {
        if (instance == null) {
            synchronized (GiftMountManager.class) {
                if (instance == null) {
                    instance = new GiftMountManager();
                }
            }
        }
        return instance;
    }

    public void preload() {
        ensureLoaded();
    }

    public void register() {
        ResourceListRequest.request(this);
    }

    public List<GiftBean> getGifts() {
        return ensureLoaded() ? gifts : null;
    }

    public GiftBean getGift(int giftId) {
        return ensureLoaded() ? giftsById.get(giftId) : null;
    }

    public ProductInfo getMount(int mountId) {
        return ensureLoaded() ? mountsById.get(mountId) : null;
    }

    public boolean isVehicle(int giftType) {
        return giftType == GiftType.villa.code
                || giftType == GiftType.ferrari.code
                || giftType == GiftType.yacht.code
                || giftType == GiftType.roadster.code
                || giftType == GiftType.holdFlower.code;
    }

    // Falls back from the local resource file to the bundled asset when nothing is loaded yet
    private boolean ensureLoaded() {
        // Both lists must be non-empty to skip loading; if either is empty the whole catalog is
        // parsed again.
        if (mounts.size() <= 0 ||
                gifts.size() <= 0) {

            boolean result = false;

            try {
                String content2 = FileUtils.readFile(new File(resPath));
                Logger.log("Local sd " + content2);
                // If reading the file throws IOException, the catch below returns false without
                // trying the asset.
                if (!TextUtils.isEmpty(content2) && parseJson(content2)) {
                    Logger.log("Local sd 解析成功");
                    return true;
                }
                String content3 = FileUtils.readStream(GuangQuanApplication.getInstance().getAssets().open("gift_mounts_res.json"));
                Logger.log("Local apk " + content3);
                if (!TextUtils.isEmpty(content3) && parseJson(content3)) {
                    Logger.log("Local Apk 解析成功");
                    return true;
                }
                Logger.log("Local Apk 解析失败");
            } catch (IOException e) {
                Logger.log("Local 解析异常");
                result = false;
                e.printStackTrace();
            }

            // Reached only on failure, so this is always false.
            return result;
        }
        return true;
    }

    /**
     * Succeeds only when the JSON holds both a mounts and a gifts array and both parse to non-null
     * lists; otherwise nothing is applied and the caller moves on to the next source.
     */
    private boolean parseJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Slot 0 holds mounts and slot 1 holds gifts, the same layout applyData expects from a
            // network result.
            Object[] rawData = new Object[2];
            if (jsonObject.has("mounts")) {
                rawData[0] = ResourceListRequest.parseMounts(jsonObject.getJSONArray("mounts"));
            }
            if (jsonObject.has("gifts")) {
                rawData[1] = ResourceListRequest.parseGifts(jsonObject.getJSONArray("gifts"));
            }
            if (rawData[0] != null && rawData[1] != null) {
                applyData(rawData);
                return true;
            } else
                return false;
        } catch (JSONException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void applyData(Object[] data) {
        List<GiftBean> g = (List<GiftBean>) data[1];
        List<ProductInfo> m = (List<ProductInfo>) data[0];

        if (g != null) {
            gifts.clear();
            for (GiftBean gift : g) {
                // Gifts with type 0 stay out of the list but are still found by getGift.
                if (gift.type != 0)
                    gifts.add(gift);
                // The id lookups are not cleared first, so entries from an earlier load remain
                // unless a new item reuses the key.
                giftsById.put(gift.giftId, gift);
            }
        }

        if (m != null) {
            mounts.clear();
            for (ProductInfo mount : m) {
                if (mount.id != 0)
                    mounts.add(mount);
                // Mounts are keyed by rank here, so getMount looks up by that value.
                mountsById.put(mount.rank, mount);
            }
        }
    }

    @Override
    public void onErr(Object id, String error) {
        handleError((Long) id, error);
    }

    @Override
    public void onSuc(Object id, ApiResult data) {
        handleSuccess((Long) id, data);
    }

    public void handleError(Long id, String error) {
        // On a failed request, falls back to the local file or bundled asset if either list is
        // still empty.
        ensureLoaded();
    }

    public void handleSuccess(Long id, ApiResult data) {
        // Expects data.data to be the two-slot array, mounts first, then gifts.
        Object[] rawData = (Object[]) data.data;
        applyData(rawData);
    }
}
