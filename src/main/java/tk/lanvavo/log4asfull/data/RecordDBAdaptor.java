package tk.lanvavo.log4asfull.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import tk.lanvavo.log4asfull.util.UiUtils;

/**
 * The records database: one table of records and one of operation names. Open it before use and
 * close it after; addNewOP, removeOP and update_OP also work on a closed adaptor.
 */
public class RecordDBAdaptor {

    /**
     * Table columns in the order Record(Cursor) reads them: the integer id, then 37 text columns.
     * The backup CSV holds columns 1 to 37 in this order, and older, shorter backups the first
     * ones.
     */
    private static final String[] COLUMNS = {
            RecordKeys.KEY_ID,
            RecordKeys.KEY_OPT, RecordKeys.KEY_STIME, RecordKeys.KEY_ETIME, RecordKeys.KEY_DOB,
            RecordKeys.KEY_AGE, RecordKeys.KEY_WEIGHT, RecordKeys.KEY_SEX, RecordKeys.KEY_ASA,
            RecordKeys.KEY_PRIORITY, RecordKeys.KEY_SPECIALITY, RecordKeys.KEY_OPERATION,
            RecordKeys.KEY_SUPERVISION, RecordKeys.KEY_GEN, RecordKeys.KEY_GEN2, RecordKeys.KEY_GEN3,
            RecordKeys.KEY_REG1, RecordKeys.KEY_REG2, RecordKeys.KEY_REG3, RecordKeys.KEY_PRO1,
            RecordKeys.KEY_PRO2, RecordKeys.KEY_PRO3, RecordKeys.KEY_PRO4, RecordKeys.KEY_EVENT,
            RecordKeys.KEY_COMM, RecordKeys.KEY_SUPERVISION2, RecordKeys.KEY_GEN4, RecordKeys.KEY_PICTURE,
            RecordKeys.KEY_PDF, RecordKeys.KEY_GRAVIDITY, RecordKeys.KEY_PARITY, RecordKeys.KEY_REG4,
            RecordKeys.KEY_GEN5, RecordKeys.KEY_PATIENT_ID, RecordKeys.KEY_LARYNGOSCOPY_GRADE,
            RecordKeys.KEY_LARYNGOSCOPY_INFO, RecordKeys.KEY_BMI, RecordKeys.KEY_HEIGHT};

