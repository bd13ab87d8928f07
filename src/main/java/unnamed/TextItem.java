package unnamed;

/**
 * Feed entry carrying plain text; its type code is 0.
 */
public class TextItem implements ContactRow
{
    private final String text;

    public TextItem(String text)
    {
        this.text = text;
    }

    @Override
    public int getType()
    {
        return 0;
    }

    public String getText()
    {
        return text;
    }
}
