/*
 * Shows a two-item popup menu sized to its own inflated layout. Tapping either item closes the
 * popup and then passes the tapped view to the listener given to setClickListener, so the caller
 * can tell the items apart by view id.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorvelio.R;

public class DropDownMenu extends PopupWindow implements View.OnClickListener {

    private View item1View;
    private View item2View;

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DropDownMenu(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_hi_popup, null);

        item1View = v.findViewById(R.id.sort_hi_item1);
        item2View = v.findViewById(R.id.sort_hi_item2);

        // The layout is measured in UNSPECIFIED mode before it is attached, so the measured width
        // and height read below are its natural size, which becomes the popup's fixed size.
        v.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));

        // A background is set together with outside-touchable and focusable, so a touch outside
        // the popup can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(v.getMeasuredWidth());
        setHeight(v.getMeasuredHeight());

        setContentView(v);

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed before the listener is notified, so it closes even when no
        // listener has been set.
        dismiss();
        if (clickListener != null) clickListener.onClick(view);
    }
}
