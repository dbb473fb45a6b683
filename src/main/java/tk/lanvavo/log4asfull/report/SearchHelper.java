package tk.lanvavo.log4asfull.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.data.RecordKeys;

/**
 * Queries for TableGenerator. Every query keeps the records whose operation date lies between
 * fromDate and toDate (stored form, both included), whose speciality is specialityName when
 * specialityFilter is on, and whose hospital reference (the part of the comment column after
 * "@@") is hospitalName when hospitalFilter is on.
 * <p>
 * The "type" arguments are column lists ("*", "asa", "pro1, pro2, pro3, pro4") and the clause
 * arguments are SQL written by TableGenerator; both are used as given. Cursors come back on their
 * first row.
 */
public class SearchHelper {

    /**
     * A day case has "Day case" or a "+" in its priority (UiUtils.CheckDayCase).
     */
    private static final String DAY_CASE_CLAUSE =
            "(" + RecordKeys.KEY_PRIORITY + " LIKE '%Day case%' OR " + RecordKeys.KEY_PRIORITY + " LIKE '%+%')";

    private final String mFromDate;
    private final String mToDate;
    private final String mSpecialityName;
    private final boolean mSpecialityFilter;
    private final String mHospitalName;
    private final boolean mHospitalFilter;
    private final SQLiteDatabase mDb;

    /**
     * Opens the adaptor, which stays open for the cursors this helper hands out.
     */
    public SearchHelper(String fromDate, String toDate, String specialityName, boolean specialityFilter,
                        String hospitalName, boolean hospitalFilter, RecordDBAdaptor dbAdaptor) {
        mFromDate = fromDate;
        mToDate = toDate;
        mSpecialityName = specialityName;
        mSpecialityFilter = specialityFilter;
        mHospitalName = hospitalName;
        mHospitalFilter = hospitalFilter;
        mDb = dbAdaptor.open().getDatabase();
    }

    /**
     * Makes value safe inside a single-quoted SQL string by doubling its quotes. A quote already
     * doubled stays one pair, so a value that has been through here once comes out unchanged.
     */
    public String formSearchString(String value) {
        if (value == null)
            return "";
        return value.replace("''", "'").replace("'", "''");
    }

    /**
     * "type = 'value'", the value made safe.
     */
    public String createEqualQuery(String type, String value) {
        return type + " = '" + formSearchString(value) + "'";
    }

    /**
     * createEqualQuery limited to day cases.
     */
    public String createEqualForDayCase(String type, String value) {
        return createQueryForDayCase(createEqualQuery(type, value));
    }

    /**
     * The clause limited to day cases.
     */
    public String createQueryForDayCase(String clause) {
        return "(" + clause + ") AND " + DAY_CASE_CLAUSE;
    }

    /**
     * The columns of type for every record.
     */
    public Cursor createSearchByQueryType(String type) {
        return query(type, false, null, null, null);
    }

    /**
     * The columns of type for the records matching clause.
     */
    public Cursor createSearchByQueryType(String type, String clause) {
        return query(type, false, clause, null, null);
    }

    /**
     * The distinct values of type.
     */
    public Cursor createQueryByDistinct(String type) {
        return query(type, true, null, null, null);
    }

    /**
     * The distinct values of type among the records matching clause.
     */
    public Cursor createSearchByDistinct(String type, String clause) {
        return query(type, true, clause, null, null);
    }

    /**
     * All columns of the records matching clause, readable by Record(Cursor).
     */
    public Cursor createSearch(String clause) {
        return query("*", false, clause, null, null);
    }

    public Cursor createSearchBySupervision(String clause, String supervision) {
        return query("*", false, clause, RecordKeys.KEY_SUPERVISION, supervision);
    }

    public Cursor createSearchByAge(String clause, String age) {
        return query("*", false, clause, RecordKeys.KEY_AGE, age);
    }

    public Cursor createSearchByASA(String clause, String asa) {
        return query("*", false, clause, RecordKeys.KEY_ASA, asa);
    }

    public Cursor createSearchByPriority(String clause, String priority) {
        return query("*", false, clause, RecordKeys.KEY_PRIORITY, priority);
    }

    /**
     * The day cases among the records matching clause.
     */
    public Cursor createSearchByDayCase(String clause) {
        return query("*", false, createQueryForDayCase(clause), null, null);
    }

    /**
     * Every record.
     */
    public List<Record> createForRecordList() {
        return getRecordsByQuery("*");
    }

    /**
     * Every record, read from the columns of type, which must be all of them in table order
     * ("*").
     */
    public List<Record> getRecordsByQuery(String type) {
        List<Record> records = new ArrayList<>();
        Cursor c = query(type, false, null, null, null);
        if (c.getCount() > 0) {
            do {
                records.add(new Record(c));
            } while (c.moveToNext());
        }
        c.close();
        return records;
    }

    /**
     * SELECT [DISTINCT] type with the date range and filters, the clause when given, and
     * column = value when column is given; the cursor is moved to its first row.
     */
    private Cursor query(String type, boolean distinct, String clause, String column, String value) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct)
            sql.append("DISTINCT ");
        sql.append(type).append(" FROM ").append(RecordKeys.DATABASE_TABLE)
                .append(" WHERE ").append(RecordKeys.KEY_OPT).append(" BETWEEN ? AND ?");
        args.add(mFromDate);
        args.add(mToDate);

        if (mSpecialityFilter) {
            sql.append(" AND ").append(RecordKeys.KEY_SPECIALITY).append(" = ?");
            args.add(mSpecialityName);
        }
        if (mHospitalFilter) {
            // the reference is what follows the first "@@" of the comment column
            sql.append(" AND instr(").append(RecordKeys.KEY_COMM).append(", '@@') > 0")
                    .append(" AND substr(").append(RecordKeys.KEY_COMM).append(", instr(")
                    .append(RecordKeys.KEY_COMM).append(", '@@') + 2) = ?");
            args.add(mHospitalName);
        }
        if (clause != null)
            sql.append(" AND (").append(clause).append(")");
        if (column != null) {
            sql.append(" AND ").append(column).append(" = ?");
            args.add(value);
        }

        Cursor c = mDb.rawQuery(sql.toString(), args.toArray(new String[0]));
        c.moveToFirst();
        return c;
    }
}
