/*
 * Keeps the keyboard height and the status bar height in memory and in a private preferences file,
 * so a value measured once survives restarts. Each getter loads its value from preferences on
 * first use, and each setter updates both memory and storage.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;

public class KeyboardHeightCache {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    //键盘高度
    private static int keyboardHeight=-1;
    /**
     * -1 marks a value not yet loaded from preferences.
     */
    private static int statusBarHeight=-1;

    static {
        // Runs when the class loads, so the application instance must already exist before any
        // member here is touched.
        prefs = GuangQuanApplication.getInstance().getSharedPreferences("keyboardheight", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static int getKeyboardHeight(){
        if(keyboardHeight==-1){
            // With nothing stored yet, the default emotion view height from resources is used.
            keyboardHeight = prefs.getInt("keyboardheight",
                    GuangQuanApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_emotion_view_height));
        }
        return keyboardHeight;
    }

    public static void setKeyboardHeight(int  height){
        keyboardHeight=height;
        editor.putInt("keyboardheight", keyboardHeight);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    public static void setStatusBarHeight(int  height){
        statusBarHeight=height;
        editor.putInt("status_bar_height", statusBarHeight);
        editor.commit();
    }

    public static int getStatusBarHeight(){
        if(statusBarHeight==-1){
            statusBarHeight=prefs.getInt("status_bar_height",60);
        }
        return statusBarHeight;
    }

}
