/*
 * Checkable row showing one member's nickname, intro and small avatar, plus a members list of
 * users who are already present and cannot be picked. setMember must be called before setChecked,
 * which reads the member's uid. If setMembers is never called, every uid counts as selectable.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

import java.util.List;

import unnamed.User;
import unnamed.UriUtil;

public class FriendsChoiceView extends RelativeLayout {

	public FriendsChoiceView(Context context) {
		this(context, null);
	}

	public FriendsChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated into this row, so the lookups find the layout's children.
		View root = LayoutInflater.from(context).inflate(R.layout.item_contract_choice, this, true);
		checkBox = (CheckBox) root.findViewById(R.id.choice_ico);
		avatarView = (SimpleDraweeView) root.findViewById(R.id.item_contract_image);
		nameView = (TextView) root.findViewById(R.id.name);
		introView = (TextView) root.findViewById(R.id.intro);
	}

	private CheckBox checkBox;

	private User member;

	private List<User> members;

	private SimpleDraweeView avatarView;

	private TextView nameView;

	private TextView introView;

	public void setMember(User member) {
		this.member = member;
		nameView.setText(member.getNickname());
		introView.setText(member.getIntro());
		avatarView.setImageURI(UriUtil.parseUri(member.getAvatarSmall()));
	}

	public void setMembers(List<User> members) {
		this.members = members;
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	/**
	 * A uid already in members gets a disabled box, and its checked state is left as it was; any
	 * other uid is enabled and set.
	 */
	public void setChecked(boolean checked) {
		if (containsUid(member.getUid())) {
			checkBox.setEnabled(false);
		} else {
			checkBox.setEnabled(true);
			checkBox.setChecked(checked);
		}

	}

	public void setCheckboxVisible(int visible) {
		checkBox.setVisibility(visible);
	}
	
	public boolean isSelectable(long uid){
		return !containsUid(uid);
	}

	/**
	 * Linear scan by uid; a null list contains nothing.
	 */
	private boolean containsUid(long uid) {
		if (members != null) {
			for (User user : members) {
				if (user.getUid() == uid) {
					return true;
				}
			}
		}
		return false;
	}

}