    private static final String[] OP_COLUMNS = {RecordKeys.KEY_OP_ID, RecordKeys.KEY_OP_NAME};

    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, RecordKeys.DATABASE_NAME, null, RecordKeys.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(RecordKeys.DATABASE_TABLE)
                    .append(" (").append(RecordKeys.KEY_ID).append(" integer primary key");
            for (int i = 1; i < COLUMNS.length; i++)
                sql.append(", ").append(COLUMNS[i]).append(" text");
            sql.append(")");
            db.execSQL(sql.toString());
            db.execSQL("CREATE TABLE " + RecordKeys.OP_TABLE + " (" + RecordKeys.KEY_OP_ID
                    + " integer primary key autoincrement, " + RecordKeys.KEY_OP_NAME + " text)");
        }

        /**
         * Older versions held the first columns of the same list; the missing ones are added at
         * the end, so the stored records stay.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Set<String> present = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + RecordKeys.DATABASE_TABLE + ")", null);
            while (c.moveToNext())
                present.add(c.getString(1)); // column 1 is the name
            c.close();
            for (int i = 1; i < COLUMNS.length; i++) {
                if (!present.contains(COLUMNS[i]))
                    db.execSQL("ALTER TABLE " + RecordKeys.DATABASE_TABLE + " ADD COLUMN " + COLUMNS[i] + " text");
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + RecordKeys.OP_TABLE + " (" + RecordKeys.KEY_OP_ID
                    + " integer primary key autoincrement, " + RecordKeys.KEY_OP_NAME + " text)");
        }
    }

    public RecordDBAdaptor(Context context) {
        mContext = context;
    }

    public RecordDBAdaptor open() {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * A second close does nothing (BackupThread closes again after a failed write).
     */
    public void close() {
        if (mDbHelper != null)
            mDbHelper.close();
        mDbHelper = null;
        mDb = null;
    }

    /**
     * The open database, for report/SearchHelper's queries; null until open().
     */
    public SQLiteDatabase getDatabase() {
        return mDb;
    }

    /*************************************************************
     * Records
     *************************************************************/

    /**
     * Every record, columns 0 to 37 in table order; the cursor is not moved.
     */
    public Cursor fetchAll() {
        return mDb.query(RecordKeys.DATABASE_TABLE, COLUMNS, null, null, null, null, null);
    }

    public ArrayList<Record> findAll() {
        return findRecords(null, null);
    }

    /**
     * The record with this id, or null.
     */
    public Record findRecord(int id) {
        Cursor c = mDb.query(RecordKeys.DATABASE_TABLE, COLUMNS, RecordKeys.KEY_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        Record record = null;
        if (c.moveToFirst())
            record = new Record(c);
        c.close();
        return record;
    }

    /**
     * Records matching a search of type (an EnumData.Search_type name) for value; see
     * searchSelection.
     */
    public ArrayList<Record> findRecord(String type, String value) {
        ArrayList<String> args = new ArrayList<>();
        String selection = searchSelection(type, value, args);
        if (selection == null)
            return new ArrayList<>();
        return findRecords(selection, args.toArray(new String[0]));
    }

    /**
     * As findRecord(type, value), keeping only the records whose operation date lies between
     * sdate and edate (stored form, both included).
     */
    public ArrayList<Record> findRecord(String type, String value, String sdate, String edate) {
        ArrayList<String> args = new ArrayList<>();
        String selection = searchSelection(type, value, args);
        if (selection == null)
            return new ArrayList<>();
        selection = selection + " AND " + RecordKeys.KEY_OPT + " BETWEEN ? AND ?";
        args.add(sdate);
        args.add(edate);
        return findRecords(selection, args.toArray(new String[0]));
    }

    /**
     * Records whose operation date lies between sdate and edate (stored form, both included).
     */
    public ArrayList<Record> findRecordByDate(String sdate, String edate) {
        return findRecords(RecordKeys.KEY_OPT + " BETWEEN ? AND ?", new String[]{sdate, edate});
    }

    /**
     * Speciality, Age, ASA and BMI match the column exactly; Operation, Incident and Comment
     * match a part of it; Regional, Procedure and Anaesthetic_technique match a part of any of
     * their columns; Hospital matches a part of the comment column, which holds the reference.
     * Returns null for another type or a null value.
     */
    private static String searchSelection(String type, String value, ArrayList<String> args) {
        if (type == null || value == null)
            return null;
        String[] columns;
        boolean exact = false;
        if (type.equalsIgnoreCase("Speciality")) {
            columns = new String[]{RecordKeys.KEY_SPECIALITY};
            exact = true;
        } else if (type.equalsIgnoreCase("Age")) {
            columns = new String[]{RecordKeys.KEY_AGE};
            exact = true;
        } else if (type.equalsIgnoreCase("ASA")) {
            columns = new String[]{RecordKeys.KEY_ASA};
            exact = true;
        } else if (type.equalsIgnoreCase("BMI")) {
            columns = new String[]{RecordKeys.KEY_BMI};
            exact = true;
        } else if (type.equalsIgnoreCase("Operation")) {
            columns = new String[]{RecordKeys.KEY_OPERATION};
        } else if (type.equalsIgnoreCase("Incident")) {
            columns = new String[]{RecordKeys.KEY_EVENT};
        } else if (type.equalsIgnoreCase("Comment") || type.equalsIgnoreCase("Hospital")) {
            columns = new String[]{RecordKeys.KEY_COMM};
        } else if (type.equalsIgnoreCase("Regional")) {
            columns = new String[]{RecordKeys.KEY_REG1, RecordKeys.KEY_REG2, RecordKeys.KEY_REG3,
                    RecordKeys.KEY_REG4};
        } else if (type.equalsIgnoreCase("Procedure")) {
            columns = new String[]{RecordKeys.KEY_PRO1, RecordKeys.KEY_PRO2, RecordKeys.KEY_PRO3,
                    RecordKeys.KEY_PRO4};
        } else if (type.equalsIgnoreCase("Anaesthetic_technique")) {
            columns = new String[]{RecordKeys.KEY_GEN, RecordKeys.KEY_GEN2, RecordKeys.KEY_GEN3,
                    RecordKeys.KEY_GEN4, RecordKeys.KEY_GEN5};
        } else {
            return null;
        }

        StringBuilder selection = new StringBuilder("(");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0)
                selection.append(" OR ");
            selection.append(columns[i]).append(exact ? " = ?" : " LIKE ?");
            args.add(exact ? value : "%" + value + "%");
        }
        return selection.append(")").toString();
    }

    private ArrayList<Record> findRecords(String selection, String[] args) {
        ArrayList<Record> records = new ArrayList<>();
        Cursor c = mDb.query(RecordKeys.DATABASE_TABLE, COLUMNS, selection, args, null, null, null);
        while (c.moveToNext())
            records.add(new Record(c));
        c.close();
        return records;
    }

    /**
     * True when a row was deleted.
     */
    public boolean removeID(int id) {
        return mDb.delete(RecordKeys.DATABASE_TABLE, RecordKeys.KEY_ID + " = ?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public void removeAll() {
        mDb.delete(RecordKeys.DATABASE_TABLE, null, null);
    }

    /**
     * Inserts the record and returns its new id, or -1 on failure.
     */
    public long addRecord(Record r) {
        return mDb.insert(RecordKeys.DATABASE_TABLE, null, toValues(r));
    }

    /**
     * Replaces the row with this id; true when a row changed.
     */
    public boolean updateRecord(int id, Record r) {
        return mDb.update(RecordKeys.DATABASE_TABLE, toValues(r), RecordKeys.KEY_ID + " = ?",
                new String[]{String.valueOf(id)}) > 0;
    }

    public int getRecordCount() {
        return (int) DatabaseUtils.queryNumEntries(mDb, RecordKeys.DATABASE_TABLE);
    }

    /**
     * Columns 1 to 37 from the record, in the order Record(Cursor) reads them back.
     */
    private static ContentValues toValues(Record r) {
        String[] values = {r.Op_date, r.start_time, r.end_time, r.dob, r.age_, r.weight_, r.sex_,
                r.asa_, r.priority_, r.speciality_, r.Operation_, r.supervision_, r.gen_1, r.gen_2,
                r.gen_3, r.regional_1, r.regional_2, r.regional_3, r.process_1, r.process_2,
                r.process_3, r.process_4, r.event, commentColumn(r), r.supervision2_, r.gen_4,
                r.file_picture, r.file_pdf, r.gravidity, r.parity, r.regional_4, r.gen_5, r.patientId,
                r.laryGrade, r.laryInfo, r.bmi, r.height};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < values.length; i++)
            cv.put(COLUMNS[i + 1], values[i]);
        return cv;
    }

    /**
     * The comment column holds "comment@@hospital reference". A comment already joined that way
     * (as AdvanceViewFragment builds it) is kept; otherwise comment and hospital are joined, the
     * inverse of the split in Record(Cursor).
     */
    private static String commentColumn(Record r) {
        if (r.comment != null && r.comment.contains(UiUtils.REF_SPLIT))
            return r.comment;
        return (r.comment == null ? "" : r.comment) + UiUtils.REF_SPLIT
                + (r.hospital == null ? "" : r.hospital);
    }

    /*************************************************************
     * Import
     *************************************************************/

    /**
     * One line of the backup CSV that BackupThread writes, holding table columns 1 to count in
     * order: "*" is an empty field, '^' goes back to ',', and the dates of columns 1 and 4, which
     * UiUtils.formatDate wrote with real years, go back to the stored form.
     */
    public void addNew(StringTokenizer st, int count) {
        ContentValues cv = new ContentValues();
        for (int i = 1; i <= count; i++) {
            String value = st.nextToken();
            if (value.equals("*")) {
                value = "";
            } else {
                value = UiUtils.CommaBack(value);
                if (i == 1 || i == 4)
                    value = storedDate(value);
            }
            cv.put(COLUMNS[i], value);
        }
        mDb.insert(RecordKeys.DATABASE_TABLE, null, cv);
    }

    /**
     * Inverse of UiUtils.formatDate: "2024-05-01" becomes the stored "3924-05-01"; other values
     * stay as they are.
     */
    private static String storedDate(String value) {
        String[] parts = value.split("-");
        if (parts.length != 3)
            return value;
        try {
            int year = Integer.parseInt(parts[0]);
            if (year > 2200)
                return value;
            return (year + 1900) + "-" + parts[1] + "-" + parts[2];
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * One line of an iGas CSV, 25 columns: date (dd/mm/yyyy), start time, end time, age in years,
     * sex, weight, ASA, priority, day case (Y/N), speciality, operation, supervision, gen, gen2,
     * reg1 to reg3, pro1 to pro4, incident, comment, hospital, patient id. Quotes are dropped and
     * "*" is an empty field.
     */
    public void addIgas(StringTokenizer st) {
        String[] v = new String[25];
        for (int i = 0; i < v.length; i++) {
            String value = UiUtils.remove_quotes(st.nextToken());
            v[i] = value.equals("*") ? "" : value;
        }

        Record r = new Record();
        r.Op_date = igasDate(v[0]);
        r.start_time = UiUtils.storedTime(v[1]);
        r.end_time = UiUtils.storedTime(v[2]);
        // The age in years is kept in dob, as the age input of the create screen does.
        r.dob = v[3];
        r.age_ = v[3].length() > 0 ? UiUtils.getAge(v[3]) : "";
        r.sex_ = v[4];
        r.weight_ = v[5];
        r.asa_ = v[6];
        r.priority_ = v[8].equalsIgnoreCase("Y") ? UiUtils.AddDayCase(v[7]) : v[7];
        r.speciality_ = v[9];
        r.Operation_ = v[10];
        r.supervision_ = UiUtils.supMapping(v[11]);
        r.gen_1 = v[12];
        r.gen_2 = v[13];
        r.regional_1 = v[14];
        r.regional_2 = v[15];
        r.regional_3 = v[16];
        r.process_1 = v[17];
        r.process_2 = v[18];
        r.process_3 = v[19];
        r.process_4 = v[20];
        r.event = v[21];
        r.comment = v[22];
        r.hospital = v[23];
        r.patientId = v[24];
        addRecord(r);
    }

    /**
     * "dd/mm/yyyy" to the stored form, java.sql.Date(year, month, day).toString() as
     * SearchActivity makes it; another value stays as it is.
     */
    @SuppressWarnings("deprecation")
    private static String igasDate(String value) {
        String[] parts = value.split("/");
        if (parts.length != 3)
            return value;
        try {
            return new Date(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1,
                    Integer.parseInt(parts[0])).toString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /*************************************************************
     * Operations
     *************************************************************/

    /**
     * True when the name was inserted. Works on a closed adaptor too.
     */
    public boolean addNewOP(String name) {
        boolean opened = openIfClosed();
        ContentValues cv = new ContentValues();
        cv.put(RecordKeys.KEY_OP_NAME, name);
        long id = mDb.insert(RecordKeys.OP_TABLE, null, cv);
        if (opened)
            close();
        return id != -1;
    }

    /**
     * True when a stored operation has exactly this name.
     */
    public boolean findOP(String name) {
        return DatabaseUtils.queryNumEntries(mDb, RecordKeys.OP_TABLE, RecordKeys.KEY_OP_NAME + " = ?",
                new String[]{name}) > 0;
    }

    public int getOPNum() {
        return (int) DatabaseUtils.queryNumEntries(mDb, RecordKeys.OP_TABLE);
    }

    /**
     * Id (column 0) and name (column 1) of every operation, on its first row; null when there is
     * none.
     */
    public Cursor getAllOP() {
        Cursor c = mDb.query(RecordKeys.OP_TABLE, OP_COLUMNS, null, null, null, null, null);
        if (c.moveToFirst())
            return c;
        c.close();
        return null;
    }

    /**
     * Deletes the operations with this name; true when a row went. Works on a closed adaptor too.
     */
    public boolean removeOP(String name) {
        boolean opened = openIfClosed();
        int rows = mDb.delete(RecordKeys.OP_TABLE, RecordKeys.KEY_OP_NAME + " = ?", new String[]{name});
        if (opened)
            close();
        return rows > 0;
    }

    /**
     * Renames op to op_new; true when a row changed. Works on a closed adaptor too.
     */
    public boolean update_OP(String op, String op_new) {
        boolean opened = openIfClosed();
        ContentValues cv = new ContentValues();
        cv.put(RecordKeys.KEY_OP_NAME, op_new);
        int rows = mDb.update(RecordKeys.OP_TABLE, cv, RecordKeys.KEY_OP_NAME + " = ?", new String[]{op});
        if (opened)
            close();
        return rows > 0;
    }

    /**
     * Opens the database when no one has; true when it did, so the caller closes it again.
     */
    private boolean openIfClosed() {
        if (mDb != null)
            return false;
        open();
        return true;
    }
}
