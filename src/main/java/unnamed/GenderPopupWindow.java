/*
 * Popup with four choices inflated from a layout. A tap on any of them closes the popup and passes
 * the tapped view to the listener set with setItemClickListener, which tells the choices apart by
 * view. The window takes the layout's measured size.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dorvelio.R;

public class GenderPopupWindow extends PopupWindow implements View.OnClickListener {
    private View firstItem;
    private View secondItem;
    private View thirdItem;
    private final View fourthItem;
    private View.OnClickListener itemClickListener;

    public GenderPopupWindow(Context context) {
        super(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.layout_gender_popup, null);
        this.firstItem = layout.findViewById(R.id.sort_popup_item1);
        this.secondItem = layout.findViewById(R.id.sort_popup_item2);
        this.thirdItem = layout.findViewById(R.id.sort_popup_item3);
        this.fourthItem = layout.findViewById(R.id.sort_popup_item4);

        // Measured before setContentView so the width and height below have values.
        layout.measure(View.MeasureSpec.makeMeasureSpec(-2, 0), View.MeasureSpec.makeMeasureSpec(-2, 0));
        // A background together with outside-touchable and focusable lets taps outside the popup,
        // or the back key, dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(layout.getMeasuredWidth());
        setHeight(layout.getMeasuredHeight());
        setContentView(layout);

        this.firstItem.setOnClickListener(this);
        this.secondItem.setOnClickListener(this);
        this.thirdItem.setOnClickListener(this);
        this.fourthItem.setOnClickListener(this);
    }

    public void setItemClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The listener must be set before any item is tapped.
        this.itemClickListener.onClick(v);
    }
}
