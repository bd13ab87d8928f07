/*
 * Bottom sheet for picking a beauty level and a whitening level, each from 0 (off) to 5, from two
 * rows of six views. newInstance puts the starting levels into the arguments. updateSelection
 * disables the view of the current level in each row and re-enables the previous one, then reports
 * both levels to the SelectListener. Each click applies one level change and dismisses the
 * fragment. The listener is kept in a plain field, so after the framework recreates the fragment
 * it must be set again.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;

public class BeautyDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * -1 matches no view, so the first updateSelection only disables views; for example (-1, -1)
     * to (2, 0) disables beauty_2 and whitening_close and re-enables nothing.
     */
    private int beautyState = -1;
    private int whiteningState = -1;
    private ImageView beautyClose;
    private TextView beautyItem1;
    private TextView beautyItem2;
    private TextView beautyItem3;
    private TextView beautyItem4;
    private TextView beautyItem5;
    private ImageView whiteningClose;
    private TextView whiteningItem1;
    private TextView whiteningItem2;
    private TextView whiteningItem3;
    private TextView whiteningItem4;
    private TextView whiteningItem5;
    private BeautyDialogFragment.SelectListener selectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog);
    }

    /**
     * Levels go into the arguments rather than fields, so they survive fragment recreation.
     */
    public static BeautyDialogFragment newInstance(int beautyState, int whiteningState) {
        BeautyDialogFragment fragment = new BeautyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("beautyState", beautyState);
        bundle.putInt("whiteningState", whiteningState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set this before onViewCreated to also receive the initial report, because the first
     * updateSelection there calls onSelected too.
     */
    public void setSelectListener(SelectListener l) {
        this.selectListener = l;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() exists by onActivityCreated, so the window is configured here: full width,
        // bottom gravity and the share slide animation.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_style);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_beauty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        beautyClose = (ImageView) view.findViewById(R.id.beauty_close);
        beautyItem1 = (TextView) view.findViewById(R.id.beauty_1);
        beautyItem2 = (TextView) view.findViewById(R.id.beauty_2);
        beautyItem3 = (TextView) view.findViewById(R.id.beauty_3);
        beautyItem4 = (TextView) view.findViewById(R.id.beauty_4);
        beautyItem5 = (TextView) view.findViewById(R.id.beauty_5);
        whiteningClose = (ImageView) view.findViewById(R.id.whitening_close);
        whiteningItem1 = (TextView) view.findViewById(R.id.whitening_1);
        whiteningItem2 = (TextView) view.findViewById(R.id.whitening_2);
        whiteningItem3 = (TextView) view.findViewById(R.id.whitening_3);
        whiteningItem4 = (TextView) view.findViewById(R.id.whitening_4);
        whiteningItem5 = (TextView) view.findViewById(R.id.whitening_5);

        beautyClose.setOnClickListener(this);
        beautyItem1.setOnClickListener(this);
        beautyItem2.setOnClickListener(this);
        beautyItem3.setOnClickListener(this);
        beautyItem4.setOnClickListener(this);
        beautyItem5.setOnClickListener(this);
        whiteningClose.setOnClickListener(this);
        whiteningItem1.setOnClickListener(this);
        whiteningItem2.setOnClickListener(this);
        whiteningItem3.setOnClickListener(this);
        whiteningItem4.setOnClickListener(this);
        whiteningItem5.setOnClickListener(this);

        // Missing keys default to 0, which is off; this call also fires the listener with the
        // starting levels.
        updateSelection(getArguments().getInt("beautyState", 0), getArguments().getInt("whiteningState", 0));
    }

    @Override
    public void onClick(View v) {
        // Each case changes one row and passes the other row's current level, so that row's views
        // stay untouched.
        switch (v.getId()) {
            case R.id.beauty_close:
                updateSelection(0, whiteningState);
                break;
            case R.id.beauty_1:
                updateSelection(1, whiteningState);
                break;
            case R.id.beauty_2:
                updateSelection(2, whiteningState);
                break;
            case R.id.beauty_3:
                updateSelection(3, whiteningState);
                break;
            case R.id.beauty_4:
                updateSelection(4, whiteningState);
                break;
            case R.id.beauty_5:
                updateSelection(5, whiteningState);
                break;
            case R.id.whitening_close:
                updateSelection(beautyState, 0);
                break;
            case R.id.whitening_1:
                updateSelection(beautyState, 1);
                break;
            case R.id.whitening_2:
                updateSelection(beautyState, 2);
                break;
            case R.id.whitening_3:
                updateSelection(beautyState, 3);
                break;
            case R.id.whitening_4:
                updateSelection(beautyState, 4);
                break;
            case R.id.whitening_5:
                updateSelection(beautyState, 5);
                break;
        }
        // Allowing state loss avoids an IllegalStateException when the click arrives after the
        // instance state has been saved.
        dismissAllowingStateLoss();
    }

    /**
     * A disabled view marks the selected level. Each row is updated only if its level changed.
     * Values outside 0..5 match no case, so no view changes, but the value is still stored and
     * reported.
     */
    private void updateSelection(int beauty, int whitening) {
        // For example, going from beautyState 3 to beauty 1 re-enables beauty_3 and then disables
        // beauty_1.
        if (beautyState != beauty) {
            switch (beautyState) {
                case 0:
                    beautyClose.setEnabled(true);
                    break;
                case 1:
                    beautyItem1.setEnabled(true);
                    break;
                case 2:
                    beautyItem2.setEnabled(true);
                    break;
                case 3:
                    beautyItem3.setEnabled(true);
                    break;
                case 4:
                    beautyItem4.setEnabled(true);
                    break;
                case 5:
                    beautyItem5.setEnabled(true);
                    break;
            }
            switch (beauty) {
                case 0:
                    beautyClose.setEnabled(false);
                    break;
                case 1:
                    beautyItem1.setEnabled(false);
                    break;
                case 2:
                    beautyItem2.setEnabled(false);
                    break;
                case 3:
                    beautyItem3.setEnabled(false);
                    break;
                case 4:
                    beautyItem4.setEnabled(false);
                    break;
                case 5:
                    beautyItem5.setEnabled(false);
                    break;
            }
        }

        if (whiteningState != whitening) {
            switch (whiteningState) {
                case 0:
                    whiteningClose.setEnabled(true);
                    break;
                case 1:
                    whiteningItem1.setEnabled(true);
                    break;
                case 2:
                    whiteningItem2.setEnabled(true);
                    break;
                case 3:
                    whiteningItem3.setEnabled(true);
                    break;
                case 4:
                    whiteningItem4.setEnabled(true);
                    break;
                case 5:
                    whiteningItem5.setEnabled(true);
                    break;
            }
            switch (whitening) {
                case 0:
                    whiteningClose.setEnabled(false);
                    break;
                case 1:
                    whiteningItem1.setEnabled(false);
                    break;
                case 2:
                    whiteningItem2.setEnabled(false);
                    break;
                case 3:
                    whiteningItem3.setEnabled(false);
                    break;
                case 4:
                    whiteningItem4.setEnabled(false);
                    break;
                case 5:
                    whiteningItem5.setEnabled(false);
                    break;
            }
        }
        // State is stored and the listener is called on every call, even when neither level
        // changed.
        beautyState = beauty;
        whiteningState = whitening;
        if (selectListener != null) {
            selectListener.onSelected(beautyState, whiteningState);
        }
    }

    /**
     * Receives both levels after every updateSelection call, including the initial one.
     */
    public interface SelectListener {
        void onSelected(int beautyState, int whiteningState);
    }
}
