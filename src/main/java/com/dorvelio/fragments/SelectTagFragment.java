/*
 * Lets the user choose a tag, either from a default list of stored and recommended tags or by
 * typing a keyword that is sent to the server for paged suggestions. The default list uses
 * tagAdapter, which loadLocalTags fills from up to 10 names in shared preferences before it queues
 * a TagRecommendRequest with localTagsCallback. A keyword change goes through onKeywordChanged and
 * searchTags, which switch the list to searchAdapter and request suggestions from offset 0;
 * onLoadMore continues from the stored offset. The helper watcher, callbacks and item listener are
 * built with this fragment, and the static methods expose its private state to them.
 */
package com.dorvelio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ApiCallback;
import unnamed.ApiAction;
import unnamed.AppHelper;
import unnamed.BaseFragment;
import unnamed.KeywordTextWatcher;
import unnamed.LocalTagsCallback;
import unnamed.RequestManager;
import unnamed.RequestManagerFactory;
import unnamed.SharedPrefs;
import unnamed.SuggestCallback;
import unnamed.Tag;
import unnamed.TagAdapter;
import unnamed.TagItemClickListener;
import unnamed.TagRecommendRequest;
import unnamed.TagSuggestRequest;
import unnamed.ApiResult;

public class SelectTagFragment extends BaseFragment implements View.OnClickListener, GuangquanListView.OnLoadMoreListener {

    /**
     * Names of the stored tags added to tagAdapter, at most 10 because loadLocalTags caps the
     * count; exposed through getLocalTags.
     */
    private ArrayList<String> localTags = new ArrayList<>(10);

    private Activity activity;

    private TextView cancelView;
    private EmojiconEditText keywordInput;
    private ImageView clearButton;
    private GuangquanListView resultList;

    private TagAdapter tagAdapter;
    private TagAdapter searchAdapter;

    private String keyword;
    /**
     * First item of searchAdapter; searchTags renames it to each new keyword so the list offers
     * the typed text as a new tag.
     */
    private Tag currentTag;
    /**
     * Paging position for suggestions: reset to 0 by every keyword change, and -1 makes
     * requestSuggestions do nothing.
     */
    private long offset = 0;

    /**
     * Created in onViewCreated and released in onDestroyView; suggestion requests go through it so
     * they can be cancelled by ApiAction.TAG_SUGGEST.
     */
    private RequestManager requestManager;

    private ApiCallback<ApiResult> localTagsCallback = new LocalTagsCallback(this);
    private ApiCallback<ApiResult> suggestCallback = new SuggestCallback(this);

    private AdapterView.OnItemClickListener itemClickListener = new TagItemClickListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestManager.cancel(ApiAction.TAG_SUGGEST);
        requestManager.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppHelper.hideKeyboard(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_select_tag, container, false);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = (TextView) view.findViewById(R.id.tag_search_tv_cancel);
        keywordInput = (EmojiconEditText) view.findViewById(R.id.tag_search_et_keyword);
        clearButton = (ImageView) view.findViewById(R.id.tag_search_iv_clear);
        resultList = (GuangquanListView) view.findViewById(R.id.tag_list);

        // searchAdapter starts with only the NEW_TAG entry, whose name is empty until a keyword
        // arrives; tagAdapter starts empty and is the list shown first.
        searchAdapter = new TagAdapter(activity);
        tagAdapter = new TagAdapter(activity);

        currentTag = new Tag();
        currentTag.setName("");
        currentTag.setType(Tag.TagType.NEW_TAG);
        searchAdapter.addItem(currentTag);

        // List view
        resultList.setAdapter(tagAdapter);

        keywordInput.addTextChangedListener(new KeywordTextWatcher(this));

        cancelView.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        resultList.setOnLoadingMoreListener(this);
        resultList.setOnItemClickListener(itemClickListener);

        requestManager = RequestManagerFactory.create(activity, null, 1);

