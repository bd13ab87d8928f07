/*
 * Volley callback for the follow request sent by LiveUserDialog.toggleFollow, holding the same
 * SimpleUser that was already flipped. A network error or a code other than 200 or 201 flips bit 0
 * back and refreshes the label. Success copies the relation into the dialog's user, the
 * AllInfoFactory store and the listener, then tells observers of the contact URI to reload.
 */
package unnamed;


import com.android.volley.VolleyError;
import com.dorvelio.chat.message.AllInfoFactory;

class RelationListener extends ApiCallback {
    final LiveUserDialog owner;
    final SimpleUser relation;
    RelationListener(LiveUserDialog owner, SimpleUser relation) {
        this.owner = owner;
        this.relation = relation;
    }

    @Override
    public void onResponse(Object response) {
        handleFollowResponse((ApiResult)response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // XOR 1 undoes the earlier flip exactly, e.g. 3 goes back to 2.
        relation.setRelation(relation.getRelation() ^ 1);
        owner.updateFollowText(relation.getRelation());
    }

    public void handleFollowResponse(ApiResult resp) {
        // A null response changes nothing and leaves the flipped state in place.
        if (resp != null) {
            if (resp.code == 200 || resp.code == 201) {
                UserInfoQuery query = new UserInfoQuery();
                query.setRelation(Integer.valueOf(relation.getRelation()));
                ContactQueryBuilder contactQuery = new ContactQueryBuilder();
                contactQuery.setUid(relation.getUid());
                owner.userInfo.setRelation(relation.getRelation());
                AllInfoFactory.INSTANCE.updateUserInfo(owner.userInfo, query, contactQuery);
                if (owner.actionListener != null) {
                    // Reports followed as true when bit 0 is set, so relation 3 gives true and 2
                    // gives false.
                    owner.actionListener.onFollowChanged((relation.getRelation() & 0x01) != 0, owner.relation.getUid());
                }
                owner.getContext().getContentResolver().notifyChange(RecentMessageContract.CONTACT_URI, null);
            } else {
                relation.setRelation(relation.getRelation() ^ 1);
                owner.updateFollowText(relation.getRelation());
            }
        }
    }
}
