/*
 * Uploads the contacts and then stores the current time under the contacts preferences as the
 * upload refresh time, without checking the upload's result.
 */
package unnamed;

import com.dorvelio.activitys.ContactsActivity;

public class ContactsUploadCallback implements Interactor {
    final ContactsActivity activity;

    public ContactsUploadCallback(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactsHelper.uploadContacts(activity);
        SharedPrefs.putLong("xml_name_contacts", "upload_refresh_time", System.currentTimeMillis());
    }
}
