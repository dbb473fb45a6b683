/*
 * Reads text assets into a String and writes HTML strings to files on storage.
 */
package tk.lanvavo.log4asfull.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private final static String HTML_FILE = ".html";

    /**
     * Load report from asset folder as string;
     */
    public static String loadFile(Context context, String filename) throws IOException {
        InputStream inputReader = null;
        byte[] buffer;
        try {
            inputReader = context.getAssets().open(filename);

            // The buffer is sized from available() and filled by a single read; the bytes are
            // decoded with the platform default charset.
            int size = inputReader.available();
            buffer = new byte[size];
            inputReader.read(buffer);
        } finally {
            if (inputReader != null) {
                inputReader.close();
            }
        }
        return new String(buffer);
    }

    /**
     * Create new file with given html content in target folder.
     * e.g. /sdcard/log4as/report/Day_Report.html
     */
    public static void writeHTMLFile(String targetFolder, String filename, String fileBody) throws IOException {
        File temp = new File(targetFolder);
        if (!temp.exists()) {
            temp.mkdirs();
        }

        // targetFolder is concatenated directly, so it must end with a separator: folder "out/"
        // and name "a" give "out/a.html".
        filename = targetFolder + filename + HTML_FILE;
        Log.d("WRTE", "Start to write: "+filename);

        FileWriter fw = null;
        try {
            File file = new File(filename);

            // FileWriter replaces any existing file with the same name. The finally block closes
            // it even when writing throws, and the IOException still propagates.
            fw = new FileWriter(file);
            fw.append(fileBody);

            fw.flush();
        } finally {
            if (fw != null) fw.close();
        }
    }
}
