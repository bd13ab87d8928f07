/*
 * Image picker: it starts SelectImgLoadTask, which hands back an image adapter and a folder
 * adapter through setImageAdapter and setFolderAdapter. Tapping the title toggles the folder
 * panel, and selectFolder switches the grid to the chosen folder. A camera capture is written to a
 * fixed cache file; after a successful result it is checked by aspect ratio and passed to
 * UploadImgTask. openEditor forwards an image's path, size, location, optional group and tags to
 * EditPhotoActivity, keeping it in pendingImage.
 */
package com.dorvelio.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.bean.UploadImgBean;
import com.dorvelio.util.Constant;

import java.io.File;

import unnamed.ImageFolderAdapter;
import unnamed.SelectImgAdapter;
import unnamed.SelectImgLoadTask;
import unnamed.UploadImgTask;
import unnamed.LabelSet;

public class SelectImgActivity extends BaseActivity implements View.OnClickListener {
	private GridView imageGrid;
	private ListView folderList;
	private TextView titleView;
	private View arrowView;
	private View folderPanel;

	private SelectImgAdapter imageAdapter;
	/**
	 * Every capture writes to and is read back from this one path, overwriting the previous shot.
	 */
	private final String cameraPath = Constant.UPLOAD_CACHE_PATH + "upload_camera";

	/**
	 * The image sent to the editor; handleCapturedImage clears it after handling a capture.
	 */
	public UploadImgBean pendingImage;
	private GroupBean group;

	@Override
	@SuppressWarnings("all")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_img);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The group is optional and is forwarded to the editor only when present.
			group = bundle.getParcelable("group");
		}
		imageGrid = (GridView) findViewById(R.id.selectimg_gv_imgs);
		titleView = (TextView) findViewById(R.id.selectimg_tv_title);
		arrowView = findViewById(R.id.arrow);
		folderList = (ListView) findViewById(R.id.selectimg_lv_folders);
		folderPanel = findViewById(R.id.selectimg_fl_folders);
		titleView.setOnClickListener(this);
		findViewById(R.id.selectimg_tv_cancel).setOnClickListener(this);
		// scan
		SelectImgLoadTask.start(this);
		// Trims Fresco's bitmap memory cache as for low memory in the foreground before the image
		// grid loads.
		Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectimg_tv_cancel:
			finish();
			break;
		case R.id.selectimg_tv_title:
			toggleFolders();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open folder panel and only finishes the screen when it is hidden.
		if (folderPanel.getVisibility() == View.VISIBLE) {
			toggleFolders();
		} else {
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 1 matches the camera intent sent by launchCamera.
			case 1:
				if (resultCode != 1 && resultCode != 0) {
					File file = new File(cameraPath);
					// A missing capture file shows the take-picture error instead of uploading.
					if (!file.exists()) {
						showErrMsg(R.string.err_takepic);
					} else {
						handleCapturedImage(cameraPath);
						break;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	private void toggleFolders() {
		if (folderPanel.getVisibility() == View.VISIBLE) {
			folderPanel.setVisibility(View.GONE);
			// The arrow turns 180 degrees while the panel is open and back to 0 when it closes.
			arrowView.setRotation(0);
		} else {
			folderPanel.setVisibility(View.VISIBLE);
			arrowView.setRotation(180);
		}
	}

	private void updateTitle() {
		if (imageAdapter != null) {
			titleView.setText(imageAdapter.getCurrentFolderName());
		}
	}

	/**
	 * The adapter also handles grid taps, and the title shows its current folder name.
	 */
	public void setImageAdapter(SelectImgAdapter adapter) {
		imageAdapter = adapter;
		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(adapter);
		updateTitle();
	}

	public void setFolderAdapter(ImageFolderAdapter adapter) {
		folderList.setAdapter(adapter);
		folderList.setOnItemClickListener(adapter);
	}

	/**
	 * Requires setImageAdapter to have run first, since imageAdapter is used directly.
	 */
	public void selectFolder(LabelSet folder) {
		imageAdapter.switchFolder(folder);
		updateTitle();
		toggleFolders();
	}

	public void launchCamera() {
		Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File imgFile = new File(cameraPath);
			// Creates the cache directory first so the camera app can write the output file.
			if (!imgFile.getParentFile().exists()) {
				imgFile.getParentFile().mkdirs();
			}
			// With EXTRA_OUTPUT the camera writes the full image to the file instead of returning
			// it in the result intent.
			imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
			imageIntent.putExtra("return-data", false);
			imageIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
			startActivityForResult(imageIntent, 1);
		} catch (ActivityNotFoundException anf) {
			showErrMsg(R.string.err_opencamera);
		}
	}

	public void handleCapturedImage(String path) {
		File f = new File(path);
		if (f.exists()) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Reads only the dimensions, without decoding pixels into memory.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outHeight > 0 && opts.outWidth > 0) {
				// rate is height over width: 3000x1000 gives 3, which is over 2 and shows the size
				// error; 1920x1080 gives about 1.78 and is uploaded.
				float rate = (opts.outHeight * 1f / opts.outWidth);
				if (rate > 2) {
					this.showTipDialog(R.drawable.popover_error, R.string.err_img_size);
				} else {
					UploadImgTask.uploadImage(this, path);
				}
			} else {
				// When the size cannot be read, the image is uploaded without the ratio check.
				UploadImgTask.uploadImage(this, path);
			}

			pendingImage = null;
		}
	}

	public void openEditor(UploadImgBean img) {
		// A null image shows the take-picture error and opens nothing.
		if (img == null) {
			showErrMsg(R.string.err_takepic);
		} else {
			pendingImage = img;
			Intent intent = new Intent(this, EditPhotoActivity.class);
			intent.putExtra("extra_img_path", pendingImage.imgPath);
			intent.putExtra("extra_img_w", pendingImage.width);
			intent.putExtra("extra_img_h", pendingImage.height);
			intent.putExtra("extra_img_la", pendingImage.latitude);
			intent.putExtra("extra_img_lo", pendingImage.longitude);
			if (group != null) {
				intent.putExtra("group_info", group);
			}
			// Tags are passed on only when this activity was started with a non-empty extra_tags
			// value.
			if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("extra_tags"))) {
				intent.putExtra("extra_tags", getIntent().getStringExtra("extra_tags"));
			}
			startActivity(intent);
		}
	}

	/**
	 * Every finish, including back and cancel, uses the bottom-out exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.activity_bottom_out);
	}
}
