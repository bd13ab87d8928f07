/*
 * Adapter and item-click listener for a list of image folders (LabelSet entries) shown in
 * SelectImgActivity. getView shows each folder's name from text2 and a cover decoded at a small
 * fixed size from the file path in text3. A click hands the folder to the activity and saves its
 * text1 under the pubImgFolder preference key.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvelio.R;
import com.dorvelio.activitys.SelectImgActivity;

import java.util.List;

public class ImageFolderAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private SelectImgActivity activity;
    private LayoutInflater inflater;
    private List<LabelSet> folders;
    /**
     * Cover decode size in pixels: 56dp, converted once in the constructor.
     */
    private int thumbSize;

    public ImageFolderAdapter(SelectImgActivity activity, List<LabelSet> folders) {
        this.folders = folders;
        this.activity = activity;
        this.thumbSize = AppHelper.dpToPx(56.0F);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    /**
     * Returns null for an index at or past the end, or when the list is null.
     */
    public LabelSet getFolder(int i) {
        return folders != null && folders.size() > i ? folders.get(i) : null;
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderHolder folderHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_imgfolder, viewGroup, false);
            folderHolder = new FolderHolder();
            folderHolder.cover = (SimpleDraweeView) view.findViewById(R.id.item_iv_firstimg);
            folderHolder.folderName = (TextView) view.findViewById(R.id.item_tv_foldername);
            view.setTag(folderHolder);
        } else {
            folderHolder = (FolderHolder) view.getTag();
        }

        LabelSet folder = getFolder(i);
        folderHolder.folderName.setText(folder.text2);
        // An empty cover path clears the image, so a recycled row does not keep the previous
        // folder's cover.
        if (TextUtils.isEmpty(folder.text3)) {
            folderHolder.cover.setImageURI((String) null);
        } else {
            // Resizing the request to a thumbSize square makes the pipeline decode a small bitmap
            // rather than the full photo. Passing the old controller lets the view reuse it.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.fromFilePath(folder.text3))
                    .setResizeOptions(new ResizeOptions(thumbSize, thumbSize)).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(folderHolder.cover.getController()).setImageRequest(request).build();
            folderHolder.cover.setController(controller);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LabelSet folder = getFolder(i);
        if (folder != null) {
            activity.selectFolder(folder);
            SharedPrefs.put("prefs_file", SharedPrefs.ServerKeys.pubImgFolder.key, folder.text1);
        }
    }

    static class FolderHolder {
        public SimpleDraweeView cover;
        public TextView folderName;

        private FolderHolder() {}
    }

}
