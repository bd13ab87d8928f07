package unnamed;

import com.dorvelio.widgets.StickerView;

public class ItemHolder {
	public Topic userItem;
	public StickerView sticker;
	/**
	 * Each constructor sets one field and leaves the other null, so callers must check which is
	 * set.
	 */
	public ItemHolder(Topic user) {
		super();
		this.userItem = user;
	}

    public ItemHolder(StickerView sticker) {
        super();
        this.sticker = sticker;
    }
	
}
