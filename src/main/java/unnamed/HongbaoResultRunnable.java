/*
 * Runs when the effect animation ends. It makes the dialog cancelable, fills the result panel for
 * a positive or non-positive coin count, and animates the panel in. It then sets up dismissal by a
 * tap or by an automatic click after 2000 ms.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorvelio.R;

class HongbaoResultRunnable implements Runnable {
    final HongbaoEffectDialog owner;

    HongbaoResultRunnable(HongbaoEffectDialog owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getDialog() != null) {
            owner.getDialog().setCancelable(true);
        }
        if (owner.coinCount > 0) {
            owner.info2View.setVisibility(View.INVISIBLE);
            owner.info0View.setVisibility(View.VISIBLE);
            owner.info1View.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(String.valueOf(owner.coinCount));
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(owner.resultView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_18));
            builder.append(" 枚");
            // The span covers only the last character, so only the unit is sized at 18 dp. For
            // example, coinCount 35 builds "35 枚" and the span covers index 3 to 4.
            builder.setSpan(sizeSpan, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            owner.coinCountView.setText(builder);
        } else {
            // With zero or fewer coins, only info2View shows and the count text is hidden.
            owner.info2View.setVisibility(View.VISIBLE);
            owner.info0View.setVisibility(View.INVISIBLE);
            owner.info1View.setVisibility(View.INVISIBLE);
            owner.coinCountView.setVisibility(View.INVISIBLE);
        }
        owner.resultView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(owner.resultView.getContext(), R.anim.hongbao_result_scale);
        owner.resultView.setAnimation(anim);
        anim.startNow();
        // The automatic click dismisses the dialog after 2000 ms if the user has not closed it.
        // The click listener is attached only here, so taps before the result appears do nothing.
        owner.contentView.postDelayed(new HongbaoResultClickRunnable(this), 2000L);
        owner.contentView.setOnClickListener(owner);
    }
}
