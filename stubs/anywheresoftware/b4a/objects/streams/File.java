/* Stand-in for the B4A runtime's File: the app's internal folder and its assets, with maps kept as properties files. */
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().getAbsolutePath();
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static InputStream OpenInput(String dir, String fileName) throws IOException {
        if (dir.equals(ASSETS))
            return BA.applicationContext.getAssets().open(fileName);
        return new FileInputStream(new java.io.File(dir, fileName));
    }

    public static boolean Exists(String dir, String fileName) {
        if (!dir.equals(ASSETS))
            return new java.io.File(dir, fileName).exists();
        try {
            OpenInput(dir, fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        try (InputStream in = OpenInput(dirSource, fileSource);
             OutputStream out = new FileOutputStream(new java.io.File(dirTarget, fileTarget))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }

    public static Map ReadMap(String dir, String fileName) throws IOException {
        Properties p = new Properties();
        try (InputStream in = OpenInput(dir, fileName)) {
            p.load(new java.io.InputStreamReader(in, "UTF-8"));
        }
        Map map = new Map();
        map.Initialize();
        for (String key : p.stringPropertyNames())
            map.Put(key, p.getProperty(key));
        return map;
    }

    public static void WriteMap(String dir, String fileName, Map map) throws IOException {
        Properties p = new Properties();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
            p.setProperty(String.valueOf(e.getKey()), BA.ObjectToString(e.getValue()));
        try (OutputStream out = new FileOutputStream(new java.io.File(dir, fileName))) {
            p.store(new java.io.OutputStreamWriter(out, "UTF-8"), null);
        }
    }
}
