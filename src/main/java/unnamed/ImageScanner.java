/*
 * Fills the caller's map and folder list from a single media-store query sorted by modification
 * date, newest first, so every list keeps that order. The all-pictures folder is added before the
 * scan, and its cover is set after the loop. Other folders are appended in the order their first
 * picture is met. Results go into the containers the caller passes in, alongside anything they
 * already hold.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorvelio.base.GuangQuanApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, newest first. Each folder is a LabelSet
 * (text1 its key in the map, text2 its name, text3 its newest picture) and the map holds its
 * pictures (TextPayload: path and date). The first folder, key "", holds every picture.
 */
public final class ImageScanner {

    private ImageScanner() {
    }

    public static void scanImages(Map<String, List<TextPayload>> imagesByFolder, List<LabelSet> folders) {
        List<TextPayload> all = new ArrayList<TextPayload>();
        LabelSet allFolder = new LabelSet();
        allFolder.text2 = "所有图片";
        imagesByFolder.put(allFolder.text1, all);
        folders.add(allFolder);

        ContentResolver resolver = GuangQuanApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor leaves only the empty all-pictures folder.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                TextPayload image = new TextPayload();
                image.text = path;
                image.timestamp = cursor.getLong(1);
                all.add(image);

                // The folder key is the parent directory's absolute path; a path with no parent is
                // grouped under "/".
                File dir = new File(path).getParentFile();
                String key = dir == null ? "/" : dir.getAbsolutePath();
                List<TextPayload> images = imagesByFolder.get(key);
                // Because rows come newest first, the first picture seen in a directory is its
                // newest one, and it becomes the folder's cover.
                if (images == null) {
                    images = new ArrayList<TextPayload>();
                    imagesByFolder.put(key, images);
                    LabelSet folder = new LabelSet();
                    folder.text1 = key;
                    folder.text2 = dir == null ? key : dir.getName();
                    folder.text3 = path;
                    folders.add(folder);
                }
                // The same TextPayload object sits in both the all list and its folder's list.
                images.add(image);
            }
        } catch (Exception e) {
            // A failure partway through is logged, and the results filled so far are kept.
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The all-pictures cover is the newest picture overall; it stays unset when nothing was
        // found.
        if (!all.isEmpty()) {
            allFolder.text3 = all.get(0).text;
        }
    }
}
