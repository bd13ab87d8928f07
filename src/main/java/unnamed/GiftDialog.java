/*
 * Shows a bottom-sheet dialog for a live room in which the user picks a gift and sends it, or
 * opens items from a backpack. A gift pager and a backpack pager sit behind two radio tabs, and
 * page-indicator dots follow whichever pager is active. Sending goes out through
 * GiftSelectListener. Sending without a chosen quantity starts a three-second combo countdown.
 * Backpack contents arrive asynchronously through the ResultCallback methods onSuc/onErr, keyed by
 * request, and PropInfoDialog callbacks then use, open or discard items and change counts in
 * place.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.JewelChargeActivity;
import com.dorvelio.activitys.LivePlayerActivity;
import com.dorvelio.widgets.ProgressWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftDialog extends Dialog implements ResultCallback, DialogInterface.OnCancelListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener
        ,PropInfoDialog.PropActionListener , ProgressWheel.ProgressListener
        , TagBackpackPagerAdapter.OnTagClickListener
{

    /**
     * Receiver of send actions; doubleHit is true for combo-button taps and for sends with a
     * chosen quantity above one.
     */
    public interface GiftSelectListener{

        void onGiftSelected(GiftBean gift, boolean doubleHit);
    }
    /**
     * Adopted only once, by the first setRoomData call that passes a non-null room.
     */
    private LiveRoom roomActivity;
    private List<GiftBean> gifts;
    private GiftPagerAdapter giftAdapter;
    private ViewPager giftViewPager;
    private ViewPager backpackViewPager;
    /**
     * Backpack pager adapter; its getCount is used both as the page count for indicators and as
     * the emptiness test.
     */
    TagBackpackPagerAdapter backpackAdapter;
    RadioButton giftTab;
    private RadioButton backpackTab;
    private LinearLayout giftPanel, emptyBackpackHint;
    private LinearLayout backpackPanel;
    LinearLayout giftNumberPanel;
    RadioGroup giftIndicator;
    RadioGroup backpackIndicator;
    private TextView selectNumberBtn;
    private View sendGiftBtn;
    /**
     * Quantity chosen from the number panel; zero or negative means nothing is chosen and the
     * button label falls back to 1.
     */
    private int selectedNumber;
    private TextView jewelCountView;
    private SimpleDraweeView logoView;
    /**
     * Balance shown in jewelCountView and passed to the recharge screen.
     */
    private long jewelCount;
    /**
     * Room id combined with the user id and gift id to build each gift's orderId.
     */
    private long roomId;
    private GiftSelectListener listener;
    private ProgressWheel doubleHitProgress;
    private TextView doubleHitTimeView;
    private View doubleHitView;

    /**
     * Loading the backpack starts at once; the reply comes back through onSuc or onErr.
     */
    public GiftDialog(LivePlayerActivity context){
        super(context, R.style.Dialog);
        // Must be assigned before initViews, because createIndicatorDot builds the dots with
        // playerActivity as their context.
        playerActivity = context;
        initViews(context);
        BagListRequest.request(this);
    }

    private LivePlayerActivity playerActivity;
    /**
     * Updates the room id and jewel label on every call, but only the first call with a non-null
     * room replaces the gift list. It uses the room's own gifts if present, otherwise the global
     * list, then resets the gift indicators and shows the room's pendant logo.
     */
    public void setRoomData(long jewel,long id, final LiveRoom liveRoom){
        this.roomId = id;
        this.jewelCount = jewel;
        if(jewelCountView!=null) {
            jewelCountView.setText(String.valueOf(jewel));
        }
        if (roomActivity == null && liveRoom != null) {
            this.roomActivity = liveRoom;
            gifts = new ArrayList<>();
            if (liveRoom.gifts != null) {
                gifts.addAll(liveRoom.gifts);
            } else {
                gifts.addAll(GiftMountManager.getInstance().getGifts());
            }
            if(giftAdapter!=null) {
                giftAdapter.setGifts(gifts);
                updatePageIndicators(0);
                giftAdapter.notifyDataSetChanged();
            }
            if(logoView!=null) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setImageURI(Uri.parse(liveRoom.imgPendantUrl));
            }
        }
    }

    /**
     * Inflates the layout and sizes the window to full screen width by 260dp, pinned to the
     * bottom. It wires every click, check and page listener, then builds the two pager adapters.
     * The gift pager starts with the global gift list until setRoomData supplies room gifts.
     */
    private void initViews(Context context){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gifts, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final Point point = AppHelper.getScreenSize(context);
        lp.width = point.x;
        lp.height = AppHelper.dpToPx(260);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style);
        setOnCancelListener(this);
        jewelCountView = (TextView) view.findViewById(R.id.cur_jewel_count);
        doubleHitTimeView = (TextView) view.findViewById(R.id.double_hit_time);
        doubleHitProgress = (ProgressWheel) view.findViewById(R.id.double_hit_progress);
        doubleHitView = view.findViewById(R.id.double_hit);
        sendGiftBtn = view.findViewById(R.id.send_gift_btn);
        doubleHitView.setOnClickListener(this);
        sendGiftBtn.setOnClickListener(this);
        doubleHitProgress.setCallback(this);
        view.findViewById(R.id.gifts_info).setOnClickListener(this);
        // 礼物和背包切换tab
        giftTab = (RadioButton) view.findViewById(R.id.radio_tab_gift);
        backpackTab = (RadioButton) view.findViewById(R.id.radio_tab_backpack);
        giftTab.setOnCheckedChangeListener(this);
        backpackTab.setOnCheckedChangeListener(this);
        // Posted rather than called directly: checking the tab runs showGiftTab, which touches
        // giftPanel and other fields assigned further down in this method.
        giftTab.post(new Runnable() {
            @Override
            public void run() {
                giftTab.setChecked(true);
            }
        });
        giftPanel = (LinearLayout) view.findViewById(R.id.gift_panel);
        giftViewPager = (ViewPager) view.findViewById(R.id.gift_viewpager);
        giftIndicator = (RadioGroup) view.findViewById(R.id.gift_indicator);
        // Keeps three pages on each side alive, so flipping pages does not rebuild the gift grids.
        giftViewPager.setOffscreenPageLimit(3);

        backpackPanel = (LinearLayout) view.findViewById(R.id.backpack_panel);
        backpackViewPager = (ViewPager) view.findViewById(R.id.backpack_viewpager);
        backpackIndicator = (RadioGroup) view.findViewById(R.id.backpack_indicator);
        emptyBackpackHint = (LinearLayout)view.findViewById(R.id.empty_backpack_hint);
        // Stays hidden until the backpack tab is shown and the backpack turns out to be empty.
        emptyBackpackHint.setVisibility(View.GONE);

        giftViewPager.addOnPageChangeListener(this);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);

        giftAdapter = new GiftPagerAdapter(context, tvMessage);
        giftAdapter.setGifts(GiftMountManager.getInstance().getGifts());

        giftViewPager.setAdapter(giftAdapter);

        backpackViewPager.addOnPageChangeListener(this);
        backpackAdapter = new TagBackpackPagerAdapter(context);
        backpackViewPager.setAdapter(backpackAdapter);
        backpackAdapter.setListener(this);
        selectNumberBtn = (TextView) view.findViewById(R.id.select_number_btn);
        selectNumberBtn.setOnClickListener(this);
        giftNumberPanel = (LinearLayout) view.findViewById(R.id.gift_number_panel);
        jewelCountView.setText(String.valueOf(jewelCount));
        logoView = (SimpleDraweeView) view.findViewById(R.id.activity_logo);
        updatePageIndicators(0);
        bindNumberCheckBoxes();
    }

    public void setListener(GiftSelectListener listener){
        this.listener = listener;
    }

    /**
     * When shown, exactly one of the backpack pager or the empty hint is visible, chosen by
     * whether the adapter has items. INVISIBLE rather than GONE keeps the layout size fixed across
     * tab switches.
     */
    private void updateBackpackVisibility(boolean visible) {
        if(visible){
            if(backpackAdapter.getCount()>0) {
                emptyBackpackHint.setVisibility(View.INVISIBLE);
                backpackPanel.setVisibility(View.VISIBLE);
            }else{
                emptyBackpackHint.setVisibility(View.VISIBLE);
                backpackPanel.setVisibility(View.INVISIBLE);
            }
        } else {
            backpackPanel.setVisibility(View.INVISIBLE);
            emptyBackpackHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the dots for the gift pager when tab is 0, and for the backpack otherwise. Dots
     * appear only for two or more pages. The first dot has no left margin and the rest 5dp, so
     * three pages give margins 0, 5dp, 5dp.
     */
    private void updatePageIndicators(int tab){
        if(tab == 0) {
            int pageCount = giftAdapter.getPageCount();
            giftIndicator.removeAllViews();
            if (pageCount > 1) {
                for (int i = 0; i < pageCount; i++) {
                    RadioButton rb = createIndicatorDot(i==0 ? 0 : AppHelper.dpToPx(5));
                    giftIndicator.addView(rb);
                }
            }
            // check the first page dot once the indicators are laid out
            giftIndicator.post(new Runnable() {
                @Override
                public void run() {
                    if (giftIndicator.getChildCount() > 0) {
                        RadioButton rb = (RadioButton) giftIndicator.getChildAt(0);
                        rb.setChecked(true);
                    }
                }
            });
        }else{
            // The backpack count comes from getCount, while the gift branch above uses
            // getPageCount.
            backpackIndicator.removeAllViews();
            int pageCount = backpackAdapter.getCount();
            if (pageCount > 1) {
                for (int i = 0; i < pageCount; i++) {
                    RadioButton rb = createIndicatorDot(i==0 ? 0 : AppHelper.dpToPx(5));
                    backpackIndicator.addView(rb);
                }
            }
            // check the first page dot once the indicators are laid out
            backpackIndicator.post(new Runnable() {
                @Override
                public void run() {
                    if (backpackIndicator.getChildCount() > 0) {
                        RadioButton rb = (RadioButton)backpackIndicator.getChildAt(0);
                        rb.setChecked(true);
                    }
                }
            });
        }

    }

    /**
     * Deferred until the panel is laid out; only CheckBox children get this dialog as their
     * listener, so any other child in the panel is ignored.
     */
    private void bindNumberCheckBoxes(){
        giftNumberPanel.post(new Runnable() {
            @Override
            public void run() {
                int count = giftNumberPanel.getChildCount();
                for(int i=0;i<count;i++){
                    if(giftNumberPanel.getChildAt(i) instanceof CheckBox){
                        ((CheckBox)giftNumberPanel.getChildAt(i)).setOnCheckedChangeListener(GiftDialog.this);
                    }
                }
            }
        });
    }

    /**
     * Makes a 5dp square dot with the default radio button hidden. Its check listener is this
     * dialog, whose fallback branch in onCheckedChanged swaps the focused and plain dot drawables.
     */
    private RadioButton createIndicatorDot(int leftMargin){
        RadioButton rb = null;
        if (playerActivity != null) {
            rb = new RadioButton(playerActivity);
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setOnCheckedChangeListener(this);
            rb.setBackgroundResource(R.drawable.ic_page_indicator);
            int px = AppHelper.dpToPx(5);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(px, px);
            lp.setMargins(leftMargin, 0, 0, 0);
            rb.setLayoutParams(lp);
        }
        return rb;
    }

    /**
     * Called with true when the gift tab is checked and false when it is unchecked, so the
     * backpack side appears whenever the gift tab loses its check. The number picker always
     * closes, and the quantity button collapses entirely on the backpack side.
     */
    private void showGiftTab(boolean show){
        giftPanel.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        updateBackpackVisibility(!show);
        giftNumberPanel.setVisibility(View.INVISIBLE);
        selectNumberBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        sendGiftBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A positive number is shown highlighted. Anything else resets the label to "1" in white, e.g.
     * setSelectedNumber(ctx, -1) after a quantity box is unchecked.
     */
    private void setSelectedNumber(Context context,int number){
        this.selectedNumber = number;
        if(this.selectedNumber>0){
            selectNumberBtn.setText(String.valueOf(number));
            selectNumberBtn.setTextColor(context.getResources().getColor(R.color.color_ffea00));
        }else{
            selectNumberBtn.setText("1");
            selectNumberBtn.setTextColor(Color.WHITE);
        }
        giftNumberPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * The quantity box that is currently checked, or null; onCheckedChanged uses it to keep at
     * most one box checked.
     */
    private CheckBox selectedCheckBox;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_gift_btn:
                if(giftAdapter.getSelectedView()!=null){
                    // With no quantity chosen, the send button turns into the combo button and its
                    // countdown starts. With quantity 1 there is no combo, and the flag passed on
                    // is false. With 10, totalNum becomes 10 and the flag is true.
                    if(selectedNumber<1){
                        sendGiftBtn.setVisibility(View.INVISIBLE);
                        doubleHitView.setVisibility(View.VISIBLE);
                        doubleHitProgress.setProgress(1,true);
                    }
                    GiftBean bean = (GiftBean)giftAdapter.getSelectedView().getTag();
                    bean.totalNum = selectedNumber>1 ? selectedNumber : 1;
                    sendGift(bean, selectedNumber>1);
                    // Unchecking fires onCheckedChanged, which clears selectedCheckBox and resets
                    // the quantity to -1, so each chosen quantity is used for one send.
                    if(selectedCheckBox!=null) {
                        selectedCheckBox.setChecked(false);
                    }
                }else{
                    playerActivity.showErrMsg("未选中礼物！");
                }
                break;
            case R.id.select_number_btn:
                // Toggles the quantity picker, and stops any running combo so the normal send
                // button returns.
                giftNumberPanel.setVisibility(giftNumberPanel.getVisibility()== View.VISIBLE?View.INVISIBLE:View.VISIBLE );
                if(doubleHitView.getVisibility()==View.VISIBLE){
                    sendGiftBtn.setVisibility(View.VISIBLE);
                    doubleHitView.setVisibility(View.INVISIBLE);
                    doubleHitProgress.reset();
                }
                break;
            case R.id.double_hit:
                // Each combo tap restarts the countdown from zero and sends a single gift flagged
                // as a combo.
                if(giftAdapter!=null&&giftAdapter.getSelectedView()!=null){
                    doubleHitProgress.reset();
                    doubleHitProgress.setProgress(1,true);
                    GiftBean bean = (GiftBean)giftAdapter.getSelectedView().getTag();
                    bean.totalNum = 1;
                    sendGift(bean, true);
                }
                break;
            case R.id.gifts_info:
                if(playerActivity!=null) {
                    // Opens the recharge screen with the current balance. The result goes to the
                    // player activity, not to this dialog.
                    Intent intent = new Intent(playerActivity, JewelChargeActivity.class);
                    intent.putExtra("extra_jewel_count", jewelCount);
                    playerActivity.startActivityForResult(intent, JewelChargeActivity.REQUEST_CODE);
                }
                break;
        }

    }
    /**
     * Does nothing without a listener or a gift. Otherwise it stamps a fresh orderId from user,
     * room and gift id before handing the gift on.
     */
    private void sendGift(GiftBean gift,boolean doubleHit){
        if(gift != null && listener!=null){
            gift.orderId = GiftBean.generateKey(UserSession.getUser().getUid(),roomId,gift.giftId);
            listener.onGiftSelected(gift,doubleHit);
        }
    }

    /**
     * The label only changes once playerActivity is set, which the constructor does before
     * anything else.
     */
    public void setJewelCount(long jewel){
        this.jewelCount = jewel;
        if(playerActivity!=null && jewelCountView!=null){
            jewelCountView.setText(String.valueOf(this.jewelCount));
        }
    }

    @Override
    public void onProgressChanged(float val) {
        if(val==1){
            this.sendGiftBtn.setVisibility(View.VISIBLE);
            doubleHitView.setVisibility(View.INVISIBLE);
            doubleHitProgress.reset();
        }else{
            doubleHitTimeView.setText(String.format("%.1f",3*(1-val)) +"s");
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId()==R.id.radio_tab_gift){
            showGiftTab(isChecked);
        }else if(buttonView.getId()==R.id.radio_tab_backpack){
            // Any change of the backpack tab, checked or unchecked, asks for a fresh backpack
            // list.
            BagListRequest.request(this);
        }else{
            if(buttonView.getParent()==giftNumberPanel){
                if(isChecked){
                    // The box label must start with digits before its first space; that leading
                    // number becomes the quantity.
                    String num = buttonView.getText().toString().trim().split(" ")[0];
                    setSelectedNumber(buttonView.getContext(),Integer.valueOf(num));
                    // selectedCheckBox is cleared before unchecking the old box, so the unchecked
                    // callback it triggers does not match and leaves the new quantity in place.
                    if(selectedCheckBox!=null){
                        CheckBox box = selectedCheckBox;
                        selectedCheckBox = null;
                        box.setChecked(false);
                    }
                    selectedCheckBox = (CheckBox)buttonView;
                }else{
                    // Only unchecking the current box resets the quantity, so unchecks caused by
                    // switching boxes are ignored.
                    if(buttonView == selectedCheckBox) {
                        selectedCheckBox = null;
                        setSelectedNumber(buttonView.getContext(), -1);
                    }
                }
            }else{
                buttonView.setBackgroundResource(isChecked ? R.drawable.ic_page_indicator_focused : R.drawable.ic_page_indicator);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(giftTab.isChecked()) {
            giftAdapter.clearSelection();
            if(giftIndicator.getChildCount()>position){
                ((RadioButton) giftIndicator.getChildAt(position)).setChecked(true);
            }
        }
        else{
            if(backpackIndicator.getChildCount()>position){
                ((RadioButton) backpackIndicator.getChildAt(position)).setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        giftNumberPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        giftNumberPanel.setVisibility(View.INVISIBLE);
        // cancel double hit click when dismiss dialog
        if(doubleHitView!=null&&sendGiftBtn!=null
                &&doubleHitProgress!=null&&doubleHitView.getVisibility()==View.VISIBLE) {
            sendGiftBtn.setVisibility(View.VISIBLE);
            doubleHitView.setVisibility(View.INVISIBLE);
            doubleHitProgress.reset();
        }
    }

    @Override
    public void onErr(Object key, String msg) {
        showError((Long)key, msg);
    }

    @Override
    public void onSuc(Object key, ApiResult TAG) {
        handleResult((Long)key, TAG);
    }

    public void showError(Long key, String msg) {
        if(playerActivity!=null){
            playerActivity.showErrMsg(msg);
        }
    }

    /**
     * Latest backpack list from the server; showRewards and resetOtherItems edit its items
     * directly.
     */
    ListResult backpackData;
    /**
     * A bag-list reply fills the backpack adapter on the pager's thread, building indicators only
     * if none exist yet. A delete reply discards the item saved in pendingItem.
     */
    public void handleResult(Long key, ApiResult TAG) {
        if(key == BagListRequest.requestKey){
            if(TAG.data!=null&&TAG.data instanceof ListResult) {
                this.backpackData = (ListResult) TAG.data;
                if (backpackData.items != null) {
                    backpackViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            backpackAdapter.setTags(backpackData.items);
                            if(backpackIndicator.getChildCount()==0) {
                                updatePageIndicators(1);
                            }
                        }
                    });
                }
            }
        }else if(key==DelPropsRequest.requestId){
            discardItem(pendingItem);
        }
    }

    @Override
    public void onTagClick(View anchorView, final BagItem bagItem) {
        PropInfoDialog itemMenuDialog = new PropInfoDialog(anchorView.getContext(), bagItem);
        itemMenuDialog.setListener(this);
        itemMenuDialog.show();
    }

    @Override
    public void onPropUsed(BagItem bagItem, ApiResult tv) {
        if(bagItem != null) {
            Notice notice = null;

            switch (bagItem.type){
                case 1:
                    notice = (Notice) tv.data;
                    showRewardAndJewel(bagItem,notice);
                    break;
                case 2:
                    notice = (Notice) tv.data;
                    showSingleReward(bagItem,notice);
                    break;
                case 3:
                    resetOtherItems(bagItem);
                    break;
                case 4:
                    List<Notice> notices = tv.data!=null ?  (List<Notice>) tv.data : null;
                    showRewards(bagItem,notices);
                    break;
                default:
                    break;
            }
            updatePageIndicators(1);
        }

    }

    /**
     * Uses one of the opened item, removing it when its count reaches zero. It then reports and
     * merges every reward into the backpack.
     */
    private void showRewards(BagItem opened,List<Notice> notices) {
        opened.count --;
        if( opened.count <= 0) {
            backpackAdapter.removeTag(opened);
        }else{
            backpackAdapter.notifyDataSetChanged();
        }

        if(notices==null){
            if(playerActivity!=null) {
                playerActivity.showMsg("哈哈哈,恭喜你中奖了!这里啥都没有!");
            }
        }else {
            // Builds the prefix followed by reward names joined with "、", adding "x" and the state
            // when it is positive; rewards A with state 2 and B with state 0 give the prefix plus
            // "Ax2、B". Notices without extra are skipped.
            StringBuilder builder = new StringBuilder();
            builder.append("获得");
            for (int i=0;i <notices.size();i++) {
                Notice notice = notices.get(i);
                if(notice.extra==null){
                    continue;
                }
                if(builder.length()>"获得".length()){
                    builder.append("、");
                }
                builder.append(notice.extra.name);
                if(notice.state>0) {
                    builder.append("x").append(notice.state);
                }
            }

            if(playerActivity!=null) {
                playerActivity.showMsg(builder.toString());
            }

            // A reward already present by id replaces its entry in place. A new one is inserted
            // after every item with a higher sort: for sorts 9,7,5,3 a new item of sort 6 scans
            // the whole list, r ends at 2, and it is inserted at index 2.
            for (Notice item : notices) {
                boolean found = false;
                int idx = 0;
                if (backpackData != null && backpackData.items != null&&item.extra!=null) {
                    // r counts the items ranked above the new one, used as insert position
                    int r = 0;
                    for (int i = 0; i < backpackData.items.size(); i++) {
                        if (backpackData.items.get(i).sort > item.extra.sort) {
                            r++;
                        }
                        if (backpackData.items.get(i).id == item.extra.id) {
                            found = true;
                            idx = i;
                            break;
                        }
                    }
                    if (!found) {
                        idx = r;
                    }

                    // Marks the reward as new, whether it replaces an entry or is added.
                    item.extra.isNew = true;
                    if (found) {
                        backpackData.items.remove(idx);
                        backpackData.items.add(idx, item.extra);
                        backpackAdapter.notifyDataSetChanged();
                    } else {
                        backpackAdapter.addTag(idx, item.extra);
                    }
                }
            }
        }
    }

    /**
     * When the given type-3 item is now in use, every other type-3 item in the list is marked
     * unused. The adapter is refreshed either way.
     */
    private void resetOtherItems(BagItem bagItem) {
        if(bagItem!=null&&bagItem.inUse!=0) {
            if(backpackData!=null&&backpackData.items!=null){
                for(BagItem item : backpackData.items){
                    if(item.type==3&&item.inUse!=0&&item.id!=bagItem.id){
                        item.inUse = 0;
                    }
                }
            }
        }
        backpackAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the reward text and uses one item. Nothing is counted down when playerActivity is
     * null.
     */
    private void showSingleReward(BagItem bagItem, Notice notice) {
        if(playerActivity!=null){
            playerActivity.showMsg( notice.text);
            bagItem.count--;
            if( bagItem.count <= 0) {
                backpackAdapter.removeTag(bagItem);
            }else{
                backpackAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the reward text and passes notice.createTime to setJewelCount. It copies the resulting
     * count to the player activity, then uses one item.
     */
    private void showRewardAndJewel(BagItem bagItem, Notice notice) {
        if(playerActivity!=null){
            playerActivity.showMsg( notice.text);
            setJewelCount(notice.createTime);
            playerActivity.setJewelCount(this.jewelCount);
            bagItem.count--;
            if( bagItem.count <= 0) {
                backpackAdapter.removeTag(bagItem);
            }else{
                backpackAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called once the server confirms deletion. It takes one off the count and only rebuilds the
     * indicators when the entry is removed, since only then can the page count shrink.
     */
    public void discardItem(BagItem item){
        if(playerActivity!=null){
            playerActivity.showMsg(String.format(Locale.getDefault(),"已将%s丢弃",item.name));
        }
        item.count--;
        if(item.count<=0){
            backpackAdapter.removeTag(item);
            updatePageIndicators(1);
        }else{
            backpackAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The item whose delete request is in flight. A second confirm before the reply overwrites it,
     * so the reply then applies to the newer item.
     */
    BagItem pendingItem;
    @Override
    public void onPropDiscarded(final BagItem item) {
        String msg = getContext().getString(R.string.discard_hint);
        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.setTitleVisible(true);
        dialog.setMessageSize(12);
        dialog.setMessageColor(Color.argb(255,146,146,146));
        dialog.showMessage(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pendingItem = item;
                DelPropsRequest.send(GiftDialog.this,item.id);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
