/* Stand-in for the B4A runtime's SQL library: Android's SQLite database and a wrapper of its cursors. */
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class SQL extends AbsObjectWrapper<SQLiteDatabase> {
    public SQL() {
    }

    public void Initialize(String dir, String fileName, boolean createIfNecessary) {
        int flags = SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS;
        if (createIfNecessary)
            flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
        setObject(SQLiteDatabase.openDatabase(new java.io.File(dir, fileName).getPath(), null, flags));
    }

    public void ExecNonQuery(String statement) {
        getObject().execSQL(statement);
    }

    public void ExecNonQuery2(String statement, List args) {
        getObject().execSQL(statement, args.getObject().toArray());
    }

    public Cursor ExecQuery(String query) {
        return getObject().rawQuery(query, null);
    }

    /** The first column of the first row, or null when there is no row. */
    public String ExecQuerySingleResult(String query) {
        try (Cursor c = getObject().rawQuery(query, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static class ResultSetWrapper extends AbsObjectWrapper<Cursor> {
        public ResultSetWrapper() {
        }

        public int getRowCount() {
            return getObject().getCount();
        }

        public void setPosition(int position) {
            getObject().moveToPosition(position);
        }

        public boolean NextRow() {
            return getObject().moveToNext();
        }

        public void Close() {
            getObject().close();
        }

        public String GetString(String column) {
            return getObject().getString(getObject().getColumnIndexOrThrow(column));
        }
    }
}
