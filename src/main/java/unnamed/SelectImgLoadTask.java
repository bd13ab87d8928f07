/*
 * Scans the device's images off the main thread and hands ready-made adapters to
 * SelectImgActivity. doInBackground fills a folder-to-images map and a flat list through
 * ImageScanner.scanImages, then builds both adapters from them. onPostExecute, which AsyncTask
 * runs on the main thread, installs the adapters on the activity.
 */
package unnamed;

import android.os.AsyncTask;

import com.dorvelio.activitys.SelectImgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectImgLoadTask extends AsyncTask<Void, Integer, Void> {
    /**
     * A strong reference, so the activity stays reachable until the task finishes.
     */
    private SelectImgActivity activity;
    private Map<String, List<TextPayload>> imagesByFolder;
    private List<LabelSet> allImages;
    private SelectImgAdapter folderAdapter;
    private ImageFolderAdapter imageAdapter;

    public SelectImgLoadTask(SelectImgActivity activity) {
        this.activity = activity;
    }

    public static void start(SelectImgActivity activity) {
        new SelectImgLoadTask(activity).execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        imagesByFolder = new HashMap<String, List<TextPayload>>();
        allImages = new ArrayList<LabelSet>();
        // Both collections are created here and filled in place by the scanner before any adapter
        // reads them.
        ImageScanner.scanImages(imagesByFolder, allImages);

        folderAdapter = new SelectImgAdapter(activity, imagesByFolder, allImages);
        imageAdapter = new ImageFolderAdapter(activity, allImages);
        return null;
    }

    @Override
    protected void onPostExecute(Void na) {
        // The SelectImgAdapter built from the map and list goes to setImageAdapter, and the
        // ImageFolderAdapter goes to setFolderAdapter.
        activity.setImageAdapter(folderAdapter);
        activity.setFolderAdapter(imageAdapter);
    }
}
