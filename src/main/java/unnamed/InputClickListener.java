/*
 * Tapping the input field hides the emoji panel and raises the soft keyboard via
 * EmojiKeyboardSwitcher.hidePanel(true).
 */
package unnamed;

import android.view.View;

class InputClickListener implements View.OnClickListener {

    final EmojiKeyboardSwitcher controller;

    InputClickListener(EmojiKeyboardSwitcher controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.hidePanel(true);
    }

}
