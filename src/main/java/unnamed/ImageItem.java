package unnamed;

/**
 * Feed entry whose type code is 1, holding a ThirdPartyUser value.
 */
public class ImageItem implements ContactRow
{
    private final ThirdPartyUser image;

    public ImageItem(ThirdPartyUser image)
    {
        this.image = image;
    }

    @Override
    public int getType()
    {
        return 1;
    }

    public ThirdPartyUser getImage()
    {
        return image;
    }
}
