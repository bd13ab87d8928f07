/*
 * Runs a two-image vote game: it loads a round, shows the pair in a BowLayout, and when a side is
 * chosen plays the win and lose animations, then schedules a runnable with the chosen item's aid
 * and feed id three seconds later. The "type" argument picks the mode: 0 plays by a tag the user
 * can change and opens the liked-feeds box, while 1 plays a fixed aid and tag with those controls
 * hidden. Each request task is kept in a field and a new one starts only while that field is null,
 * so it must be nulled, as the static clear methods and pickTag do, before the next request. A
 * host implementing PkHost is told about touches and refreshes as the game bar shows or hides.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.ChooseLikedFeedsActivity;
import com.dorvelio.widgets.BowLayout;
import com.dorvelio.widgets.PKImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.BaseFragment;
import unnamed.LoadStateCallback;
import unnamed.DelayedPkRunnable;
import unnamed.PairCallback;
import unnamed.PkClickListener;
import unnamed.PkData;
import unnamed.PkHost;
import unnamed.PkPairTask;
import unnamed.PkTag;
import unnamed.PkTagTask;
import unnamed.TagCallback;
import unnamed.TagListCallback;
import unnamed.TagListTask;
import unnamed.TagPickListener;
import unnamed.TagPkTask;
import unnamed.VotePairTask;

public class NewsPKFragment extends BaseFragment implements View.OnClickListener,
		BowLayout.OnImageChooseListener, BowLayout.OnBowTouchListener {

	private PKImageView rightImage;
	private PKImageView leftImage;
	private BowLayout bowLayout;
	private ImageView boxImage;
	private TextView tagText;
	private ImageView refreshImage;
	private View pkLayout;

	/**
	 * Each task field below is non-null from the moment its task starts until it is cleared from
	 * outside, and while set it blocks a second request of its kind.
	 */
	private TagPkTask tagPkTask;
	private VotePairTask votePairTask;
	private TagListTask tagListTask;
	private View gameBar;
	
	private PkHost pkHost;
	private Activity hostActivity;
	private PkData pkData;
	private String currentTag = "";
	private List<PkTag> tags = new ArrayList<PkTag>();
	/**
	 * Either 0 or 1, read from the "type" argument; it stays 0 when there are no arguments.
	 */
	private int pkType = 0;
	/**
	 * Type 0 arguments hold no pk_aid, so onCreate reads Bundle.getLong's default of 0 into this
	 * field, replacing -1.
	 */
	private long pkAid = -1;
	private String pkTag;
	private PkPairTask pkPairTask;
	private PkTagTask pkTagTask;

	/**
	 * One callback serves both tasks that start a round, TagPkTask and PkTagTask.
	 */
	private LoadStateCallback<ApiResult> tagCallback  = new TagCallback(this);

	/**
	 * Shared by VotePairTask and PkPairTask.
	 */
	private LoadStateCallback<ApiResult> pairCallback = new PairCallback(this);

	private View.OnClickListener clickListener = new PkClickListener(this);
	private LoadStateCallback<ApiResult> tagListCallback = new TagListCallback(this);
	/**
	 * Created with the fragment, so delayed runnables run on the looper of the thread that built
	 * it.
	 */
	private Handler handler = new Handler();
	
	public static NewsPKFragment newInstance() {
		NewsPKFragment fragment = new NewsPKFragment();
		Bundle args = new Bundle();
		args.putInt("type", 0);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * The tag and aid go into the arguments with type 1, and onCreate reads them back.
	 */
	public static NewsPKFragment newInstance(String tag, long aid) {
		NewsPKFragment fragment = new NewsPKFragment();
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putLong("pk_aid", aid);
		args.putString("pk_tag", tag);
		fragment.setArguments(args);

		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			pkType = getArguments().getInt("type");
			pkAid = getArguments().getLong("pk_aid");
			pkTag = getArguments().getString("pk_tag");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// pkHost stays null when the activity does not implement PkHost, which makes refreshHost
		// and onBowTouch do nothing, game bar included.
		if (activity instanceof PkHost) {
			pkHost = (PkHost) activity;
		}
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_news_pk, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rightImage = (PKImageView) view.findViewById(R.id.pk_layout_right);
		leftImage = (PKImageView) view.findViewById(R.id.pk_layout_left);
		pkLayout = view.findViewById(R.id.pk_layout);
		bowLayout = (BowLayout) view.findViewById(R.id.pk_bow_layout);
		boxImage = (ImageView) view.findViewById(R.id.pk_box);
		tagText = (TextView) view.findViewById(R.id.pk_tag);
		refreshImage = (ImageView) view.findViewById(R.id.pk_refresh);
		gameBar = view.findViewById(R.id.pk_gamebar);

		refreshImage.setOnClickListener(this);

		bowLayout.setOnImageChoose(this);
		bowLayout.setOnBowTouched(this);
		// The first round is requested before the host is refreshed.
		loadTasks();

		// With a host, refreshHost hides the game bar and removes the tag, box and refresh
		// listeners. The block below restores the tag and box listeners for type 0, but the
		// refresh icon stays unclickable until showGameBar runs.
		refreshHost();
        view.setOnClickListener(clickListener);

		if (pkType == 0) {
			tagText.setOnClickListener(this);
			boxImage.setOnClickListener(this);
		} else {
			tagText.setVisibility(View.INVISIBLE);
			boxImage.setVisibility(View.INVISIBLE);
			tagText.setOnClickListener(null);
			boxImage.setOnClickListener(null);
		}
		
	}

	private void showGameBar(){
		// Slides the bar in only when it is hidden; fill-after keeps the animation's end state.
		// The controls are then wired for the current mode.
		if (gameBar.getVisibility() ==View.INVISIBLE ) {
			Animation anim = AnimationUtils.loadAnimation(hostActivity, R.anim.share_dialog_enter);
		    anim.setFillAfter(true);

			gameBar.startAnimation(anim);
			gameBar.setVisibility(View.VISIBLE);
		}
		
		if (pkType == 0) {
			tagText.setOnClickListener(this);
			boxImage.setOnClickListener(this);
			refreshImage.setOnClickListener(this);
		} else {
			tagText.setVisibility(View.INVISIBLE);
			boxImage.setVisibility(View.INVISIBLE);
			tagText.setOnClickListener(null);
			boxImage.setOnClickListener(null);
			refreshImage.setOnClickListener(null);
		}
	}
	
	private void hideGameBar(){
		if (gameBar.getVisibility() ==View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(hostActivity, R.anim.share_dialog_exit);
		    anim.setFillAfter(true);

			gameBar.startAnimation(anim);
			gameBar.setVisibility(View.INVISIBLE);
		}
		
		// All three listeners are cleared even when the bar was already hidden.
		tagText.setOnClickListener(null);
		boxImage.setOnClickListener(null);
		refreshImage.setOnClickListener(null);
	}
	
	private void loadTasks() {
		// Type 0 starts a round for currentTag and type 1 a round for the fixed aid and tag;
		// either way nothing starts while that task is still pending.
		if (pkType == 0) {
			if (tagPkTask == null) {
				tagPkTask = new TagPkTask(tagCallback, currentTag);
				tagPkTask.execute();
			}
		} else {
			loadPkTag(pkAid, pkTag);
		}
	}

	private void loadPkTag(long aid, String tag) {
		if (pkTagTask == null) {
			pkTagTask = new PkTagTask(tagCallback, aid, tag);
			pkTagTask.execute();
		}
	}

	private void loadPkPair(long voteAid, long votedFid) {
		if (pkType == 0) {
			if (votePairTask == null) {
				votePairTask = new VotePairTask(pairCallback, voteAid, votedFid);
				votePairTask.execute();
			}
			// Only type 0 refreshes the host, which also hides the game bar.
			refreshHost();
		} else {
			if (pkPairTask == null) {
				pkPairTask = new PkPairTask(pairCallback, voteAid, votedFid);
				pkPairTask.execute();
			}

		}

	}
	
	private void delayLoadPk(long voteAid, long votedFid){
		// The runnable receives the chosen item's aid and feed id and runs 3000 ms later on the
		// handler's thread.
		handler.postDelayed(new DelayedPkRunnable(this, voteAid, votedFid), 3000);
	}
	
	private void refreshHost() {
		if (pkHost != null) {
			pkHost.onHostRefresh();
			hideGameBar();
		}
	}

	private void updateSides(int side) {
		// 1 means the right image won and -1 the left; any other value plays nothing.
		if (side == 1) {
			rightImage.playRightWin();
			leftImage.playLeftLose();
		} else if (side == -1) {

			leftImage.playLeftWin();
			rightImage.playRightLose();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pk_box:
      Intent intent = new Intent(hostActivity,ChooseLikedFeedsActivity.class);
		  startActivity(intent);
			break;
		case R.id.pk_tag:
			showTagPicker();
			break;
		case R.id.pk_refresh:
			loadTasks();
			break;
		default:
			break;
		}
	}

	@Override
	public void onImageChoose(int side) {
		// Example: side 1 with a right entry passes that entry's aid and feed id to delayLoadPk,
		// then plays right-win and left-lose. Without pkData or that entry, the choice is ignored.
		if (side == 1) {
			if (pkData != null && pkData.getRight() != null) {
				delayLoadPk(pkData.getRight().getAid(), pkData.getRight()
						.getFeedId());
				updateSides(side);
			}
		} else if (side == -1) {

			if (pkData != null && pkData.getLeft() != null) {
				delayLoadPk(pkData.getLeft().getAid(), pkData.getLeft()
						.getFeedId());
				updateSides(side);
			}
		}
	}

	private void showTagPicker() {
		// With no tags yet, this tap only starts a TagListTask, unless one is pending, and no
		// dialog is shown.
		if (tags.size() > 0) {
			showTagDialog();
		} else {
			if (tagListTask == null) {
				tagListTask = new TagListTask(tagListCallback);
				tagListTask.execute();
			}
		}
	}

	private void showTagDialog() {

		// The names keep the order of tags, so a clicked row's position is the index that pickTag
		// reads.
		String[] data = new String[tags.size()];

		for (int i = 0; i < tags.size(); i++) {

			data[i] = tags.get(i).getName();
		}
		View v = LayoutInflater.from(hostActivity).inflate(
				R.layout.layout_select_tag_dialog, null);

		ListView listView = (ListView) v.findViewById(R.id.dialog_tag_list);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostActivity,
				R.layout.dialog_tag_item, data);

		listView.setAdapter(adapter);

		AlertDialog tagDialog = new AlertDialog.Builder(hostActivity).create();

		tagDialog.setCanceledOnTouchOutside(true);

		tagDialog.show();

		// The window is set up after show(), because the dialog installs its own content when
		// first shown and would replace a content view set earlier.
		Window window = tagDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_dialog_style); // 添加动画
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(v);

		listView.setOnItemClickListener(new TagPickListener(this,tagDialog));
	}

	@Override
	public void onBowTouch() {
		// Only with a host does a touch on the bow notify it and bring up the game bar.
		if (pkHost != null) {
			pkHost.onHostTouch();
			showGameBar();
		}
	}

	// Accessors for the PK helpers in unnamed.
	public static long getPkAid(NewsPKFragment f) {
		return f.pkAid;
	}

	/**
	 * Returns the list itself, so tags added through it are what showTagPicker and showTagDialog
	 * see.
	 */
	public static List<PkTag> getTags(NewsPKFragment f) {
		return f.tags;
	}

	public static void setTagListTask(NewsPKFragment f, TagListTask task) {
		// Setting the task from outside also controls the pending-request guard in showTagPicker.
		f.tagListTask = task;
	}

	public static void clearTagTasks(NewsPKFragment f) {
		// Clearing both lets the next loadTasks or loadPkTag start a new request.
		f.tagPkTask = null;
		f.pkTagTask = null;
	}

	public static void clearPairTasks(NewsPKFragment f) {
		// Clearing both lets the next loadPkPair start a new request of either kind.
		f.votePairTask = null;
		f.pkPairTask = null;
	}

	public static void loadPkPair(NewsPKFragment f, long voteAid, long votedFid) {
		f.loadPkPair(voteAid, votedFid);
	}

	/** Plays on with the picked tag: a new first pair is loaded for it. */
	public static void pickTag(NewsPKFragment f, int position) {
		// Nulling tagPkTask lets a new round start even while one is pending. In type 1, loadTasks
		// goes to loadPkTag with the unchanged pkTag, so only the label changes.
		f.currentTag = f.tags.get(position).getName();
		f.tagText.setText(f.currentTag);
		f.tagPkTask = null;
		f.loadTasks();
	}

	/** Shows a new pair; the bow takes pulls again once it holds the round. */
	public static void setPkData(NewsPKFragment f, PkData data) {
		// pkData is stored even before the view exists; the calls after the check need the bow
		// layout and both images. Each image is loaded from the URI parsed from its side's feed
		// getCity() value.
		f.pkData = data;
		if (f.bowLayout == null) {
			return;
		}
		f.bowLayout.reset();
		f.bowLayout.setPKInfo(data);
		((com.facebook.drawee.view.SimpleDraweeView) f.leftImage.findViewById(R.id.pk_img_left))
				.setImageURI(unnamed.UriUtil.parseUri(data.getLeft().getFeed().getCity()));
		((com.facebook.drawee.view.SimpleDraweeView) f.rightImage.findViewById(R.id.pk_img_right))
				.setImageURI(unnamed.UriUtil.parseUri(data.getRight().getFeed().getCity()));
	}




}
