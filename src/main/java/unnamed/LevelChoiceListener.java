/*
 * Maps the item chosen in the reorder dialog for one live entry to an index value, then sends that
 * value with the entry's id through UpdateIndexTypeRequest.
 */
package unnamed;

import android.content.DialogInterface;

class LevelChoiceListener implements DialogInterface.OnClickListener {
    final LiveListAdapter owner;
    final long itemId;

    LevelChoiceListener(LiveListAdapter liveListAdapter, long itemId) {
        owner = liveListAdapter;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index;
        // Items 0 to 4 map to 1 to 5, and item 5 maps to 99. Any other item, including the last
        // one, maps to 10, so the sixth item sends 99.
        switch (which) {
            case 0:// 置顶1
                index = 1;
                break;
            case 1:// 置顶2
                index = 2;
                break;
            case 2:// 置顶3
                index = 3;
                break;
            case 3:// 置顶4
                index = 4;
                break;
            case 4:// 置顶5
                index = 5;
                break;

            case 5:// 置底直播
                index = 99;
                break;
            default:// 还原直播
                index = 10;
                break;
        }
        UpdateIndexTypeRequest.updateIndexType(this.itemId, index);
    }
}