        loadLocalTags();
    }

    /**
     * Parses the stored JSON array of names and adds the first 10 at most as LOCAL_TAG items; for
     * example, a stored array of 15 names yields 10 items. Empty preferences or JSON that fails to
     * parse add nothing, and the recommendation request is sent in every case.
     */
    private void loadLocalTags() {
        String local_str = SharedPrefs.getString("common_setting",
                SharedPrefs.MiscKeys.localTag);
        if (!TextUtils.isEmpty(local_str)) {
            try {
                JSONArray jsonArray = new JSONArray(local_str);
                // 最多显示10个本地tag
                int tmpOfTagNum = Math.min(jsonArray.length(), 10);
                for (int i = 0; i < tmpOfTagNum; i++) {
                    String item = jsonArray.optString(i);
                    Tag tag = new Tag();
                    tag.setName(item);
                    tag.setType(Tag.TagType.LOCAL_TAG);

                    localTags.add(item);
                    tagAdapter.addItem(tag);
                }
            } catch (JSONException e) {
            }
        }
        tagAdapter.notifyDataSetChanged();

        // 网络请求
        new TagRecommendRequest(localTagsCallback).addToQueue();
    }

    /**
     * Each keyword change renames the new-tag entry, resets offset to 0 and cancels any pending
     * suggestion request before a new one is sent. An empty keyword switches back to the default
     * list with the footer off; otherwise the search list is shown and page 0 is requested.
     */
    private void searchTags(String newKeyword) {

        currentTag.setName(newKeyword);
        searchAdapter.notifyDataSetChanged();

        offset = 0;

        // 取消之前的请求
        requestManager.cancel(ApiAction.TAG_SUGGEST);

        if (TextUtils.isEmpty(newKeyword)) {
            resultList.setAdapter(tagAdapter);
            resultList.setFootViewAddMore(false, false);
        } else {
            resultList.setAdapter(searchAdapter);
            TagSuggestRequest suggestRequest = new TagSuggestRequest(newKeyword, offset, suggestCallback);
            requestManager.add(suggestRequest);
        }
    }

    /**
     * Load-more path: repeats the current keyword at the stored offset, unless offset is -1 or the
     * keyword is empty.
     */
    private void requestSuggestions() {
        if (offset == -1 || TextUtils.isEmpty(keyword)) {
            return;
        }

        // 取消之前的请求
        requestManager.cancel(ApiAction.TAG_SUGGEST);

        TagSuggestRequest suggestRequest = new TagSuggestRequest(keyword, offset, suggestCallback);
        requestManager.add(suggestRequest);
    }

    /** Accessors for the helpers in unnamed (watcher, callbacks, item click). */
    public static void onKeywordChanged(SelectTagFragment fragment, String newKeyword) {
        // The keyword is stored first because requestSuggestions reads the field later; the clear
        // button is shown only for non-empty text.
        fragment.keyword = newKeyword;
        fragment.clearButton.setVisibility(TextUtils.isEmpty(newKeyword) ? View.GONE : View.VISIBLE);
        fragment.searchTags(newKeyword);
    }

    public static TagAdapter getTagAdapter(SelectTagFragment fragment) {
        return fragment.tagAdapter;
    }

    public static TagAdapter getSearchAdapter(SelectTagFragment fragment) {
        return fragment.searchAdapter;
    }

    public static ArrayList<String> getLocalTags(SelectTagFragment fragment) {
        return fragment.localTags;
    }

    public static long getOffset(SelectTagFragment fragment) {
        return fragment.offset;
    }

    /**
     * Setting -1 stops requestSuggestions until the next keyword change resets offset to 0.
     */
    public static void setOffset(SelectTagFragment fragment, long offset) {
        fragment.offset = offset;
    }

    public static GuangquanListView getResultList(SelectTagFragment fragment) {
        return fragment.resultList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        requestSuggestions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag_search_tv_cancel:
                // Cancel finishes the whole host activity, not just this fragment.
                activity.finish();
                break;
            case R.id.tag_search_iv_clear:
                // keyword is set here as well as clearing the text, so requestSuggestions sees an
                // empty keyword right away.
                keywordInput.setText("");
                keyword = "";
                break;
        }
    }
}
