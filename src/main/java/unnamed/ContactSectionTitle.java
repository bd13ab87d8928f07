package unnamed;

/**
 * Section title row of the contacts list; its type code is 0.
 */
public class ContactSectionTitle implements ContactRow
{
    private final String text;

    public ContactSectionTitle(String text)
    {
        this.text = text;
    }

    @Override
    public int getType()
    {
        // This is fixed at 0, the section title code in ContactRow.
        return 0;
    }

    public String getText()
    {
        return text;
    }
}
