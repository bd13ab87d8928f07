package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;

import com.dorvelio.bean.GroupBean;
import com.dorvelio.provider.GQContractProvider;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The private circles list (group/user_private_group_all.htm) is stored in the gqgroup table
 * for the signed-in user, and the list is then read back from there.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateGroupListTest {

    private FakeApi api;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        FakeApi.signIn(504L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Records what PrivateGroupApi hands to the list. */
    static class Pages implements ListLoadingView<GroupPage> {
        final List<GroupPage> pages = new ArrayList<GroupPage>();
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

        @Override
        public void prepend(GroupPage page) {
            pages.add(page);
        }
    }

    @Test
    public void circlesAreStoredInGqgroupAndListedFromIt() throws Exception {
        api.answer("group/user_private_group_all.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":0,\"list\":["
                + "{\"id\":41,\"uid\":504,\"name\":\"family\",\"type\":1,\"isfollow\":1},"
                + "{\"id\":42,\"uid\":77,\"name\":\"school\",\"type\":1,\"isfollow\":1}]}}");
        Pages view = new Pages();
        PrivateGroupApi.load(view, 0, "key504");
        api.await("group/user_private_group_all.htm", 1);
        long end = System.currentTimeMillis() + 5000;
        while (view.pages.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<GroupBean> stored = GroupLocalLoader.query(resolver, 504L);
        assertEquals(2, stored.size());
        assertEquals(0, GroupLocalLoader.query(resolver, 505L).size());

        assertEquals(1, view.pages.size());
        GroupPage page = view.pages.get(0);
        assertEquals(2, page.getType());
        assertEquals(-1L, page.lastId);
        assertEquals(2, page.groups.size());
        GroupBean family = page.groups.get(0).getGroupId() == 41 ? page.groups.get(0) : page.groups.get(1);
        assertNotNull(family);
        assertEquals("family", family.getName());
        assertEquals(false, view.loading);
    }
}
