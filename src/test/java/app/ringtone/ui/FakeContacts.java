/*
 * Stands in for the phone's contacts provider in tests. A query returns one row whose value is
 * Ann, but only for the contact URI with id 7; any other URI gets an empty cursor. Every update is
 * recorded in the static updated map, keyed by URI, for the test to read back. Insert, delete and
 * getType return null or 0.
 */
package app.ringtone.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/** The phone's contacts for the tests: one contact, whose updated columns are kept. */
public class FakeContacts extends ContentProvider {
    public static final Uri CONTACT = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
    /**
     * Static, so tests read it without the provider instance. Each provider creation clears it,
     * and a later update to the same URI replaces the earlier entry.
     */
    public static final Map<Uri, ContentValues> updated = new HashMap<>();

    @Override
    public boolean onCreate() {
        updated.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // addRow needs one value per projection column, so the single value fits only a one-column
        // projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(CONTACT)) cursor.addRow(new Object[]{"Ann"});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The values are copied, so later changes by the caller do not alter what the test reads;
        // one row is reported updated for any URI.
        updated.put(uri, new ContentValues(values));
        return 1;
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
}
