package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.volley.Request;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contacts (J38): the upload is built from the phone's contact list. */
@RunWith(RobolectricTestRunner.class)
public class ContactsHelperTest {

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
            cursor.addRow(new Object[]{"Alice", "138 0013-8000"});
            cursor.addRow(new Object[]{"Bob", "+86 139 0000 1111"});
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
    public void uploadListsEveryContactWithANumber() throws Exception {
        WalletTestSupport.signIn();
        List<Request<?>> sent = WalletTestSupport.captureRequests();
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);

        ContactsHelper.uploadContacts(RuntimeEnvironment.getApplication());

        UploadAddressRequest request = WalletTestSupport.last(sent, UploadAddressRequest.class);
        assertNotNull(request);
        File list = request.getFileParams().get("list");
        JSONArray contacts = new JSONArray(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, contacts.length());
        assertEquals("Alice", contacts.getJSONObject(0).getString("name"));
        assertEquals("13800138000", contacts.getJSONObject(0).getString("mobile"));
        assertEquals("8613900001111", contacts.getJSONObject(1).getString("mobile"));
    }
}
