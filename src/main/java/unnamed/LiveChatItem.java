/*
 * Serializable chat entry with public fields; defaults are style 1, a text size of 12 and a fixed
 * background drawable resource.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.dorvelio.R;

import java.io.Serializable;

public class LiveChatItem implements Serializable {
	public int index;
	public int id;
	public String title;
	public String subtitle;
	public String detail;
	public Drawable icon;
	public String url;
	public long createTime;
	public long updateTime;
	public int state;
	public int count;
	public SimpleUser target;
	public int style = 1;
	public int backgroundRes = R.drawable.bg_round_997575ff_4;
	public int textSize = 12;
	// mount barrage: price and product type of the sender's mount
	public int mountPrice;
	public int productType;
}
