/*
 * Runs on the main thread after PhotoUploadTask finishes, dismissing the loading view and opening
 * the publish step with the upload bean and the final image path.
 */
package unnamed;

import com.dorvelio.activitys.EditPhotoActivity;

// 图片合成完成后的回调
class PhotoUploadDoneTask implements Runnable {
    final PhotoUploadTask owner;
    final String path;

    PhotoUploadDoneTask(PhotoUploadTask owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        owner.activity.dismissLoading();
        EditPhotoActivity.launchPublishFrom(owner.activity, owner.bean, path);
    }
}
