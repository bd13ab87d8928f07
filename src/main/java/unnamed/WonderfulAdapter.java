/*
 * Lists video banners for one user's profile in a list view. getView reuses a view holder stored
 * in each row's tag. The holder binds a banner and handles row, album and delete clicks. As the
 * delete request's ResultCallback, it also removes the deleted item and lowers the shown count.
 * The adapter and its holders share the items list, the profile userId and the count view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;
import com.dorvelio.activitys.AlbumActivity;
import com.dorvelio.activitys.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WonderfulAdapter extends BaseAdapter {

	/**
	 * Owned list: callers' elements are copied in and their lists are never kept, so later changes
	 * to those lists do not reach the adapter.
	 */
	private List<Banner> items = new ArrayList<>();

	/**
	 * Optional view whose numeric text drops by one after each successful delete.
	 */
	private TextView countView;

	/**
	 * Profile owner, package-private so the delete listener can read it. It is matched against the
	 * logged-in uid to decide whether to show the delete button.
	 */
	long userId;

	private Activity activity;

	public WonderfulAdapter(Activity activity, long userId, TextView countView) {
		this.activity = activity;
		this.userId = userId;
		this.countView = countView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		// New rows inflate the layout, and the holder tags itself on the view. Recycled rows
		// recover the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_wonderful, parent, false);
			holder = new AlbumViewHolder(convertView);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		if (holder != null) {
			holder.bind(items.get(position));
		}

		return convertView;
	}

	/**
	 * Replaces the contents. A null list is ignored and leaves the current items shown.
	 */
	public void setItems(List<Banner> items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			WonderfulAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Adds after the existing items; null is ignored.
	 */
	public void appendItems(List<Banner> items) {
		if (items != null) {
			this.items.addAll(items);
			WonderfulAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Binds one row and reacts to its clicks. It also receives the delete request's result through
	 * ResultCallback.
	 */
	class AlbumViewHolder implements View.OnClickListener, ResultCallback {
		private View itemView;

		private View albumLayout;

		private SimpleDraweeView albumImage;

		private TextView albumName;

		private TextView albumIntro;

		private SimpleDraweeView image;

		private TextView playBack;

		private TextView playTime;

		private TextView intro;

		private TextView playRecordNum;

		private TextView share;

		private View deleteButton;

		public AlbumViewHolder(View view) {
			if (view != null) {
				this.itemView = view;
				albumLayout = view.findViewById(R.id.item_album);
				albumImage = (SimpleDraweeView) view.findViewById(R.id.item_album_image);
				albumName = (TextView) view.findViewById(R.id.item_album_name);
				albumIntro = (TextView) view.findViewById(R.id.item_album_intro);

				image = (SimpleDraweeView) view.findViewById(R.id.item_image);
				playBack = (TextView) view.findViewById(R.id.play_back);
				playTime = (TextView) view.findViewById(R.id.play_time);
				intro = (TextView) view.findViewById(R.id.item_intro);
				playRecordNum = (TextView) view.findViewById(R.id.item_play_record_num);

				share = (TextView) view.findViewById(R.id.item_share);
				deleteButton = view.findViewById(R.id.item_delete);

				// Listeners go on the whole row, the album block and the delete button; onClick
				// tells them apart by identity.
				itemView.setOnClickListener(this);
				albumLayout.setOnClickListener(this);
				deleteButton.setOnClickListener(this);
				view.setTag(this);
			}
		}

		/**
		 * The banner currently bound. onClick and the delete listener read it again, and it
		 * changes when the row is recycled.
		 */
		Banner banner;

		// Item the pending delete confirmation was raised for
		private Banner pendingDeleteBanner;

		// Owning adapter, read by the delete confirmation listener
		WonderfulAdapter getAdapter() {
			return WonderfulAdapter.this;
		}

		public void bind(Banner item) {
			if (item != null) {
				banner = item;
				// The album block applies when albumSid is non-empty and not the text "null".
				// Album rows never show the delete button.
				if (!TextUtils.isEmpty(item.albumSid) && !item.albumSid.equalsIgnoreCase("null")) {
					albumLayout.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(item.albumCover)) {
						albumImage.setImageURI(UriUtil.parseUri(item.albumCover));
					}
					albumName.setText(item.albumName);
					albumIntro.setText(item.albumIntro);
				} else {
					albumLayout.setVisibility(View.GONE);
					// The delete button shows only when the logged-in uid equals the profile's
					// userId.
					if (UserSession.getUser() != null && UserSession.getUser().getUid() == userId) {
						deleteButton.setVisibility(View.VISIBLE);
					} else {
						deleteButton.setVisibility(View.GONE);
					}
				}
				if (!TextUtils.isEmpty(item.cover)) {
					image.setImageURI(UriUtil.parseUri(item.cover));
				}
				playRecordNum.setText(String.valueOf(item.playCount));
				// Formats createTime as epoch milliseconds in yyyy.MM.dd form.
				String playTimeString = new SimpleDateFormat("yyyy.MM.dd").format(Long.valueOf(item.createTime));
				playTime.setText(playTimeString);
				intro.setText(item.intro);
			}
		}

		@Override
		public void onClick(View v) {
			if (banner != null) {
				if (v == itemView) {
					// Plays only when the URL is non-empty and not the text "null", then records a
					// view for that video id.
					if (!TextUtils.isEmpty(banner.videoUrl) && !banner.videoUrl.equalsIgnoreCase("null")) {
						AppHelper.playVideo((BaseActivity) v.getContext(), banner.videoUrl, banner.intro);
						SubjectVideoViewRequest.recordVideoView(banner.videoId);
					}
				} else if (v == albumLayout) {
					Intent intent = new Intent(v.getContext(), AlbumActivity.class);
					intent.putExtra("param_sid", banner.albumSid);
					v.getContext().startActivity(intent);
				} else if (v == deleteButton) {
					showDeleteConfirm();
				}
			}
		}

		private void showDeleteConfirm() {
			// Captures the banner now, since the row may be rebound to another item before the
			// delete result comes back.
			pendingDeleteBanner = banner;
			new ConfirmDialogHelper(activity).show("确认删除该视频?", new DeleteConfirmListener(this), null);
		}

		@Override
		public void onErr(Object object, String res) {
			// Casts the object to Long and treats it as the request code.
			handleError((Long) object, res);
		}

		@Override
		public void onSuc(Object object, ApiResult res) {
			handleDeleteResult((Long) object, res);
		}

		public void handleError(Long requestCode, String error) {

		}

		public void handleDeleteResult(Long requestCode, ApiResult response) {
			// Only the delete request's code counts; other codes are ignored.
			if (requestCode.longValue() == DeleteSubjectVideoRequest.requestCode) {
				// Removes the captured item, found with equals.
				items.remove(pendingDeleteBanner);
				WonderfulAdapter.this.notifyDataSetChanged();
				// Decrements only digit-only text; for example, "12" becomes "11".
				if (countView != null && TextUtils.isDigitsOnly(countView.getText())) {
					countView.setText(String.valueOf(Integer.valueOf(countView.getText().toString()) - 1));
				}
			}
		}
	}
}
