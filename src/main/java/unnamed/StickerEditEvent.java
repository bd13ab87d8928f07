/*
 * Event carrying either a sticker to add or a view to remove; the unused field stays null.
 */
package unnamed;

import com.dorvelio.widgets.StickerView;

public class StickerEditEvent {
	public StickerEntry stickerToAdd;
	public StickerView viewToRemove;
	public StickerEditEvent(StickerEntry entry) {
		super();
		this.stickerToAdd = entry;
	}

    public StickerEditEvent(StickerView view) {
        super();
        this.viewToRemove = view;
    }
	
}
