/*
 * Compresses a chosen image on a background thread and then opens the editor in SelectImgActivity
 * with the result. uploadImage starts the task with one path, and onPreExecute shows loading on
 * the UI thread. doInBackground compresses the image to fit 1280 by 1280, then calls
 * applyExifLocation with the source path. onPostExecute dismisses loading and hands the bean over.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvelio.activitys.SelectImgActivity;
import com.dorvelio.bean.UploadImgBean;

public class UploadImgTask extends AsyncTask<String, Void, UploadImgBean> {
  private SelectImgActivity activity;

  private final int width = 1280;
  private final int height = 1280;

  @Override protected UploadImgBean doInBackground(String... params) {
    return compressImage(params);
  }

  @Override protected void onPostExecute(UploadImgBean bean) {
    onUploaded(bean);
  }

  public UploadImgTask(SelectImgActivity activity) {
    this.activity = activity;
  }

  public static void uploadImage(SelectImgActivity activity, String path) {
    UploadImgTask task = new UploadImgTask(activity);
    task.execute(path);
  }

  @Override protected void onPreExecute() {
    activity.showLoading();
  }

  /**
   * Only the first path is used; extra arguments to execute are ignored.
   */
  protected UploadImgBean compressImage(String... params) {
    UploadImgBean bean = new UploadImgBean();
    GiftImageUtils.compressAndSave(params[0], width, height, bean);
    // If compression leaves imgPath empty, null is returned and later passed to openEditor.
    if (!TextUtils.isEmpty(bean.imgPath)) {
      GiftImageUtils.applyExifLocation(params[0], bean);
      return bean;
    } else {
      return null;
    }
  }

  protected void onUploaded(UploadImgBean bean) {
    activity.dismissLoading();
    activity.openEditor(bean);
  }
}
