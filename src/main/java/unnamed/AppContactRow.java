package unnamed;

/**
 * Contacts-list row of a contact already on the app (type code 1), holding its ThirdPartyUser.
 */
public class AppContactRow implements ContactRow
{
    /**
     * Set once at construction; a row is never rebound to another user.
     */
    private final ThirdPartyUser user;

    public AppContactRow(ThirdPartyUser user)
    {
        this.user = user;
    }

    @Override
    public int getType()
    {
        return 1;
    }

    public ThirdPartyUser getUser()
    {
        return user;
    }
}
