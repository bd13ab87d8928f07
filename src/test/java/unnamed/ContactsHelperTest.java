/*
 * Runs ContactsActivity against the test API server with a fake phone book served by FakeContacts
 * under the contacts authority. The test first registers a freshly generated mobile on the server,
 * then signs up and signs in a second user whose phone book is uploaded when the screen opens. The
 * server's listaddress should then hold two entries: the registered contact first with regtype 1,
 * then the unregistered one with a digits-only number. The row with no number is left out. After a
 * pause and resume, the screen's list shows a title and a row for each.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.ContactsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Contacts: the phone's contacts are uploaded to the stand-in and listed back, signed-up ones first. */
@RunWith(RobolectricTestRunner.class)
public class ContactsHelperTest {
    /**
     * This is static because Robolectric creates the provider itself and query reads the number
     * from here. The test sets it before registering the provider.
     */
    static String aliceMobile;

    public static class FakeContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The registered number is split with a space and a dash, for example 13912345678
            // shown as 139 1234-5678. The server still has to match it to the account registered
            // with the plain digits.
            cursor.addRow(new Object[]{"Alice", aliceMobile.substring(0, 3) + " " + aliceMobile.substring(3, 7)
                    + "-" + aliceMobile.substring(7)});
            // The second contact carries a +86 prefix and spaces; the server is expected to hold
            // it as 8613900001111.
            cursor.addRow(new Object[]{"Bob", "+86 139 0000 1111"});
            // This row has an empty number, and only two entries are expected on the server, so it
            // must not be uploaded.
            cursor.addRow(new Object[]{"No number", ""});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreUploadedAndListed() throws Exception {
        // Alice has signed up with her mobile
        aliceMobile = String.format("139%08d", System.nanoTime() % 100000000L);
        String base = TestServers.api().baseUrl();
        // The mobile is 139 plus the last eight digits of nanoTime, so each run registers a new
        // number. Registration needs the SMS code the test server last sent to that number.
        ChatPeer.post(base + "user/sendsms.htm", "mobile=" + aliceMobile);
        ChatPeer.post(base + "user/reg.htm", "mobile=" + aliceMobile + "&password=p&code="
                + TestServers.api().lastSmsCode(aliceMobile));
        final ServerUser me = ServerUser.signUp("phonebook").signIn();
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);

        ActivityController<ContactsActivity> screen = Robolectric.buildActivity(ContactsActivity.class).setup();
        // Polls the server until this user's list holds both uploaded contacts.
        TestServers.waitForWithClock(() -> me.call("user/listaddress.htm", "lastid=0")
                .getJSONObject("data").getJSONArray("list").length() == 2);
        JSONArray held = me.call("user/listaddress.htm", "lastid=0").getJSONObject("data")
                .getJSONArray("list");
        // The registered contact comes first, with regtype 1 and its phone-book name under
        // weiboname. The other follows under name, with its mobile reduced to digits.
        assertEquals(1, held.getJSONObject(0).getInt("regtype"));
        assertEquals("Alice", held.getJSONObject(0).getString("weiboname"));
        assertEquals("Bob", held.getJSONObject(1).getString("name"));
        assertEquals("8613900001111", held.getJSONObject(1).getString("mobile"));

        // The on-screen list is checked only after a pause and resume of the screen, once the
        // server already holds the upload.
        screen.pause().resume();
        final ListView list = (ListView) screen.get().findViewById(R.id.list_view);
        // a title and Alice, then a title and Bob
        TestServers.waitForWithClock(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 4);
    }
}
