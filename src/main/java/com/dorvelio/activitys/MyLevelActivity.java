/*
 * Shows the user's level and jewel balance in a pull-to-zoom header above one adapter, which
 * either shows a four-column backpack grid or a two-column store grid depending on the checked
 * radio tab. loadData sends a user request plus the request for the checked tab, and onSuc sorts
 * each answer by its data type into showTab or updateLevelInfo. Item clicks open a prop or goods
 * dialog, and its callbacks change item counts, the jewel balance and the cached backpackData
 * list, then patch the adapter in place. usedIds marks items to flag as new, and needsRefresh
 * forces a backpack reload after a purchase or a store visit.
 */
package com.dorvelio.activitys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.ZebraProgressView;
import com.dorvelio.widgets.pulltozoom.PullToZoomBase;
import com.dorvelio.widgets.pulltozoom.PullToZoomRecyclerView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppHelper;
import unnamed.BackpackAdapter;
import unnamed.BagItem;
import unnamed.BagListRequest;
import unnamed.CustomAlertDialog;
import unnamed.DelPropsRequest;
import unnamed.GetUserRequest;
import unnamed.GroupInfo;
import unnamed.GoodsInfoDialog;
import unnamed.HeaderFooterAdapter;
import unnamed.PropInfoDialog;
import unnamed.LevelHelper;
import unnamed.ListResult;
import unnamed.Logger;
import unnamed.MyLevelCancelListener;
import unnamed.MyLevelCheckDialogListener;
import unnamed.MyLevelCloseListener;
import unnamed.MyLevelConfirmListener;
import unnamed.MyLevelDismissListener;
import unnamed.MyLevelHeaderSpanLookup;
import unnamed.MyLevelItemSpanLookup;
import unnamed.MyLevelJewelChargeListener;
import unnamed.MyLevelReloadRunnable;
import unnamed.MyLevelScrollListener;
import unnamed.Notice;
import unnamed.PropsListRequest;
import unnamed.ResultCallback;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserSession;

