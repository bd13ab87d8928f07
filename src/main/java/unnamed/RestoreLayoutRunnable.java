/*
 * Delayed step posted by hidePanel(true); it gives the content view back weight 1 through
 * restoreContentLayout.
 */
package unnamed;

// 软键盘弹出后恢复内容布局的权重
class RestoreLayoutRunnable implements Runnable {
    final EmojiKeyboardSwitcher controller;

    RestoreLayoutRunnable(EmojiKeyboardSwitcher controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.restoreContentLayout();
    }
}
