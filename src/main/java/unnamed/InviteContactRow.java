package unnamed;

/**
 * Contacts-list row of a phone contact to invite (type code 2), holding its ContactInfo.
 */
public class InviteContactRow implements ContactRow
{
    private final ContactInfo contact;

    public InviteContactRow(ContactInfo contact)
    {
        this.contact = contact;
    }

    @Override
    public int getType()
    {
        // Code 2 marks invite rows and must differ from the other ContactRow types.
        return 2;
    }

    public ContactInfo getContact()
    {
        return contact;
    }
}
