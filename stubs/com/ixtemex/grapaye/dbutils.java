/* Stand-in for the B4X library DBUtils (code module dbutils): the schema version kept in table DBVersion, and CREATE TABLE from a map. */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

public class dbutils {
    public static String _db_integer = "INTEGER";
    public static String _db_text = "TEXT";

    /** The version stored in DBVersion, 1 when that table is missing or empty. */
    public static int _getdbversion(BA ba, SQL sql) throws Exception {
        String tables = sql.ExecQuerySingleResult(
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND lower(name) = 'dbversion'");
        if (tables == null || Integer.parseInt(tables) == 0)
            return 1;
        String v = sql.ExecQuerySingleResult("SELECT version FROM DBVersion");
        return v == null ? 1 : (int) Double.parseDouble(v);
    }

    /** Creates DBVersion when missing and keeps version as its only row. */
    public static void _setdbversion(BA ba, SQL sql, int version) throws Exception {
        sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS DBVersion (version INTEGER)");
        sql.ExecNonQuery("DELETE FROM DBVersion");
        List args = new List();
        args.Initialize();
        args.Add(version);
        sql.ExecNonQuery2("INSERT INTO DBVersion (version) VALUES (?)", args);
    }

    /** One column per map entry (name to type), in the map's order; primaryKey marks one column. */
    public static void _createtable(BA ba, SQL sql, String table, Map fields, String primaryKey) throws Exception {
        StringBuilder sb = new StringBuilder("CREATE TABLE ").append(ident(table)).append(" (");
        boolean first = true;
        for (java.util.Map.Entry<Object, Object> e : fields.getObject().entrySet()) {
            String col = String.valueOf(e.getKey());
            String type = String.valueOf(e.getValue());
            sb.append(first ? "" : ", ").append(ident(col)).append(' ').append(type);
            if (col.equalsIgnoreCase(primaryKey))
                sb.append(" PRIMARY KEY");
            first = false;
        }
        sql.ExecNonQuery(sb.append(')').toString());
    }

    /** An identifier in double quotes (identifiers cannot be bound parameters). */
    private static String ident(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
