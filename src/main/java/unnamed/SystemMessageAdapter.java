/*
 * Displays system messages in a list, each row showing month, day and time labels beside the
 * message text. getView inflates a row only when no recycled view is passed and caches its four
 * text views in a MessageHolder tag; bindMessage then fills them. Messages with a title get a
 * styled suffix after the summary, while the rest show the summary alone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.SquareTextView;

public class SystemMessageAdapter extends BaseListAdapter<MessageTime>{

    private LayoutInflater inflater;
    private int textSize;

    public SystemMessageAdapter(Context context) {
        super(context, -1);
        this.inflater = LayoutInflater.from(context);
        // 15sp is converted to pixels once, because AbsoluteSizeSpan built from an int takes
        // pixels.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep the holder tag set when they were first inflated.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_system_message, null);

            MessageHolder holder = new MessageHolder();
            holder.monthView = (TextView) convertView.findViewById(R.id.item_sysmsg_month);
            holder.dayView = (SquareTextView) convertView.findViewById(R.id.item_sysmsg_day);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_sysmsg_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_sysmsg_content);

            convertView.setTag(holder);
        }
        MessageTime message = getItem(position);
        bindMessage(message, (MessageHolder)convertView.getTag());
        return convertView;
    }

    private void bindMessage(MessageTime message, MessageHolder holder) {

        // Only the presence of a title matters here; the title text itself is not shown.
        if(!TextUtils.isEmpty(message.getTitle())) {
            // The appended suffix is two spaces followed by five characters. So msgText.length() -
            // 5 starts the spans just after the spaces and runs them to the end.
            String msgText = message.getSummary() + "  查看详情》";
            SpannableString spanString = new SpannableString(msgText);
            // Three spans on the same range give the suffix the color 0xffac8bff, the 15sp size
            // and bold italic style. EXCLUSIVE_EXCLUSIVE keeps them from spreading to text
            // inserted at either edge.
            spanString.setSpan(new ForegroundColorSpan(0xffac8bff),
                    msgText.length()-5, msgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(textSize),
                    msgText.length()-5, msgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
                    msgText.length()-5, msgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.contentView.setText(spanString);
        } else {
            // Setting plain text also replaces any styled text left on a recycled row.
            holder.contentView.setText(message.getSummary());
        }

        holder.monthView.setText(message.getMonthLabel());
        holder.dayView.setText(message.getDayLabel());
        holder.timeView.setText(message.getTimeLabel());
    }

    /**
     * The private fields stay reachable from the enclosing adapter, as Java allows for inner
     * classes.
     */
    public class MessageHolder {
        private TextView monthView;
        private SquareTextView dayView;
        private TextView timeView;
        private TextView contentView;

        protected MessageHolder() {}
    }
}
