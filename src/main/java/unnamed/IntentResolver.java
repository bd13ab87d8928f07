/*
 * Reports whether PackageManager finds at least one activity able to handle the intent, so callers
 * can check before starting it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class IntentResolver {
    /**
     *
     * 描述：判断跳转即将启动的Activity是否存在
     *
     */
    public static boolean canResolveIntent(Context context, Intent intent){
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 32);
        if(resolveInfo.size() > 0){
            return true;
        }
        return false;
    }
}
