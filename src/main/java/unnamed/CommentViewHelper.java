/*
 * Builds and binds the rows of CommentListAdapter and handles taps on them. buildView inflates a
 * row once, caches its child views in a CommentViewHolder tag and passes the adapter's item to
 * bindComment. bindComment stores the user or the comment in view tags, and onClick and
 * onUserClick read those tags back to open a user page or the failed-comment menu. showCommentMenu
 * keeps its dialog in menuDialog, which the delete, resend and dismiss listeners read to close it.
 * reportComment sends a comment with the adapter's callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.widgets.OfficialLevelView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.HashMap;

public class CommentViewHelper implements View.OnClickListener, UserMention.OnUserClickListener {
	private LayoutInflater inflater;
	CommentListAdapter listAdapter;
	/**
	 * Holds the most recent menu dialog. Each call to showCommentMenu replaces it.
	 */
	AlertDialog menuDialog;

	public CommentViewHelper(LayoutInflater inflater,
			CommentListAdapter listAdapter) {
		super();
		this.inflater = inflater;
		this.listAdapter = listAdapter;
	}

	public View buildView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row already has its holder and listeners, so only a new row is inflated and
		// wired. Every call still rebinds the row.
		if (v == null) {
			v = inflater.inflate(R.layout.item_feed_comment, null);
			CommentViewHolder holder = new CommentViewHolder();
			holder.avatar = (SimpleDraweeView) v
					.findViewById(R.id.item_feed_comment_uimage);
			holder.nameText = (TextView) v
					.findViewById(R.id.item_feed_comment_uname);
			holder.contentText = (EmojiconTextView) v
					.findViewById(R.id.item_feed_comment_content);
			holder.timeText = (TextView) v
					.findViewById(R.id.item_feed_comment_time_ago);
			holder.errorIcon = (ImageView) v
					.findViewById(R.id.item_feed_comment_error);
			holder.levelView = (OfficialLevelView) v
					.findViewById(R.id.item_official_level);
			holder.avatar.setOnClickListener(this);
			holder.errorIcon.setOnClickListener(this);
			holder.contentText.setOnUserClick(this);
			v.setTag(holder);
		}
		bindComment(listAdapter.getItem(position),
				(CommentViewHolder) v.getTag());
		return v;
	}

	private void bindComment(CommentItem item, CommentViewHolder holder) {
		if (item.getToUserInfo() == null) {
			holder.contentText.setText(item.getContent());
		} else {
			// With no target user the content is shown unchanged. With a target user, only
			// non-empty content gets the reply header.
			if (!TextUtils.isEmpty(item.getContent())) {
				String replayHead = String.format("\u56de\u590d%s:",
						item.getToUserInfo().getNickname());
				String fullRelult = replayHead + item.getContent();
				SpannableString spannable = new SpannableString(fullRelult);
				// The header is a two-character prefix, then the nickname, then a colon. Bold and
				// black therefore cover index 2 up to length-1, which is the nickname alone. For
				// nickname "Ann" the header has length 6, and the spans cover 2 to 5.
				spannable.setSpan(new StyleSpan(Typeface.BOLD), 2,
						replayHead.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 2,
						replayHead.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.contentText.setText(spannable);
			}
		}

		holder.timeText.setText(DateFormatter.format(item.getCreateTime()));
		if (item.getUserInfo() != null) {
			holder.avatar.setTag(item.getUserInfo());
			holder.nameText.setText(item.getUserInfo().getNickname());
			holder.avatar.setImageURI(item.getUserInfo().getAvatarSmall());
			// Level 9 gets the official tag style and the color_ffff3c3c name color. Any other
			// user shows their score as the level, raised to at least 1, so a score of 0 or -3
			// displays as 1.
			if (item.getUserInfo().getLevel() == 9) {

				holder.levelView
						.setTagStyle(OfficialLevelView.TagStyle.OFFICIAL);
				holder.nameText.setTextColor(holder.nameText.getResources()
						.getColor(R.color.color_ffff3c3c));
			} else {
				int score = item.getUserInfo().getScore() < 1 ? 1 : item
						.getUserInfo().getScore();
				holder.levelView.setLevel(score);
				holder.nameText.setTextColor(holder.nameText.getResources()
						.getColor(R.color.color_333333));
			}
		} else {
			// Clearing the tag, name and image keeps a recycled row from showing, or opening, the
			// previous row's user.
			holder.avatar.setTag(null);
			holder.nameText.setText("");
			holder.avatar.setImageURI((String) null);
		}

		// The comment rides on the content view so onUserClick can resolve a tapped nickname
		// against it.
		holder.contentText.setTag(item);

		// Only a status extra of exactly 1 shows the error icon. A missing extra defaults to 0 and
		// hides the icon.
		Integer status = (Integer) item.getExtra("status", 0);
		holder.errorIcon.setTag(item);
		holder.errorIcon.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_feed_comment_uimage:
			Object userInfo = v.getTag();
			// A cleared tag is null and fails this check, so tapping a row with no user does
			// nothing.
			if (userInfo instanceof User) {
				AppHelper.openUserDetail(v.getContext(), (User) userInfo);
			}
			break;
		case R.id.item_feed_comment_error:
			Object o = v.getTag();
			if (o instanceof CommentItem) {
				CommentItem comment = (CommentItem) o;
				showCommentMenu(v.getContext(), comment);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onUserClick(View textView, String nickname) {
		Object tag = textView.getTag();

		if (tag instanceof CommentItem) {
			CommentItem comment = (CommentItem) tag;
			// counts maps a nickname to a uid. A null map or an unknown nickname shows err_at, and
			// only when the context is a BaseActivity.
			HashMap<String, Long> counts = comment.getCounts();
			Long uid = null;
			if (counts != null && (uid = counts.get(nickname)) != null) {
				AppHelper.openUserDetailById(textView.getContext(), uid);
			} else if (textView.getContext() instanceof BaseActivity)
				((BaseActivity) textView.getContext())
						.showErrMsg(R.string.err_at);
		}

	}

	public class CommentViewHolder {
		private SimpleDraweeView avatar;
		private TextView nameText;
		private EmojiconTextView contentText;
		private TextView timeText;
		public OfficialLevelView levelView;
		public ImageView errorIcon;

		protected CommentViewHolder() {
			super();
		}
	}

	public void showCommentMenu(Context context, CommentItem comment) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.layout_comment_menu, null);
		// The dialog is shown before its window is styled and given the custom view, since
		// AlertDialog installs its own layout when first shown. -1 and -2 make the window
		// match_parent wide and wrap_content tall, anchored to the bottom.
		menuDialog = new AlertDialog.Builder(context).create();
		menuDialog.show();
		Window window = menuDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_dialog_style);
		window.setLayout(-1, -2);
		View cancelView = dialogView.findViewById(R.id.comment_menu_cancel);

		View delView = dialogView.findViewById(R.id.comment_menu_del);
		// Each listener captures this comment and reads menuDialog through the helper when
		// clicked, so it dismisses whichever dialog is current at that moment.
		delView.setOnClickListener(new DeleteCommentListener(this, comment));
		View reSendView = dialogView.findViewById(R.id.comment_menu_resend);
		reSendView.setOnClickListener(new ResendCommentListener(this, comment));
		cancelView.setOnClickListener(new DismissMenuListener(this));

		window.setContentView(dialogView);
	}

	final void reportComment(long pid, long puid, long toUid,
			int showMode, String content) {
		// Builds a request from pid, puid, toUid, content and showMode, with the adapter's
		// callback, and adds it to the queue.
		ShowCommentRequest reportCommentRequest = new ShowCommentRequest(pid,
				puid, toUid, content, showMode, listAdapter.callback);
		reportCommentRequest.addToQueue();
	}
}
