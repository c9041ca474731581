// Stand-in for a developer tool's ContentProvider at content://<package>.DeveloperFileProvider,
// which EventUtils.putEvent inserts events into: keeps every ContentValues it receives and answers
// query with them.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeveloperFileProvider extends ContentProvider {
    private static final String[] COLUMNS = {"event", "timestamp", "datas"};

    public static final List<ContentValues> VALUES = Collections.synchronizedList(new ArrayList<ContentValues>());

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        VALUES.add(new ContentValues(values));
        return uri;
    }

    /**
     * One row per kept ContentValues, in arrival order; the columns are the projection, or event,
     * timestamp and datas.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        synchronized (VALUES) {
            for (ContentValues values : VALUES) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = values.get(columns[i]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
