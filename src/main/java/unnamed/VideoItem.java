package unnamed;

/**
 * Feed entry whose type code is 2, holding a ContactInfo value.
 */
public class VideoItem implements ContactRow
{
    private final ContactInfo video;

    public VideoItem(ContactInfo video)
    {
        this.video = video;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    public ContactInfo getVideo()
    {
        return video;
    }
}
