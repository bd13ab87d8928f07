/*
 * Shows a product dialog with an image, name, description and price, and lets the user pick one of
 * up to three GroupMember specs with radio buttons. Tapping Buy sends a purchase request through
 * TIMRelay. The constructor builds and binds every view at once, so goodsInfo must be passed in
 * and is not read again later. The dialog is also the request callback: onSuccess parses the JSON
 * reply and reports to ResultListener, and onError re-enables the buy button and reports the
 * failure. selectedSpec holds the chosen spec. Binding, the radio buttons, the request body and
 * the success report all read it.
 */
package unnamed;

import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.base.GuangQuanApplication;
import com.tencent.TIMRelay;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TIMValueCallBack<byte[]> {

    /**
     * Receives the outcome of a purchase. On status 200, onPurchased gets the goods and the
     * selected spec's role value as the price. Otherwise onFailure gets either the network error
     * code and message or the reply's status and msg.
     */
    public interface ResultListener {
        void onPurchased(GroupInfo goods, long price);

        void onFailure(int code, String errMsg);
    }

    private SimpleDraweeView effectImageView;
    private ImageView saleBadge;
    private ImageView newBadge;
    private TextView nameView;
    private TextView descView;
    public TextView currentPriceView;
    public TextView originalPriceView;
    private Button buyButton;
    /**
     * May be null. Binding is then skipped and tapping the buy button does nothing.
     */
    private GroupInfo goodsInfo;
    private long goodsId;
    private BaseActivity activity;

    private RadioGroup agingGroup; //商品时代容器
    private RadioButton agingOneButton;
    private RadioButton agingTwoButton;
    private RadioButton agingThreeButton;

    private ResultListener resultListener;
    /**
     * Starts as the first member when members is non-empty and then follows the checked radio
     * button. It stays null when there are no members, and the request then has no pid.
     */
    private GroupInfo.GroupMember selectedSpec;

    public GoodsInfoDialog(BaseActivity context, GroupInfo goodsInfo, long goodsId) {
        super(context, R.style.Dialog);
        this.goodsInfo = goodsInfo;
        this.goodsId = goodsId;
        activity = context;
        initViews();
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_goods_info, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed dialog size of 200 by 265 dp, converted to pixels by AppHelper.dpToPx.
        lp.width = AppHelper.dpToPx(200.0F);
        lp.height = AppHelper.dpToPx(265.0F);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        effectImageView = (SimpleDraweeView) view.findViewById(R.id.goods_img);
        saleBadge = (ImageView) view.findViewById(R.id.iv_sale);
        newBadge = (ImageView) view.findViewById(R.id.iv_new);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        currentPriceView = (TextView) view.findViewById(R.id.tv_cost);
        originalPriceView = (TextView) view.findViewById(R.id.tv_original_cost);
        buyButton = (Button) view.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        agingGroup = (RadioGroup) view.findViewById(R.id.rg_goods_aging);
        agingOneButton = (RadioButton) view.findViewById(R.id.rb_aging_one);
        agingTwoButton = (RadioButton) view.findViewById(R.id.rb_aging_two);
        agingThreeButton = (RadioButton) view.findViewById(R.id.rb_aging_three);
        // The first button is checked before any listener is attached, so this check does not fire
        // onCheckedChanged. bindGoodsInfo binds the first member directly instead.
        agingOneButton.setChecked(true);
        agingOneButton.setOnCheckedChangeListener(this);
        agingTwoButton.setOnCheckedChangeListener(this);
        agingThreeButton.setOnCheckedChangeListener(this);

        // With zero or one spec, the buy button gets 15 dp top and bottom margins. With two or
        // more specs, the image shrinks to 120 by 100 dp.
        if (goodsInfo == null || goodsInfo.members == null || goodsInfo.members.size() <= 1) {
            RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) buyButton.getLayoutParams();
            fl.setMargins(0, AppHelper.dpToPx(15.0F), 0, AppHelper.dpToPx(15.0F));
            buyButton.setLayoutParams(fl);
        } else {
            RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) effectImageView.getLayoutParams();
            fl.width = AppHelper.dpToPx(120.0F);
            fl.height = AppHelper.dpToPx(100.0F);
            effectImageView.setLayoutParams(fl);
        }

        bindGoodsInfo();
    }

    private void bindGoodsInfo() {
        if (goodsInfo != null) {
            // notice is used as the image address. It is parsed into a URI and loaded only when it
            // is non-empty.
            if (!TextUtils.isEmpty(goodsInfo.notice)) {
                effectImageView.setImageURI(UriUtil.parseUri(goodsInfo.notice));
            }
            nameView.setText(goodsInfo.name);
            descView.setText(goodsInfo.description);

            // The first member is bound and selected up front, which matches the first radio
            // button checked in initViews.
            if (goodsInfo.members != null && goodsInfo.members.size() > 0) {
                /* GroupMember一级数据绑定 */
                bindSpec(goodsInfo.members.get(0));
                selectedSpec = goodsInfo.members.get(0);

                /* GroupInfo绑定 并展示 */
                if (goodsInfo.type == 3) {
                    // Only type 3 shows the spec radio group. For other types the group is hidden
                    // and the first member stays selected.
                    agingGroup.setVisibility(View.VISIBLE);
                } else {
                    agingGroup.setVisibility(View.GONE); //否则隐藏
                }

                /* GroupInfo具体时代数据绑定和更新 */
                if (goodsInfo.type == 3) {
                    /* 时代按钮绑定一级数据 */
                    if (goodsInfo.members.size() == 1) {
                        // All three buttons always get a tag. With fewer than three members, the
                        // last member fills the remaining buttons. For example, two members give
                        // buttons bound to members 0, 1 and 1.
                        agingOneButton.setText((goodsInfo.members.get(0)).nickname);
                        agingOneButton.setTag(goodsInfo.members.get(0));

                        agingTwoButton.setText((goodsInfo.members.get(0)).nickname);
                        agingTwoButton.setTag(goodsInfo.members.get(0));

                        agingThreeButton.setText((goodsInfo.members.get(0)).nickname);
                        agingThreeButton.setTag(goodsInfo.members.get(0));
                    } else if (goodsInfo.members.size() == 2) {
                        agingOneButton.setText((goodsInfo.members.get(0)).nickname);
                        agingOneButton.setTag(goodsInfo.members.get(0));

                        agingTwoButton.setText((goodsInfo.members.get(1)).nickname);
                        agingTwoButton.setTag(goodsInfo.members.get(1));

                        agingThreeButton.setText((goodsInfo.members.get(1)).nickname);
                        agingThreeButton.setTag(goodsInfo.members.get(1));

                    } else if (goodsInfo.members.size() >= 3) {
                        agingOneButton.setText((goodsInfo.members.get(0)).nickname);
                        agingOneButton.setTag(goodsInfo.members.get(0));

                        agingTwoButton.setText((goodsInfo.members.get(1)).nickname);
                        agingTwoButton.setTag(goodsInfo.members.get(1));

                        agingThreeButton.setText((goodsInfo.members.get(2)).nickname);
                        agingThreeButton.setTag(goodsInfo.members.get(2));
                    }
                }
            }
        }
    }

    private void bindSpec(GroupInfo.GroupMember member) {
        // A nonzero joinTime shows the new badge. The sale badge shows only when level differs
        // from role and joinTime is zero, so the two badges never show together.
        newBadge.setVisibility(member.joinTime != 0 ? View.VISIBLE : View.GONE);
        saleBadge.setVisibility(member.level != member.role && member.joinTime == 0 ? View.VISIBLE : View.GONE);
        // role is shown as the current price. level appears as a struck-through original price
        // only when it differs from role.
        currentPriceView.setText(String.format(Locale.getDefault(), "现价:%d", member.role));
        if (member.level != member.role) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(String.format(Locale.getDefault(), "原价:%d", member.level));
            applyStrikethrough(originalPriceView);
        } else {
            originalPriceView.setVisibility(View.GONE);
        }
    }

    private void applyStrikethrough(TextView view) {
        // The span covers the whole text, from 0 to its length, so this must run after setText has
        // placed the final string.
        Spannable spannable = new SpannableString(view.getText().toString());
        spannable.setSpan(new StrikethroughSpan(), 0, view.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first and the network is checked after. Without a connection, a
        // toast is shown and no request is sent.
        if (view.getId() == R.id.btn_buy && goodsInfo != null) {
            dismiss();
            if (!AppHelper.isNetworkConnected(getContext())) {
                GuangQuanApplication.getInstance().showToast(getContext().getString(R.string.network_err));
                return;
            }
            // The button stays disabled while the request is in flight. onError turns it back on.
            buyButton.setEnabled(false);
            // Sends the encrypted body with a 15000 ms timeout. The reply comes back to this
            // dialog's onSuccess or onError.
            TIMRelay.getInstance().sendDataWithEncryption(buildRequestBody(), this, 15000L);
        }
    }

    //构建购买请求的body
    public byte[] buildRequestBody() {
        // The body is the UTF-8 JSON of tp, cu, pid, propsid, type and num. pid is added only when
        // a spec is selected, and num is always 1.
        byte[] buffer = null;
        try {
            JSONObject object = new JSONObject();
            /* 购买时tp固定为99 */
            object.put("tp", 99);
            object.put("cu", UserSession.getUser().getUid());
            if (selectedSpec != null) object.put("pid", selectedSpec.userId);
            object.put("propsid", goodsInfo.id);
            object.put("type", goodsInfo.type);
            object.put("num", 1);
            buffer = object.toString().getBytes("UTF-8");
        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {
            // An encoding failure yields an empty body.
            buffer = new byte[0];
        }
        return buffer;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the newly checked button acts. The button being unchecked also fires, with b false,
        // and is ignored.
        if (b) {
            // Buttons without a GroupMember tag leave the selection unchanged. This is the case
            // when the type is not 3 or there are no members.
            if(compoundButton.getTag()!=null && compoundButton.getTag() instanceof GroupInfo.GroupMember) {
                selectedSpec = (GroupInfo.GroupMember) compoundButton.getTag();
                bindSpec(selectedSpec); //绑定价格信息
            }
        }
    }

    @Override
    public void onSuccess(byte[] buffer) {
        handlePurchaseResult(buffer);
    }

    @Override
    public void onError(int code, String msg) {
        // Re-enabling the button lets the user retry after a failed or timed-out request.
        buyButton.setEnabled(true);

        if (resultListener != null) resultListener.onFailure(code, msg);
    }

    //处理购买请求的返回
    public void handlePurchaseResult(byte[] buffer) {
        // The dialog and the activity's loading indicator are closed before parsing, so they close
        // whatever the reply holds.
        dismiss();
        if (activity != null) activity.dismissLoading();

        try {
            String cn = new String(buffer, "UTF-8");
            Logger.info("购买成功:" + cn);
            JSONObject object = new JSONObject(cn);

            // optInt returns 0 for a missing status, which counts as a failure. Only 200 reports a
            // purchase, and it passes the selected spec's role as the price.
            int status = object.optInt("status");
            String msg = object.optString("msg");
            if (status == 200) {
                if (resultListener != null)
                    resultListener.onPurchased(goodsInfo, selectedSpec.role);
            } else {
                if (resultListener != null) resultListener.onFailure(status, msg);
            }

        } catch (UnsupportedEncodingException e) {
            // Bad encoding or bad JSON is only logged, and the listener is not called.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
