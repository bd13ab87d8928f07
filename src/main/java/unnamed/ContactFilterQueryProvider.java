package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.dorvelio.fragments.SlideFragment;

/** Runs the side panel's contact/circle search for the typed text. */
public class ContactFilterQueryProvider implements FilterQueryProvider {

    final SlideFragment fragment;

    public ContactFilterQueryProvider(SlideFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // FilterQueryProvider runs this from the filter's worker thread, off the main thread.
        return SlideFragment.queryContacts(fragment, constraint);
    }
}
