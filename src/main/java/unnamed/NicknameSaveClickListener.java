/*
 * Checks the typed name and sends it for saving: mode 0 saves the user's nickname, mode 1 saves
 * the group name, and any other mode does nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.activitys.EditNicknameActivity;

public class NicknameSaveClickListener implements View.OnClickListener {
    final EditNicknameActivity activity;

    public NicknameSaveClickListener(EditNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = EditNicknameActivity.getEditText(activity).getText().toString();
        switch(EditNicknameActivity.getMode(activity)) {
            case 0:
                if(TextUtils.isEmpty(name.trim())) {
                    activity.showErrMsg(R.string.empty_nickname);
                    return;
                }
                // Removes spaces, ideographic spaces, carriage returns, tabs, newlines, @ and #
                // anywhere in the name, so "a b@c" is saved as "abc"; the blank check above runs
                // on the text before these characters are removed.
                name = name.replaceAll(" ", "").replaceAll("\u3000", "").replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("@", "").replaceAll("#", "");
                EditNicknameActivity.doSaveUserNickname(activity, name);
                break;
            case 1:
                if(TextUtils.isEmpty(name.trim())) {
                    activity.showErrMsg("圈子名称不能为空");
                    return;
                }
                // The group name is saved exactly as typed, including any surrounding spaces.
                EditNicknameActivity.getGroup(activity).setName(name);
                EditNicknameActivity.doSaveGroupName(activity, EditNicknameActivity.getGroup(activity));
                break;
        }
    }
}
