package unnamed;

/**
 * A row of the contacts list (FriendPage.items): 0 section title (ContactSectionTitle), 1 a contact on the
 * app (AppContactRow), 2 a contact to invite (InviteContactRow).
 */
public interface ContactRow {
    /**
     * ContactSectionTitle returns 0. Codes 1 and 2 belong to the other row classes listed above.
     */
    int getType();
}
