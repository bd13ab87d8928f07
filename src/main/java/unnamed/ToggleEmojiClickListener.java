/*
 * Toggle button handler. It opens or closes the panel via toggleEmojiPanel, then makes the emoji
 * container the visible child and hides the other panel, skipping whichever is null.
 */
package unnamed;

import android.view.View;

class ToggleEmojiClickListener implements View.OnClickListener {
    final EmojiKeyboardSwitcher controller;

    ToggleEmojiClickListener(EmojiKeyboardSwitcher controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.toggleEmojiPanel();
        if (controller.otherPanel != null)
            controller.otherPanel.setVisibility(View.GONE);
        if (controller.emojiContainer != null)
            controller.emojiContainer.setVisibility(View.VISIBLE);
    }
}
