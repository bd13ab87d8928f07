package unnamed;

import android.content.DialogInterface;

import com.dorvelio.activitys.MyLevelActivity;

/**
 * Confirms deleting a bag item: remembers it, then sends the delete request.
 */
public class MyLevelConfirmListener implements DialogInterface.OnClickListener {

    final MyLevelActivity activity;

    final BagItem item;

    public MyLevelConfirmListener(MyLevelActivity activity, BagItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Selection is saved before the request so the response can find the item.
        MyLevelActivity.setSelectedItem(activity, item);
        DelPropsRequest.send(activity, item.id);
    }

}
