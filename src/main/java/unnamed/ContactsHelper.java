package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (name and number) and uploads them as a JSON list file through
 * UploadAddressRequest (user/uploadaddress.htm), so the server can match friends on the app.
 */
public class ContactsHelper {

    private ContactsHelper() {
    }

    /**
     * The contacts query and the file write run on the calling thread. Nothing is uploaded if
     * permission is denied or no number has any digits.
     */
    public static void uploadContacts(Context context) {
        List<String[]> contacts = readContacts(context.getContentResolver());
        if (contacts.isEmpty()) {
            return;
        }
        // The same file in the cache dir is overwritten on each call. DiskCacheTask's clear of the
        // cache dir removes it.
        File file = new File(context.getCacheDir(), "address_list.json");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(buildAddressList(contacts).getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.debug("ContactsHelper", "write: " + e);
            // A failed write skips the upload rather than sending a partial file.
            return;
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        // The upload runs after the file is closed, so the whole list is on disk. A success needs
        // nothing more; errors are only logged.
        UploadAddressRequest.execute(new ResultCallback<String>() {
            @Override
            public void onSuc(String request, ApiResult data) {
            }

            @Override
            public void onErr(String request, String errorText) {
                Logger.debug("ContactsHelper", "upload: " + errorText);
            }
        }, file.getAbsolutePath(), "");
    }

    /** {name, number} of every phone number in the contacts; numbers keep only their digits. */
    public static List<String[]> readContacts(ContentResolver resolver) {
        List<String[]> contacts = new ArrayList<String[]>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // query may return null, and the loop then adds nothing.
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // Drops everything but digits, e.g. "+1 (555) 010-2000" becomes "15550102000". A
                // leading "+" is lost, so "+1…" and "1…" give the same number.
                number = number.replaceAll("[^0-9]", "");
                // A number made only of symbols is left out.
                if (number.length() > 0) {
                    contacts.add(new String[]{cursor.getString(0), number});
                }
            }
        } catch (SecurityException e) {
            // Without READ_CONTACTS the query throws. The list returned stays empty, so
            // uploadContacts sends nothing.
            Logger.debug("ContactsHelper", "no contacts permission");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /** The upload file's text: [{"name":…,"mobile":…}, …]. */
    public static String buildAddressList(List<String[]> contacts) {
        JSONArray list = new JSONArray();
        try {
            for (String[] contact : contacts) {
                JSONObject item = new JSONObject();
                // A missing display name becomes "" because JSONObject.put with null would remove
                // the key.
                item.put("name", contact[0] == null ? "" : contact[0]);
                item.put("mobile", contact[1]);
                list.put(item);
            }
        } catch (JSONException e) {
            // The loop stops at the first JSON error, and items added before it are kept.
            Logger.debug("ContactsHelper", "json: " + e);
        }
        return list.toString();
    }
}
