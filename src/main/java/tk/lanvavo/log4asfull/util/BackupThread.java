/*
 * Copies every row of the records database into a dated CSV file in a fixed auto-backup folder, on
 * its own thread. run opens RecordDBAdaptor and fetches all rows, and returns at once when there
 * are none. Otherwise getFile names today's file and deletes the one dated seven days earlier.
 * Each cursor row then becomes one CSV line cleaned through UiUtils, and an IOException deletes
 * the file.
 */
package tk.lanvavo.log4asfull.util;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import tk.lanvavo.log4asfull.data.RecordDBAdaptor;

public class BackupThread extends Thread {
    public BackupThread(Context context) {
        super();
        mContext = context;
    }

    Context mContext;

    /**
     * Returns null when today's file already exists, so at most one backup is written per calendar
     * day. The week-old file is deleted before that check, so cleanup runs on every call, but only
     * the name dated exactly seven days back is removed.
     */
    private File getFile() {
        File folder = new File("/sdcard/log4as/backup/autobackup/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        Calendar calendar = Calendar.getInstance();
        // 当前日期
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded in the
        // name.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String filename = "/sdcard/log4as/backup/autobackup/" + year + "_" + month + "_" + day + ".csv";
        File todayFile = new File(filename);

        // 7天
        calendar.add(Calendar.DATE, -7);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day1 = calendar.get(Calendar.DATE);

        String lastWeekFilename = "/sdcard/log4as/backup/autobackup/" + year1 + "_" + month1 + "_" + day1 + ".csv";
        File lastWeekFile = new File(lastWeekFilename);
        if (lastWeekFile.exists()) {
            lastWeekFile.delete();
        }
        if (todayFile.exists()) {
            return null;
        }

        return todayFile;
    }

    @Override
    public void run() {
        RecordDBAdaptor dba = new RecordDBAdaptor(mContext);
        dba.open();
        Cursor cur = dba.fetchAll();

        if (cur.getCount() == 0 || !cur.moveToFirst()) {
            cur.close();
            dba.close();
            return;
        }

        File file = getFile();
        if (file == null) {
            cur.close();
            dba.close();
            return; }

        FileWriter fw = null;
        try {
            fw = new FileWriter(file);
            do {
                // Column 0 is skipped. Empty or null values become "*", and every value, the last
                // included, is followed by a comma.
                for (int i = 1; i < 38; i++) {
                    String msg = cur.getString(i);
                    if (msg == null || msg.length() < 1) {
                        msg = "*";
                    }

                    if (i == 1 || i == 4) {
                        msg = UiUtils.formatDate(msg);
                    }

                    msg = UiUtils.remove_Enter(msg);
                    msg = UiUtils.CommaCheck(msg);

                    fw.append(msg);
                    fw.append(",");
                }

                fw.append("\n");

            } while (cur.moveToNext());

            fw.flush();
            fw.close();
        } catch (IOException e) {
            cur.close();
            dba.close();
            e.printStackTrace();
            try {
                if (fw != null) fw.close();
            } catch (IOException ignored) {
            }
            // A partial file under today's name would stop every later backup that day.
            file.delete();
        }

        cur.close();
        dba.close();
    }
}
