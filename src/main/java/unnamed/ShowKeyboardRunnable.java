/*
 * Posted by EmojiKeyboardSwitcher.showKeyboardFor after focus is requested. It asks the input
 * method manager to show the keyboard for the view, getting the service from the switcher's
 * activity.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final EmojiKeyboardSwitcher controller;
    final View view;

    ShowKeyboardRunnable(EmojiKeyboardSwitcher controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
