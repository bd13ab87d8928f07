/*
 * Guide dialog that shows a single image. The caller sets the image resource, then places and
 * shows the dialog with showAt. A tap on the image or outside it closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorvelio.R;

public class GuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Read in onCreate, which runs on the first show, so setImageResId must be called before the
     * first showAt to take effect.
     */
    private int imageResId;

    private ImageView guideImageView;

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_guide);
        setCanceledOnTouchOutside(true);
        guideImageView = (ImageView) findViewById(R.id.guide_root);
        guideImageView.setImageResource(imageResId);
        guideImageView.setOnClickListener(this);
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void showAt(int x, int y, int gravity) {
        // x and y are offsets measured from the edge given by gravity. They are written into the
        // window attributes before show() displays the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = y;
        lp.x = x;
        lp.gravity = gravity;
        getWindow().setAttributes(lp);
        show();
    }

    /**
     * Same as showAt(x, y, gravity) with the window's current gravity.
     */
    public void showAt(int x, int y) {
        showAt(x, y, getWindow().getAttributes().gravity);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
