/*
 * Shows recommended tags as a wrapping layout of tappable chips. Construction calls
 * TagRecommendRequest with this view as the callback. Each successful result inflates one child
 * per tag, indexes it by name and reveals an optional bound view. onMeasure places children left
 * to right, wraps when a row runs out of width, and caches each child's position for onLayout. A
 * tap asks the listener whether the tag may be selected, and selectTag and deselectTag set a
 * chip's selected state by name.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelio.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppHelper;
import unnamed.ResultCallback;
import unnamed.Tag;
import unnamed.TagRecommendRequest;
import unnamed.ApiResult;

public class HotTagsLayout extends ViewGroup implements ResultCallback,View.OnClickListener {

	
	private int rowSpacing;//行间距
	private int columnSpacing;//列间距
	/**
	 * Positions are absolute within this view, padding included, and are indexed in child order so
	 * onLayout can read them by child index.
	 */
	private List<Integer> lefts = new ArrayList<Integer>();//所有view的left, 在measure时进行计算
	private List<Integer> tops = new ArrayList<Integer>();  //所有view的top, 在measure时进行计算
	
	/**
	 * A repeated tag name replaces the earlier entry, so only the latest chip for that name can be
	 * reached by selectTag or deselectTag, while both chips stay in the layout.
	 */
	private HashMap<String, TextView> viewsByTag;
	//当添加到该layout中的tag被成功选择时回调的接口
	private OnTagSelectedListener selectedListener;
	//有tag时显示
	private View bindView;
	private LayoutInflater inflater;
	
	public void setBindView(View bindView) {
		this.bindView = bindView;
	}

	public HotTagsLayout(Context context) {
		super(context);
		init();
	}

	public HotTagsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setOnSelectedListener(OnTagSelectedListener listener){
		this.selectedListener = listener;
	}
	
	private void init(){
		viewsByTag = new HashMap<String, TextView>();
		inflater = LayoutInflater.from(getContext());
		rowSpacing = AppHelper.dpToPx(15.0F);
		columnSpacing = AppHelper.dpToPx(10.0F);
		// The request is issued from the constructor, so results can arrive before
		// setOnSelectedListener or setBindView is called.
		register();
	}
	
	private void register(){
		TagRecommendRequest.request(this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();
		//可用区域
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec) - left - right;
		//清除之前的所有测量,每次重新计算
		lefts.clear();
		tops.clear();
		//child的宽度最多为可用宽度
		int wms = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST);
		//这里表示child的高度自己决定,即不折叠
		int cwidth = MeasureSpec.getSize(heightMeasureSpec) - top - bottom;
		int hms = MeasureSpec.makeMeasureSpec(cwidth, MeasureSpec.UNSPECIFIED);
		
		int curViewWidth = viewWidth;//当前行剩余的宽度
		View cv = null;//存每一个child的引用
		int ccount = getChildCount();
		int x = left;
		int y = top;
		for (int i=0;i<ccount;i++) {
			cv = getChildAt(i);
			cv.measure(wms, hms);
			int cw = cv.getMeasuredWidth();
			int ch = cv.getMeasuredHeight();
			// Wraps when the child no longer fits in the rest of the row. Example: with 300 px
			// usable, 10 px column spacing and three 100 px children, the first leaves 190, the
			// second leaves 80, and the third wraps to x = left.
			if(curViewWidth < cw){
				//换行
				x = left;
				y += ch + rowSpacing;
				curViewWidth = viewWidth;
			}
			lefts.add(x);
			tops.add(y);
			x += cw + columnSpacing;
			curViewWidth -= cw + columnSpacing;
		}
		
		// The height ends at the bottom of the last placed child, or at the top padding when there
		// are no children, plus the bottom padding. With the EXACTLY spec, the default measurement
		// takes this height as is.
		y += cv != null ? cv.getMeasuredHeight() : 0;
		//最后调用setMeasuredDimension(int, int)存放本View的宽和高.
		super.onMeasure(
				widthMeasureSpec, 
				MeasureSpec.makeMeasureSpec(y + bottom, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		
		int ccount = getChildCount();
		for (int i = 0; i < ccount; i++) {
			View cv = getChildAt(i);
			// Relies on the lists filled by the latest onMeasure, which must have covered the same
			// children in the same order.
			int left = lefts.get(i);
			int top = tops.get(i);
			int right = lefts.get(i) + cv.getMeasuredWidth();
			int bottom = tops.get(i) + cv.getMeasuredHeight();
			cv.layout(left, top, right, bottom);
		}
	}

	@Override
	public void onClick(View arg0) {
		//回调选择的接口
		if(this.selectedListener != null && 
				this.selectedListener.onTagSelected((String)arg0.getTag())){
			// The chip is marked selected only when the listener returns true; a tap never clears
			// a selection.
			arg0.setSelected(true);
		}
	}
	/**
	 * 选择tag
	 */
	public void selectTag(String tag){
		if(viewsByTag.containsKey(tag)){
			View v = viewsByTag.get(tag);
			if(v != null){
				v.setSelected(true);
			}
		}
	}
	/**
	 * 取消选择tag
	 */
	public void deselectTag(String tag){
		if(viewsByTag.containsKey(tag)){
			View v = viewsByTag.get(tag);
			if(v != null){
				v.setSelected(false);
			}
		}
	}
	
	/**
	 * 标签被选中时回调的接口
	 *
	 */
	public interface OnTagSelectedListener{
		boolean onTagSelected(String tag);
	}

	/* --------------- 从 ResultCallback 继承 -------------------- */
	@Override
	public void onErr(Object arg0, String arg1) {
		handleError(((Long)arg0),arg1);
	}

	@Override
	public void onSuc(Object arg0, ApiResult arg1) {
		addTags((Long)arg0,arg1);
	}
	public void addTags(Long queryId,ApiResult typed){
		List<Tag> tags = (List<Tag>) typed.data;
		if(tags != null){
			for(Tag t : tags){
				// The chip's view tag holds the tag name, which onClick casts back to a String for
				// the listener.
				EmojiconTextView child = (EmojiconTextView) inflater.inflate(R.layout.item_hottagslayout_child, this, false);
				child.setTag(t.getName());
				child.setText(t.getName());
				this.viewsByTag.put(t.getName(), child);
				child.setOnClickListener(this);
				this.addView(child);
				if(bindView != null){
					if(bindView.getVisibility() != View.VISIBLE){
						bindView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	public void handleError(Long queryId,String errorMsg){
		
	}

}
