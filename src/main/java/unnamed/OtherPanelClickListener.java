/*
 * Opens the bottom panel if it is not already shown and switches it to the other panel, hiding the
 * emoji grid. Either child may be absent, hence the null checks.
 */
package unnamed;

import android.view.View;

class OtherPanelClickListener implements View.OnClickListener {

    final EmojiKeyboardSwitcher controller;

    OtherPanelClickListener(EmojiKeyboardSwitcher controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.openPanel();
        if (controller.otherPanel != null)
            controller.otherPanel.setVisibility(View.VISIBLE);
        if (controller.emojiContainer != null)
            controller.emojiContainer.setVisibility(View.GONE);
    }
}