public class MyLevelActivity extends SwipeBackActivity implements ResultCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, GoodsInfoDialog.ResultListener,
        PropInfoDialog.PropActionListener, HeaderFooterAdapter.OnItemClickListener,
        ZebraProgressView.OnAnimationChangeListener, PullToZoomBase.OnPullZoomListener {
    /**
     * The class hash is masked to its low 16 bits, so the code always falls in 0..65535.
     */
    public static final int requestCode = MyLevelActivity.class.hashCode() & 0xFFFF;
    private TitleView titleView;
    private BackpackAdapter adapter;
    private GridLayoutManager fourColumnLayoutManager;
    private GridLayoutManager twoColumnLayoutManager;
    private FrameLayout headerView;
    private PullToZoomRecyclerView recyclerView;
    private TextView levelText;
    private TextView jewelText;
    /**
     * Starts from the "jewel" extra and changes after a recharge, a jewel reward or a purchase;
     * each change except the recharge is returned to the caller through setResult.
     */
    public long jewelCount;
    private RadioButton goodsTab;
    private RadioButton storeTab;
    private ImageView levelLogo;
    private TextView levelHintText;
    private ZebraProgressView zebraProgress;
    private TextView progressRateText;
    private Button chargeButton;
    /**
     * Null until the first backpack answer arrives; removeItem and onLotteryResult edit it in
     * place, so returning to the goods tab can redraw from it without a request.
     */
    private ListResult backpackData;
    /**
     * Null means the store tab fetches again on its next selection.
     */
    private List<GroupInfo> goodsList;
    /**
     * Blocks overlapping loadData calls; cleared by the first success or error that arrives.
     */
    private boolean loading;
    private BagItem selectedItem;
    /**
     * Set after a purchase or after leaving the backpack with new-item flags, so the next
     * goods-tab selection requests the bag list again.
     */
    private boolean needsRefresh;
    /**
     * Ids of bought or won items; buildItemList flags matching bag items as new.
     */
    private ArrayList<Long> usedIds = new ArrayList<Long>();
    private RadioGroup tabGroup;
    private RecyclerView.OnScrollListener scrollListener = new MyLevelScrollListener(this);
    /**
     * Last pull factor computed by onPullZoomScale, read on release.
     */
    float scale;

    /**
     * These static accessors and setters give code holding a reference to the activity access to
     * its private fields.
     */
    public static TitleView getTitleView(MyLevelActivity activity) {
        return activity.titleView;
    }

    public static BackpackAdapter getAdapter(MyLevelActivity activity) {
        return activity.adapter;
    }

    public static FrameLayout getHeaderView(MyLevelActivity activity) {
        return activity.headerView;
    }

    public static RadioButton getGoodsTab(MyLevelActivity activity) {
        return activity.goodsTab;
    }

    public static void setSelectedItem(MyLevelActivity activity, BagItem item) {
        activity.selectedItem = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setBackgroundAlpha(0);
        titleView.setLeftBtnClick(this);
        // Falls back to 0 when the starter sent no balance.
        jewelCount = getIntent().getLongExtra("jewel", 0);
        recyclerView = (PullToZoomRecyclerView) findViewById(R.id.recycler_view);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the list as parent but not attached, so its layout params resolve; the
        // list receives it later through setHeaderView.
        headerView = (FrameLayout) inflater.inflate(R.layout.layout_my_level_head, recyclerView, false);
        levelLogo = (ImageView) headerView.findViewById(R.id.level_logo);
        progressRateText = (TextView) headerView.findViewById(R.id.progress_rate);
        levelText = (TextView) headerView.findViewById(R.id.tv_level);
        levelHintText = (TextView) headerView.findViewById(R.id.level_hint);
        jewelText = (TextView) findViewById(R.id.my_jewel);
        jewelText.setText(getString(R.string.my_jewel_count, jewelCount));
        chargeButton = (Button) findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
        tabGroup = (RadioGroup) headerView.findViewById(R.id.rg_tab);

        goodsTab = (RadioButton) headerView.findViewById(R.id.rb_tag_goods);
        // It is checked before its listener is attached, so no request fires from onCheckedChanged
        // here.
        goodsTab.setChecked(true);
        goodsTab.setOnCheckedChangeListener(this);
        storeTab = (RadioButton) headerView.findViewById(R.id.rb_tag_store);
        storeTab.setOnCheckedChangeListener(this);
        zebraProgress = (ZebraProgressView) headerView.findViewById(R.id.zebra_view);
        zebraProgress.setOnAnimationChangeListener(this);
        zebraProgress.post(new MyLevelReloadRunnable(this));
        recyclerView.setHeaderView(headerView);
        recyclerView.setParallax(false);
        recyclerView.setOnPullZoomListener(this);
        RecyclerView listView = recyclerView.getRecyclerView();
        listView.addOnScrollListener(scrollListener);
        adapter = new BackpackAdapter();
        // The backpack grid is installed now; the two-column grid below is built once and
        // installed only by showTab(1).
        fourColumnLayoutManager = new GridLayoutManager(MyLevelActivity.this, 4);
        fourColumnLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fourColumnLayoutManager.setSpanSizeLookup(new MyLevelHeaderSpanLookup(MyLevelActivity.this));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapterAndLayoutManager(adapter, fourColumnLayoutManager);

        twoColumnLayoutManager = new GridLayoutManager(MyLevelActivity.this, 2);
        twoColumnLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        twoColumnLayoutManager.setSpanSizeLookup(new MyLevelItemSpanLookup(MyLevelActivity.this));
    }

    @Override
    public void onPullZoomScale(int scale) {
        // With L = AppHelper.dpToPx(228), the factor is pull/L + 1, so a pull of L/2 gives 1.5.
        // The header is only rescaled while 0 < pull < L, which caps its growth just under 2x,
        // while this.scale still records larger values.
        int radius = 228;
        final float startScale = (float) Math.abs(scale) / (float) AppHelper.dpToPx(radius) + 1;
        this.scale = startScale;

        if (Math.abs(scale) > 0 && Math.abs(scale) < AppHelper.dpToPx(radius)) {
            int w = headerView.getMeasuredWidth() / 2;
            final View contentView = headerView.findViewById(R.id.rl_header);
            // A pivot at the top centre makes the header grow downward and evenly to both sides.
            contentView.setPivotX(w);
            contentView.setPivotY(0);
            contentView.setScaleX(startScale);
            contentView.setScaleY(startScale);
        }

    }

    @Override
    public void onPullZoomRelease() {
        Logger.debug("scale " + scale);
        // Animates back from the recorded factor to 1 over 100 ms.
        if (scale > 1) {

            int w = headerView.getMeasuredWidth() / 2;
            final View contentView = headerView.findViewById(R.id.rl_header);
            contentView.setPivotX(w);
            contentView.setPivotY(0);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(ObjectAnimator.ofFloat(contentView, "scaleX", scale, 1));
            set.play(ObjectAnimator.ofFloat(contentView, "scaleY", scale, 1));
            set.setDuration(100);
            set.start();

        }
        // A release past 1.3, meaning a pull of more than 0.3 L, also reloads all data.
        if (scale > 1.3) {
            loadData();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_charge:
                Intent intent = new Intent(MyLevelActivity.this, JewelChargeActivity.class);
                intent.putExtra("extra_jewel_count", jewelCount);
                // The recharge screen gets the current balance, and its answer comes back through
                // onActivityResult.
                startActivityForResult(intent, JewelChargeActivity.REQUEST_CODE);
                break;
        }
    }

    /**
     * Places the percent label centred over the bar's end point, clamped to the bar. At density 2
     * the bar is 350 px and the label 64 px: stop 20 gives left 0, stop 200 gives 168, and stop
     * 360 gives 286.
     */
    private void updateProgressRate(int stop, int rate) {

        final int width = dpToPx(MyLevelActivity.this, 175);
        final int rateWidth = dpToPx(MyLevelActivity.this, 32);
        int left;
        if (stop <= rateWidth / 2) {
            left = 0;
        } else if (stop >= width) {
            left = width - rateWidth;
        } else {
            left = stop - rateWidth / 2;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressRateText.getLayoutParams();
        lp.setMargins(left, 0, 0, 0);
        progressRateText.setLayoutParams(lp);
        progressRateText.setText(rate + "%");
        progressRateText.invalidate();
    }

    /**
     * Rounds to the nearest pixel; for example, 175 dp at density 1.5 gives 262.5 + 0.5, which
     * becomes 263.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent returns before anything else, so super.onActivityResult is not reached
        // either.
        if (data == null) {
            return;
        }

        if (requestCode == JewelChargeActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Keeps the current balance if the extra is absent.
                jewelCount = data.getLongExtra("extra_jewel_count", jewelCount);
                jewelText.setText(getString(R.string.my_jewel_count, jewelCount));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both requests share this callback, and the first response of either one resets loading.
     */
    public void loadData() {
        if (!loading) {
            loading = true;
            titleView.showProgress();
            // UserSession.getUser() is dereferenced without a null check here.
            GetUserRequest.send(this, UserSession.getUser().getUid());
            if (goodsTab.isChecked()) {
                BagListRequest.request(this);
            } else {
                PropsListRequest.fetch(this);
            }
        }

    }

    @Override
    public void onProgressChanged(int stop, int rate) {
        updateProgressRate(stop, rate);
    }

    @Override
    public void onAnimationEnd(int stop, int rate) {
        updateProgressRate(stop, rate);
        progressRateText.setText(rate + "%");
    }

    @Override
    public void onErr(Object tag, String code) {
        // The tag is cast to Long; onLoadError does not use it.
        onLoadError((Long) tag, code);
    }

    @Override
    public void onSuc(Object tag, ApiResult result) {
        onLoadResult((Long) tag, result);
    }

    public void onLoadError(Long requestCode, String errCode) {
        loading = false;
        titleView.hideProgress();
        showTipDialog(R.drawable.popover_error, errCode);
    }

    /**
     * Non-null data is dispatched by its type: ListResult goes to the backpack tab, List goes to
     * the store tab, and User goes to the level header. Only the User branch hides the title
     * progress. Null data is told apart by the request tag instead.
     */
    public void onLoadResult(Long requestCode, ApiResult result) {
        loading = false;
        if (result.data != null) {
            if (result.data instanceof ListResult) {

                backpackData = (ListResult) result.data;
                showTab(0);
            } else if (result.data instanceof List) {
                goodsList = (List<GroupInfo>) result.data;
                showTab(1);
            } else if (result.data instanceof User) {
                titleView.hideProgress();
                updateLevelInfo((User) result.data);
                UserSession.saveUser((User) result.data);
            }

        } else if (requestCode == DelPropsRequest.requestId) {
            // A delete answer carries no data; selectedItem must already hold the item, or
            // discardItem fails on it.
            discardItem(selectedItem);
        } else if (requestCode == PropsListRequest.requestId) {
            // An empty store answer clears the cache, shows an empty grid and leaves the next
            // visit to fetch again.
            goodsList = null;
            showTab(1);
        }
    }

    /**
     * Tab 0 needs backpackData to be non-null. Both tabs reuse one adapter, swapping its layout
     * manager, background, item layout and data.
     */
    public void showTab(int tab) {
        if (tab == 0) {
            recyclerView.setLayoutManater(fourColumnLayoutManager);
            RecyclerView listView = recyclerView.getRecyclerView();
            listView.setBackgroundColor(Color.WHITE);
            adapter.setItemLayoutRes(R.layout.layout_backpack_prop_recycler_item);
            adapter.setData(buildItemList(backpackData.total, backpackData.items));
        } else {
            recyclerView.clearDisappearingChildren();
            recyclerView.setLayoutManater(twoColumnLayoutManager);
            RecyclerView listView = recyclerView.getRecyclerView();
            listView.setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
            adapter.setItemLayoutRes(R.layout.layout_backpack_goods_recycler_item);
            adapter.setData(goodsList);
        }
    }

    /**
     * Pads the list to total slots with blank BagItems; for example, total 12 with 5 items gives 5
     * real items plus 7 blanks. When there are more items than total, all of them are kept and
     * nothing is added.
     */
    private List buildItemList(int total, List<BagItem> itemList) {
        List list = new ArrayList(total);
        final int count = itemList == null ? 0 : itemList.size();
        if (itemList != null) {
            if (usedIds.size() > 0) {
                for (BagItem bagItem : itemList) {
                    if (usedIds.contains(bagItem.id)) {
                        bagItem.isNew = true;
                    }
                }
            }

            list.addAll(itemList);
        }

        if (total >= count) {
            for (int i = count; i < total; i++) {
                list.add(new BagItem());
            }
        }
        return list;
    }

    /**
     * The level is the score raised to at least 1. Progress is
     * getJoinTime*100/(getJoinTime+getLastActive), so 30 and 70 give 30%. The bar and hint are
     * skipped when that sum is below 1, which also avoids dividing by zero.
     */
    private void updateLevelInfo(User user) {
        if (user != null) {
            int level;
            if (user.getScore() < 1) {
                level = 1;
            } else {
                level = user.getScore();
            }
            long userScore = user.getJoinTime();
            long nextLevelScore = user.getLastActive();
            int icon = LevelHelper.getInstance().getLevelIcon(getBaseContext(), level);
            // A non-positive id from LevelHelper leaves the previous logo in place.
            if (icon > 0) {
                levelLogo.setImageResource(icon);
            }
            levelText.setText(getString(R.string.level_flag, level));
            if (userScore + nextLevelScore >= 1) {
                long rate = userScore;
                long total = userScore + nextLevelScore;
                int percent = (int) (rate * 100 / total);
                zebraProgress.setProgress(percent);
                levelHintText.setText(getString(R.string.level_hint, nextLevelScore));
            }

        }
    }

    /**
     * Only the newly checked button acts. The goods tab reuses cached data unless none exists or
     * needsRefresh is set. The store tab fetches once, then reuses goodsList. Leaving for the
     * store with pending new flags clears them and marks the backpack for reload.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            if (compoundButton == goodsTab) {
                if (backpackData == null || needsRefresh) {
                    needsRefresh = false;
                    BagListRequest.request(this);
                } else {
                    showTab(0);
                }
            } else if (compoundButton == storeTab) {
                if (goodsList == null) {
                    PropsListRequest.fetch(this);
                } else {
                    showTab(1);
                }
                if (usedIds.size() > 0) {
                    usedIds.clear();
                    needsRefresh = true;
                }
            }
        }
    }


    @Override
    public void onItemClick(View view, Object item) {
        // Blank padding slots have id 0 and are ignored on click.
        if (item instanceof BagItem && ((BagItem) item).id > 0) {
            if (usedIds.contains(((BagItem) item).id)) {
                usedIds.remove(((BagItem) item).id);
            }
            ((BagItem) item).isNew = false;
            adapter.refreshItem(item);

            PropInfoDialog dialog = new PropInfoDialog(view.getContext(), (BagItem) item);
            dialog.setListener(this);
            dialog.show();
        } else if (item instanceof GroupInfo) {
            GoodsInfoDialog dialog = new GoodsInfoDialog(this, (GroupInfo) item, jewelCount);
            dialog.setResultListener(this);
            dialog.show();
        }

    }

    /**
     * Appending a blank keeps the grid's slot count the same after a removal.
     */
    public void removeItem(BagItem item) {
        adapter.removeItem(item);
        adapter.addItem(new BagItem());
        if (backpackData != null && backpackData.items != null) {
            backpackData.items.remove(item);
        }
    }

    /**
     * Uses up one unit: the slot is removed at zero, otherwise the whole adapter is redrawn.
     */
    public void discardItem(BagItem item) {
        showMsg(String.format(Locale.getDefault(), "已将%s丢弃", item.name));
        item.count--;
        if (item.count <= 0 && adapter != null) {
            removeItem(item);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void applyJewelReward(BagItem item, Notice notice) {
        showMsg(notice.text);
        // The new balance is read from notice.createTime.
        jewelCount = notice.createTime;

        jewelText.setText(getString(R.string.my_jewel_count, jewelCount));
        Intent intent = new Intent();
        intent.putExtra("jewel", jewelCount);
        setResult(RESULT_OK, intent);
        item.count--;
        if (item.count <= 0 && adapter != null) {
            removeItem(item);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if the user, item or notice is null; otherwise it refreshes the user so the
     * level header updates.
     */
    public void consumeItem(BagItem item, Notice notice) {
        if (UserSession.getUser() == null || item == null || notice == null) {
            return;
        }
        showMsg(notice.text);
        titleView.showProgress();
        GetUserRequest.send(this, UserSession.getUser().getUid());
        item.count--;
        if (item.count <= 0 && adapter != null) {
            removeItem(item);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves inUse set on at most this item among the type-3 items in backpackData; the adapter is
     * not redrawn here.
     */
    public void clearOtherEquipped(BagItem item) {
        if (item == null || item.inUse == 0 || backpackData == null || backpackData.items == null) {
            return;
        }
        for (BagItem bagItem : backpackData.items) {
            if (bagItem.type == 3 && bagItem.inUse != 0 && bagItem.id != item.id) {
                bagItem.inUse = 0;
            }
        }
    }

    /**
     * The message lists the names of the notices that carry extra, separated by "、", with " xN"
     * when state > 0; for example, A (state 2) and B (state 0) give "获得A x2、B". A null list shows
     * a fixed text instead.
     */
    public void onLotteryResult(BagItem item, List<Notice> noticeList) {

        item.count--;
        if (item.count <= 0 && adapter != null) {
            removeItem(item);
        } else if (adapter != null) {
            adapter.refreshItem(item);
        }
        if (noticeList == null) {
            showMsg("哈哈哈,恭喜你中奖了!这里啥都没有!");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("获得");
            for (int i = 0; i < noticeList.size(); i++) {
                Notice notice = noticeList.get(i);
                if (notice.extra == null) {
                    continue;
                }
                if (sb.length() > "获得".length()) {
                    sb.append("、");
                }
                sb.append(notice.extra.name);
                if (notice.state > 0) {
                    sb.append(" x");
                    sb.append(notice.state);
                }
            }
            showMsg(sb.toString());
            for (Notice notice : noticeList) {
                if (backpackData != null && backpackData.items != null && notice.extra != null) {
                    boolean exist = false;
                    int position = 0;
                    int offset = 0;
                    // While scanning, offset counts items whose sort is higher than the prize's
                    // sort, up to a match or through the whole list. A match is replaced at its
                    // index; otherwise the prize is inserted at offset. With sorts [9,7,5,3] and a
                    // new sort of 6, offset is 2, so it goes in at index 2.
                    for (int i = position; i < backpackData.items.size(); i++) {

                        if (backpackData.items.get(i).sort > notice.extra.sort) {
                            offset++;
                        }

                        if (backpackData.items.get(i).id == notice.extra.id) {
                            position = i;
                            exist = true;
                            break;
                        }
                    }
                    // a new item goes after all items with a higher sort order
                    if (!exist) {
                        position = offset;
                    }
                    if (!usedIds.contains(notice.extra.id)) {
                        usedIds.add(notice.extra.id);
                    }
                    notice.extra.isNew = true;
                    if (exist) {
                        backpackData.items.remove(position);
                        backpackData.items.add(position, notice.extra);

                        if (adapter != null) {
                            adapter.setItem(position, notice.extra);
                        }

                    } else {
                        backpackData.items.add(position, notice.extra);
                        if (adapter != null) {
                            adapter.insertItem(position, notice.extra);
                            // The last adapter row is dropped after an insert, so the slot count
                            // stays fixed.
                            adapter.removeItemAt(adapter.getItemCount() - 1);
                        }
                    }

                }

            }
        }
    }

    @Override
    public void onPropUsed(BagItem item, ApiResult result) {
        // The item type selects the follow-up; other types do nothing. Types 1 and 2 cast
        // result.data to Notice.
        switch (item.type) {
            case 1:
                applyJewelReward(item, (Notice) result.data);
                break;
            case 2:
                consumeItem(item, (Notice) result.data);
                break;
            case 3:
                clearOtherEquipped(item);
                break;
            case 4:
                List<Notice> noticeList = null;
                if (result.data != null) {
                    noticeList = (List<Notice>) result.data;
                }
                onLotteryResult(item, noticeList);
                break;
        }
    }

    @Override
    public void onPropDiscarded(BagItem item) {
        // Asks for confirmation first; the item travels with the confirm listener.
        String message = getString(R.string.discard_hint);
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitleVisible(true);
        dialog.setMessageSize(12.0F);
        dialog.setMessageColor(Color.argb(255, 146, 146, 146));
        dialog.showMessage(message,
                new MyLevelConfirmListener(this, item),
                new MyLevelCancelListener(this)
        );
    }

    @Override
    public void onPurchased(GroupInfo groupInfo, long costJewel) {
        // Type-3 purchases skip the success toast and instead ask whether to go to the backpack.
        if (groupInfo.type != 3) {
            showMsg(String.format(Locale.getDefault(), "购买%s成功", groupInfo.name));
        }
        GetUserRequest.send(this, UserSession.getUser().getUid());
        // The balance is lowered locally by the cost, while the user request refreshes the level.
        jewelCount -= costJewel;
        jewelText.setText(getString(R.string.my_jewel_count, jewelCount));
        Intent intent = new Intent();
        intent.putExtra("jewel", jewelCount);
        setResult(RESULT_OK, intent);
        if (!usedIds.contains(groupInfo.id)) {
            usedIds.add(groupInfo.id);
        }
        // The bought id is flagged new, and the backpack reloads on its next selection.
        needsRefresh = true;
        if (groupInfo.type == 3) {
            CustomAlertDialog dialog = new CustomAlertDialog(this);
            dialog.setTitleVisible(true);
            dialog.setMessageSize(12.0F);
            dialog.setMessageColor(Color.argb(255, 146, 146, 146));
            String message = String.valueOf("恭喜获得坐骑,是否现在使用?");
            dialog.showWithButtons(message,
                    "前往背包", "稍后",
                    new MyLevelCheckDialogListener(this),
                    new MyLevelDismissListener(this)
            );
        }
    }

    @Override
    public void onFailure(int code, String error) {
        // Code 305 gets a dialog offering a recharge; any other code shows the error text.
        if (code == 305) {
            CustomAlertDialog dialog = new CustomAlertDialog(this);
            dialog.setTitleVisible(true);
            dialog.setMessageSize(12.0F);
            dialog.setMessageColor(Color.argb(255, 146, 146, 146));
            dialog.showWithButtons("哎呀!宝石不够啦!",
                    "充值", "取消",
                    new MyLevelJewelChargeListener(this),
                    new MyLevelCloseListener(this)
            );
        } else {
            showErrMsg(error);
        }


    }

}
