/*
 * Loads a signed-in user's private circles from the test server through PrivateGroupApi into a
 * recording view, then reads them back from the gqgroup table through GroupLocalLoader. The user
 * creates one circle and joins another user's circle by its passcode, so two come back. Both must
 * be stored under the user's uid and none under the other user's. The view must receive a single
 * page of type 2 with lastId -1 and loading switched off. setUp registers the content provider
 * before each test so the resolver can reach it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.provider.GQContractProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The private circles list (group/user_private_group_all.htm at the stand-in server) is stored in
 * the gqgroup table for the signed-in user, and the list is then read back from there.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateGroupListTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Records what PrivateGroupApi hands to the list. */
    static class Pages implements ListLoadingView<GroupPage> {
        final List<GroupPage> pages = new ArrayList<GroupPage>();
        /**
         * Holds the last value passed to setLoading; it is expected to be false once the page has
         * arrived.
         */
        boolean loading;

        @Override
        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void append(GroupPage page) {
            pages.add(page);
        }

        /**
         * prepend adds to the same list as append, so pages records every page received, in
         * arrival order, whichever way it came.
         */
        @Override
        public void prepend(GroupPage page) {
            pages.add(page);
        }
    }

    @Test
    public void circlesAreStoredInGqgroupAndListedFromIt() throws Exception {
        // my circle, and another's that I joined by its passcode
        ServerUser me = ServerUser.signUp("member").signIn();
        String family = ServerUser.unique("family");
        me.data("group/create.htm", "type=1&name=" + family);
        ServerUser other = ServerUser.signUp("owner");
        // The other user's create reply carries the passcode at cipher.cipher, which the first
        // user then uses to join.
        int cipher = other.data("group/create.htm", "type=1&name=school").getJSONObject("cipher").getInt("cipher");
        me.data("group/passadd.htm", "cipher=" + cipher);

        final Pages view = new Pages();
        PrivateGroupApi.load(view, 0, me.key);
        // The load completes on its own schedule, so the test waits for the first page before
        // reading the table.
        TestServers.waitFor(() -> !view.pages.isEmpty());

        List<GroupBean> stored = GroupLocalLoader.query(resolver, me.uid);
        assertEquals(2, stored.size());
        // Only the member's load ran, so the owner's uid has no stored rows.
        assertEquals(0, GroupLocalLoader.query(resolver, other.uid).size());

        assertEquals(1, view.pages.size());
        GroupPage page = view.pages.get(0);
        assertEquals(2, page.getType());
        assertEquals(-1L, page.lastId);
        assertEquals(2, page.groups.size());
        // The order of the two groups is not assumed; the member's own circle is picked by
        // comparing its uid.
        GroupBean mine = page.groups.get(0).getUid() == me.uid ? page.groups.get(0) : page.groups.get(1);
        assertEquals(family, mine.getName());
        assertEquals(false, view.loading);
    }
}
