/*
 * Serves the app's charon.log read-only to URIs that hold a time-limited grant. Each grant is an
 * entry in grantTimes holding an uptime timestamp. openFile accepts a grant only within
 * GRANT_EXPIRATION_MS after that timestamp, while query answers display-name or size lookups for
 * any URI that has an entry. Insert, delete and update change nothing.
 */
package com.dorlara.ikev2.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

public class LogContentProvider extends ContentProvider {
    /** allow a maximum of 30 minutes access to the log file */
    private static final long GRANT_EXPIRATION_MS = 30 * 60 * 1000;
    /**
     * Keys are granted URIs and values are SystemClock.uptimeMillis() timestamps; a concurrent map
     * lets lookups and removals from different threads proceed without extra locking.
     */
    public static ConcurrentHashMap<Uri, Long> grantTimes = new ConcurrentHashMap<>();

    public File logFile;

    @Override
    public boolean onCreate() {
        logFile = new File(getContext().getFilesDir(), "charon.log");
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Long expires = grantTimes.get(uri);
        if (expires != null) {
            // Example: a grant stored at 1,000 ms and a call at 61,000 ms give diff 60,000, inside
            // the 1,800,000 ms window, so the file opens; a future timestamp or one over 30
            // minutes old fails.
            long diff = SystemClock.uptimeMillis() - expires;
            if (diff > 0 && diff < GRANT_EXPIRATION_MS) {
                // The requested mode is ignored: the file is opened read-only, and MODE_CREATE
                // makes an empty file if none exists yet.
                return ParcelFileDescriptor.open(logFile, ParcelFileDescriptor.MODE_READ_ONLY |
                        ParcelFileDescriptor.MODE_CREATE);
            }
            // An out-of-window grant is dropped, so later calls for the URI have no entry; the
            // base openFile then throws FileNotFoundException.
            grantTimes.remove(uri);
        }
        return super.openFile(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null || projection.length < 1) {
            return null;
        }
        Long expires = grantTimes.get(uri);
        if (expires == null) {
            return null;
        }
        // Only the first requested column gets a value, in a single row; any further columns stay
        // null.
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        String columnName = cursor.getColumnName(0);
        if (OpenableColumns.DISPLAY_NAME.equals(columnName)) {
            cursor.newRow().add("charon.log");
        } else if (OpenableColumns.SIZE.equals(columnName)) {
            cursor.newRow().add(logFile.length());
        } else {
            return null;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "text/plain";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
