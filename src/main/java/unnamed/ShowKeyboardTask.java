/*
 * Runnable posted by NameInputDialog that asks the input method manager to show the soft keyboard
 * for its name field, with flags 0.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
    final NameInputDialog dialog;
    ShowKeyboardTask(NameInputDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) dialog.nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.nameInput, 0);
    }
}
