/*
 * Builds HTML report tables by counting stored records through one SearchHelper. The constructor
 * sets the date range, the optional speciality and hospital filters and the speciality list, so
 * every query of one instance goes through the same helper. buildTable turns a report name into
 * its index in EnumData.report_String, and report() switches on that index and wraps each section
 * in TableUiUtils.TAB_TOP and TAB_BOTTOM. Most private builders follow one pattern: collect the
 * row categories, count the matching records per category, split each count by supervision, age,
 * ASA or priority with further cursor queries, and finish with a Totals row. Each cursor is closed
 * as soon as its count or values have been read.
 */
package tk.lanvavo.log4asfull.report;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.data.PreferenceHelper;
import tk.lanvavo.log4asfull.data.Record;
import tk.lanvavo.log4asfull.data.RecordDBAdaptor;
import tk.lanvavo.log4asfull.util.TableUiUtils;
import tk.lanvavo.log4asfull.util.UiUtils;

import static tk.lanvavo.log4asfull.data.EnumData.Age_value;
import static tk.lanvavo.log4asfull.data.EnumData.Asa_value;
import static tk.lanvavo.log4asfull.data.EnumData.BMI_value;
import static tk.lanvavo.log4asfull.data.EnumData.Priority_String;
import static tk.lanvavo.log4asfull.data.EnumData.Search_Priority;
import static tk.lanvavo.log4asfull.data.EnumData.Supervision_String;

/**
 * Generate html code for report table based on existing records database.
 */
public class TableGenerator {

    /**
     * The single query helper behind every report in this class. It is built once from the
     * constructor arguments, so one TableGenerator serves one date range and one filter choice.
     */
    private final SearchHelper mSearchHelper;
    /** List of speciality names. */
    private final String[] specialityList;
    /**
     * Log tag used for unknown report numbers and for operation dates that fail to parse.
     */
    private static final String TAG = "Table-Generator";

    /**
     * A filter counts as active only when its name is longer than one character. Null, an empty
     * string and a single letter all mean no filter: "A" gives false, while "ENT" gives true. The
     * speciality list is read from preferences once here and kept for the life of the instance.
     */
    public TableGenerator(String fromDate, String toDate,
                          String specialityName, String hospitalName, Context context) {
        boolean specialityFilter = specialityName != null && specialityName.length() > 1;
        boolean hospitalFilter = hospitalName != null && hospitalName.length() > 1;

        // The adaptor is handed to SearchHelper and not stored here, so every database read in
        // this class goes through mSearchHelper.
        RecordDBAdaptor dbAdaptor = new RecordDBAdaptor(context);
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        specialityList = preferenceHelper.getSpecialityList();
        mSearchHelper = new SearchHelper(fromDate, toDate, specialityName, specialityFilter,
                hospitalName, hospitalFilter, dbAdaptor);
    }

    /**
     * Build the report whose name matches one entry of {@link EnumData#report_String}.
     *
     * @param reportName report name, compared ignoring case
     * @return report html string, empty if no report has this name
     */
    public String buildTable(String reportName) {
        StringBuilder builder = new StringBuilder();
        // The scan runs in report_String order and builds only the first match. A null reportName
        // throws NullPointerException at the equalsIgnoreCase call.
        for (int i = 0; i < EnumData.report_String.length; i++) {
            if (reportName.equalsIgnoreCase(EnumData.report_String[i])) {
                // The loop index, not the name, picks the builder, so reordering report_String
                // changes which table each name produces. An index with no case in report() still
                // gives an empty string.
                builder.append(report(i));
                break;
            }
        }
        return builder.toString();
    }

    /*************************************************************
     * Table report:
     *************************************************************/
    /**
     * Build normal report table, including all important and necessary items.
     * @param reportNum Different report has different number.
     * @see EnumData#report_String
     * @return one report table as html table string.
     */
    private String report(int reportNum) {
        StringBuilder table = new StringBuilder();

        // Each case number is the index of the matching name in EnumData.report_String. The cases
        // are not in numeric order, so look up a number before adding or moving a report.
        switch (reportNum) {
            case 0:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_category("Speciality", "speciality"));
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 10:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_by_speciality("Supervision", "supervision"));
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 14:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_by_speciality("Priority", "priority"));
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 1:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_procedure());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 13:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_incident());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 11:
                table.append(TableUiUtils.TAB_TOP);
                // The same ASA builder serves case 28, which passes true to count only day cases.
                table.append(report_asa(false));
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 12:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_case_priority());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 28:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_asa(true));
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 16:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_comments());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 5:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_rsi());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 17:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_speciality_operation());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 29:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_daycase_operation());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 3:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_additional());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 4:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_regional());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 2:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_general());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 18:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_daycase_speciality());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 20:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_daycase_regional());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 19:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_daycase_general());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 6:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_obs_operation());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 9:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_obs_incident());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 8:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_obs_regional());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 7:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_obs_general());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 15:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_paediatrics());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 26:
                table.append(TableUiUtils.TAB_TOP);
                table.append(weight_report());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 25:
                table.append(TableUiUtils.TAB_TOP);
                table.append(case_time_report());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 30:
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_bmi(false));
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 27:
                table.append(TableUiUtils.TAB_TOP);
                table.append(age_day_report());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 23:
                table.append(TableUiUtils.TAB_TOP);
                table.append(working_pattern_report());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 22:
                table.append(TableUiUtils.TAB_TOP);
                table.append(supervision_time_report());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            case 21:
                table.append(TableUiUtils.TAB_TOP);
                table.append(age_group_report());
                table.append(TableUiUtils.TAB_BOTTOM);
                break;

            // This composite report gives each section its own underlined title and
            // TAB_TOP/TAB_BOTTOM pair, followed by an empty paragraph for spacing. It reuses the
            // single-report builders, so a change to any of them also changes this report.
            case 24:
                table.append(UiUtils.subLineTitle("Specialty & Age"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_category("Speciality", "speciality"));
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Total number of anaesthetics given in this period"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(create_total_num());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("ASA Grade and level of supervision"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_asa(false));
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Age Group and level of supervision"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(age_group_report());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Time of day and level of supervision"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(supervision_time_report());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Priority and level of supervision"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_case_priority());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Working pattern (based on anaesthetic start time)"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(working_pattern_report());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                // A bold heading, not wrapped in a table, groups the four technique and procedure
                // tables that follow.
                table.append(UiUtils.strongTitle("Modes of anaesthesia"));

                table.append(UiUtils.subLineTitle("General techniques"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_general());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Regional techniques"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_regional());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Additional techniques"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_additional());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");

                table.append(UiUtils.subLineTitle("Procedures"));
                table.append(TableUiUtils.TAB_TOP);
                table.append(report_procedure());
                table.append(TableUiUtils.TAB_BOTTOM + "<p></p>");
                break;


            default:
                // An unknown number only logs an error. The method still returns the empty
                // builder, so the caller receives an empty string.
                Log.e(TAG, "The report num is wrong: " + reportNum);
        }

        return table.toString();
    }

    /*
     * Reports
     */

    /**
     * Build report by the distinct values of one attribute, used for the speciality report.
     *
     * @param formTitle table header title
     * @param type attribute to group by.
     * @return table header and content
     */
    private StringBuffer report_category(String formTitle, String type) {
        StringBuffer table = new StringBuffer();
        // Percentages have at most two decimals and no trailing zeros: 1 of 3 gives 33.33 and 1 of
        // 2 gives 50.
        NumberFormat format = new DecimalFormat("##.##");

        // header
        table.append(TableUiUtils.buildHeader(new String[]{formTitle + " category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));


        // total number of entries, used for percentage and final row
        int total = 0;

        // The record count for the attribute is the denominator of every percent cell. If it is 0,
        // the double division yields NaN or infinity instead of throwing.
        Cursor c = mSearchHelper.createSearchByQueryType(type);
        if (c != null) {
            total = c.getCount();
            c.close();
        }

        // distinct sub titles
        int r = 0;
        String[] title_name = null;

        // The distinct values of the attribute become the row labels, in the order the cursor
        // returns them. If there are none, the method returns after the header, with no body and
        // no Totals row.
        c = mSearchHelper.createQueryByDistinct(type);
        if (c != null) {
            r = c.getCount();
            if (r < 1) {
                c.close();
                return table;
            }

            title_name = new String[r];
            int i = 0;
            // The do-while reads a value before it moves, so it relies on the cursor from
            // createQueryByDistinct already standing on its first row.
            do {
                title_name[i] = c.getString(0);
                i++;
            } while (c.moveToNext());
            c.close();
        }

        // One array is reused for every body row and for the Totals row. Cell 0 is the label, 1
        // the count and 2 the percent, followed by one cell per Supervision_String entry and one
        // per Age_value entry, matching the 13 header cells.
        String[] row = new String[13];

        for (int i = 0; i < r; i++) {
            String sub_title = title_name[i];
            row[0] = sub_title;

            // This equality condition for the category is the base that each supervision and age
            // sub-query narrows.
            String comb_query = mSearchHelper.createEqualQuery(type, sub_title);

            c = mSearchHelper.createSearch(comb_query);
            // n is the next cell to fill. It jumps to 3 only after the count and percent are
            // written, so a null total cursor makes the breakdown counts start in cell 1.
            int n = 1;
            if (c != null) {
                n = c.getCount();
                row[1] = n + "";
                // Example: 12 matching records out of a total of 40 gives 30.
                row[2] = "" + format.format(n / (double) total * 100);
                c.close();
                n = 3;
            }
            /* query each supervision for sub title */
            for (String search_supervision: Supervision_String) {
                // A null cursor leaves its cell holding the value from the previous row and does
                // not advance n.
                c = mSearchHelper.createSearchBySupervision(comb_query, search_supervision);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query each Operation age */
            for (String search_age: Age_value) {
                // The age counts use the same category condition and fill the cells after the
                // supervision ones.
                c = mSearchHelper.createSearchByAge(comb_query, search_age);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }
            // buildRow is called before the next pass overwrites the shared array.
            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        // final statistical sum in last row

        row[0] = "Totals";
        // The Totals row does not sum the rows above. Each supervision and age cell below is a
        // fresh count over the whole search, and the total cell reuses the denominator.
        row[1] = total + "";
        row[2] = "100%";

        // compute each supervision for final row
        int final_row = 3;
        for (String search_supervision: Supervision_String) {
            // The equality query on the supervision attribute gives the column total for this
            // supervision value across all categories.
            String comb_query = mSearchHelper.createEqualQuery("supervision", search_supervision);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                row[final_row] = c.getCount() + "";
                final_row++;
                c.close();
            }
        }

        // compute each age range for final row
        for (String search_age: Age_value) {
            // The age columns of Totals are counted the same way, one equality query per Age_value
            // entry.
            String comb_query = mSearchHelper.createEqualQuery("age", search_age);
            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                row[final_row] = c.getCount() + "";
                final_row++;
                c.close();
            }
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Report by Procedure category,
     * operations are: pro1, pro2, pro3, pro4.
     *
     * @return table header and content
     */
    private StringBuffer report_procedure() {
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        // table header
        table.append(TableUiUtils.buildHeader(new String[]{"Procedure category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        // fill sub title and compute total entry number.
        HashMap<String, Integer> map = new HashMap<>();
        // r counts filled procedure slots, not records. A record with pro1 and pro2 both set adds
        // 2. r is the denominator of the percent cells and the Totals count.
        int r = 0;

        // One cursor returns all four procedure columns of every record. A slot counts as filled
        // only when its text is longer than one character. With no records the method returns
        // after the header.
        c = mSearchHelper.createSearchByQueryType("pro1, pro2, pro3, pro4");
        if (c != null) {
            if (c.getCount() < 1) {
                c.close();
                return table;
            } else {
                do {
                    if (c.getString(0) != null && c.getString(0).length() > 1) {
                        // Only the keys matter here. The map gathers each distinct procedure name
                        // once, however many records or slots hold it.
                        map.put(c.getString(0), 1);
                        r += 1;
                    }
                    if (c.getString(1) != null && c.getString(1).length() > 1) {
                        map.put(c.getString(1), 1);
                        r += 1;
                    }
                    if (c.getString(2) != null && c.getString(2).length() > 1) {
                        map.put(c.getString(2), 1);
                        r += 1;
                    }
                    if (c.getString(3) != null && c.getString(3).length() > 1) {
                        map.put(c.getString(3), 1);
                        r += 1;
                    }
                } while (c.moveToNext());
                c.close();
            }
        }

        // prepare sub title name
        Set<String> set = map.keySet();
        // Rows follow the HashMap's iteration order, which is neither alphabetical nor insertion
        // order.
        Iterator<String> iterator = set.iterator();

        String[] row = new String[13];
        int[] sub_count_sum = new int[13];

        for (int i = 0; i < 13; i++)
            sub_count_sum[i] = 0;

        // compute each sub title with four operations
        while (iterator.hasNext()) {
            String sub_title = iterator.next();
            row[0] = sub_title;

            // The display name is kept in row[0] before sub_title is replaced by
            // formSearchString's result, which is what goes into the quoted query text.
            sub_title = mSearchHelper.formSearchString(sub_title);
            // A record matches if any of its four slots equals the name. A record that lists the
            // same procedure twice is therefore counted once in this row but twice in r.
            String comb_query = String.format("pro1 = '%s' OR pro2 = '%s' OR pro3 = '%s' OR pro4 = '%s'",
                    sub_title, sub_title, sub_title, sub_title);

            c = mSearchHelper.createSearch(comb_query);
            int n = 1;
            if (c != null) {
                row[1] = c.getCount() + "";
                // Example: a procedure found in 5 records with r = 20 filled slots gives 25.
                row[2] = f.format(c.getCount() / (double) r * 100);
                c.close();
                n = 3;
            }

            /* query each Supervision method for sub title */
            for (String s1: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, s1);
                if (c != null) {
                    // sub_count_sum is indexed by cell position, so it collects the column totals
                    // for the Totals row while the body rows are built.
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query each Operation age for sub title */
            for (String s1: Age_value) {
                c = mSearchHelper.createSearchByAge(comb_query, s1);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row


        // final statistical sum in last row
        row[0] = "Totals";
        // Unlike report_category, these Totals cells are sums of the body rows, and the total cell
        // is the slot count r.
        row[1] = r + "";
        row[2] = "100%";
        int n = 3;
        for (String s1: Supervision_String) {
            // The loops below use each array only for its length, stepping n to copy the summed
            // cells in the same order the rows were filled.
            row[n] = "" + sub_count_sum[n];
            n++;
        }
        for (String s1: Age_value) {
            row[n] = "" + sub_count_sum[n];
            n++;
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Lists each speciality from specialityList with its record count as a heading row. Sub-rows
     * follow: split by supervision when typeName is supervision, or by priority plus a Day case
     * row when it is priority. Both typeName tests ignore case.
     */
    private StringBuffer report_by_speciality(String type, String typeName) {
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        // table title row
        String[] row = new String[]{"Category", "Total", " % "};
        // Three cells per row: the label, the count and the percent of the current speciality's
        // count.
        table.append(TableUiUtils.buildHeader(row));

        // main content rows
        double counter = 0;
        // counter holds the speciality's count as a double, so the percent division below is done
        // in floating point.
        String comb_query = null;
        for (String s: specialityList) {
            row[0] = s;
            comb_query = mSearchHelper.createEqualQuery("speciality", s);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                counter = c.getCount();
                row[1] = c.getCount() + "";

                c.close();

                // for speciality total should > 0 to show sub title
                if (counter < 1)
                    continue;
            }

            // The heading row leaves the percent cell blank and uses buildFinalRow, the same style
            // as the Totals rows.
            row[2] = "    ";

            table.append(TableUiUtils.buildFinalRow(row));

            /*********************  query  Supervisions  ********************/
            if (typeName.compareToIgnoreCase("supervision") == 0) {
                for (String o: Supervision_String) {
                    row[0] = o;

                    // Example: 3 Direct cases out of a speciality total of 12 gives 25.
                    c = mSearchHelper.createSearchBySupervision(comb_query, o);
                    if (c != null) {
                        row[1] = c.getCount() + "";
                        if (counter < 1)
                            row[2] = "0";
                        else
                            row[2] = f.format(( c.getCount() / counter * 100));

                        c.close();

                        table.append(TableUiUtils.buildRow(row));
                    }
                }
            }
            /*********************  query  case priority  ****************************/
            if (typeName.compareToIgnoreCase("priority") == 0) {

                // the first priority entry is not listed
                for (int i = 1; i < Priority_String.length; i++) {
                    String o = Priority_String[i];
                    row[0] = o;

                    // Each priority sub-row narrows the same speciality condition, and its percent
                    // uses the same speciality total.
                    c = mSearchHelper.createSearchByPriority(comb_query, o);
                    if (c != null) {
                        row[1] = c.getCount() + "";
                        if (counter < 1)
                            row[2] = "0";
                        else
                            row[2] = f.format(( c.getCount() / counter * 100));
                        
                        c.close();
                        
                        table.append(TableUiUtils.buildRow(row));
                    }
                }
                // The Day case row comes after the listed priorities and counts through
                // createSearchByDayCase on the speciality condition.
                row[0] = "Day case";
                c = mSearchHelper.createSearchByDayCase(comb_query);
                if (c != null) {
                    row[1] = c.getCount() + "";
                    if (counter < 1)
                        row[2] = "0";
                    else
                        row[2] = f.format(( c.getCount() / counter * 100));
                    
                    c.close();
                    
                    table.append(TableUiUtils.buildRow(row));
                }
            } // end for query priority

            // end row as empty
            table.append(TableUiUtils.buildRow(new String[]{" ", " ", " "}));
        }

        /****************  final statistical sum in last row  **************************/

        // the total of all
        c = mSearchHelper.createSearchByQueryType(typeName);
        // The closing row shows the count for the typeName attribute over the whole search. The
        // label sits in the middle cell and the number in the percent column.
        int r = 0;

        if (c != null) {
            r = c.getCount();
            c.close();
        }

        // The first cell is cleared so the last sub-row's label does not carry into the closing
        // row.
        row[0] = "";
        row[1] = "Total patients:";
        row[2] = r + "";
        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Lists each speciality whose records have RSI in gen2, then splits those RSI cases by ASA
     * grade and by supervision, each as a percent of the speciality's RSI count.
     */
    private StringBuffer report_rsi() {
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        // table header
        String[] row = new String[]{"Speciality Category", "Total", " % "};
        table.append(TableUiUtils.buildHeader(row));

        for (String s: specialityList) {
            // The speciality name goes through formSearchString before it is quoted; the RSI
            // literal is fixed.
            String comb_query = String.format("gen2 = 'RSI' AND speciality = '%s'", mSearchHelper.formSearchString(s));
            int r = 0;
            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                r = c.getCount();
                c.close();

                if (r < 1)
                    continue;
            }

            row[0] = s;
            // The total cell carries the word cases, for example "7 cases", and the percent cell
            // is left blank.
            row[1] = r + " cases";
            row[2] = "      ";
            table.append(TableUiUtils.buildFinalRow(row));

            // sub rows by ASA grade
            int asa_count = 0;
             // Each ASA and supervision sub-row is labelled from its array entry; the ASA rows get
             // an ASA= prefix.
             for (String s1: Asa_value) {

                 c = mSearchHelper.createSearchByASA(comb_query, s1);
                 if (c != null) {
                     asa_count = c.getCount();

                     c.close();
                 }
                 row[0] = "ASA=" + s1;
                 row[1] = asa_count + "";
                 if (r < 1)
                     row[2] = "0";
                 else {
                     // Rows are appended only inside this else branch, so a zero RSI total shows
                     // no sub-rows. Example: 2 ASA=1 cases out of 8 gives 25.
                     row[2] = f.format(( asa_count / (double) r * 100));
                     table.append(TableUiUtils.buildRow(row));
                 }
             }

            // sub rows by supervision
            int sub_count = 0;
            // The supervision sub-rows follow the ASA sub-rows under the same heading and use the
            // same denominator r.
            for (String o: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, o);
                if (c != null) {
                    sub_count = c.getCount();

                    c.close();
                }
                row[0] = o;
                row[1] = sub_count + "";
                if (r < 1)
                    row[2] = "0";
                else {
                    row[2] = f.format(( sub_count / (double) r * 100));
                    table.append(TableUiUtils.buildRow(row));
                }
            }
        }

        return table;
    }

    /**
     * Lists every record whose event text is longer than one character, showing the event, the
     * date, the operation and the ASA, then a Total row with the number of rows listed.
     */
    private StringBuffer report_incident() {
        StringBuffer table = new StringBuffer();

        // table title row
        String[] row = new String[]{"Incident", "Operation date", "Operation", "ASA"};
        table.append(TableUiUtils.buildHeader(row));

        // Full Record objects are loaded instead of counting through cursors, because each row
        // shows text from one record.
        List<Record> recordList = mSearchHelper.createForRecordList();
        int r = 0;

        if (recordList != null) {
            for (int i = 0; i < recordList.size(); i++) {

                if (recordList.get(i).event != null && recordList.get(i).event.length() > 1) {
                    row[0] = recordList.get(i).event;
                    // The stored date is converted to a date string and then into UK form by
                    // UiUtils.
                    row[1] = UiUtils.UKDate(UiUtils.getDateString(recordList.get(i).Op_date));
                    row[2] = recordList.get(i).Operation_;
                    row[3] = recordList.get(i).asa_;
                    table.append(TableUiUtils.buildRow(row));
                    r += 1;
                }
            }
        }

        // The Total row reuses the array, so the later cells are blanked to keep the last
        // incident's values from showing.
        row[0] = "Total";
        row[1] = r + "";
        row[2] = "";
        row[3] = "";
        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Builds rows for the first three Age_value entries only. Each row is split by supervision,
     * ASA, priority and day case, and the Totals row comes from running column sums.
     */
    private StringBuffer report_paediatrics() {
        Cursor c;
        StringBuffer table = new StringBuffer();
        // first compute total data for each row,
        // then compute final statistical row.

        String[] row = new String[]{"Age range", "Total", "Direct", "Indirect local", "Indirect distant",
                "Teaching others", "No supervision",
                "ASA=1", "ASA=2", "ASA=3", "ASA=4", "ASA=5", "Organ Donation",
                "Scheduled", "Emergency", "Urgent", "Elective", "Day case"};
        // The 18 header cells have no percent column, so the counts start right after the Total
        // cell.
        table.append(TableUiUtils.buildHeader(row));

        // Column sums are kept by cell position: cell 1 for the record count, and cells 2 onward
        // for each breakdown cell.
        int[] sub_count_sum = new int[18];
        for (int i = 0; i < 18; i++) {
            sub_count_sum[i] = 0;
        }

        // Only indices 0 to 2 of Age_value are shown, and their labels come from Age_value itself.
        for (int i = 0; i < 3; i++) {
            row[0] = EnumData.Age_value[i];
            String comb_query = mSearchHelper.createEqualQuery("age", Age_value[i]);
            // n starts at 2, not 3, because there is no percent column. It reaches 2 only once the
            // total cell is written.
            int n = 1;
            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                row[1] = c.getCount() + "";
                sub_count_sum[1] += c.getCount();
                c.close();
                n = 2;
            }

            for (String s: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, s);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    sub_count_sum[n] += c.getCount();
                    n++;
                    c.close();
                }
            }
            
            for (String s: Asa_value) {
                c = mSearchHelper.createSearchByASA(comb_query, s);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    sub_count_sum[n] += c.getCount();
                    n++;
                    c.close();
                }
            }

            // The priority cells come from Search_Priority, and the day-case cell follows directly
            // after them.
            for (String s: Search_Priority) {
                c = mSearchHelper.createSearchByPriority(comb_query, s);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    sub_count_sum[n] += c.getCount();
                    n++;
                    c.close();
                }
            }

            // The day-case count writes to cell n and adds to the sum without advancing n, since
            // it is the row's last cell.
            c = mSearchHelper.createSearchByDayCase(comb_query);
            if (c != null) {
                row[n] = c.getCount() + "";
                sub_count_sum[n] += c.getCount();
                c.close();
            }

            table.append(TableUiUtils.buildRow(row));
        }

        // The Totals loops use their arrays only for length, stepping n to copy the sums in order;
        // the total cell is the summed record count.
        row[0] = "Totals";
        row[1] = sub_count_sum[1] + "";
        int n = 2;
        for (String s: Supervision_String) {
            row[n] = sub_count_sum[n] + "";
            n++;
        }
        for (String s: Asa_value) {
            row[n] = sub_count_sum[n] + "";
            n++;
        }
        for (String s: Priority_String) {
            row[n] = sub_count_sum[n] + "";
            n++;
        }
        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }


    /**
     * Lists the records whose comment text, as returned by UiUtils.get_comment, is longer than two
     * characters, with date, operation and speciality, then a Total row with the count.
     */
    private StringBuffer report_comments() {
        StringBuffer table = new StringBuffer();

        // table title row
        String[] row = new String[]{"Comment", "Operation date", "Operation", "Speciality"};
        table.append(TableUiUtils.buildHeader(row));

        List<Record> result_compute = mSearchHelper.createForRecordList();
        int r = 0;

        if (result_compute != null) {
            for (int i = 0; i < result_compute.size(); i++) {
                // A null result from get_comment is skipped in the same way as short text.
                String text = UiUtils.get_comment(result_compute.get(i).comment);
                if (text != null && text.length() > 2) {
                    row[0] = text;
                    row[1] = UiUtils.UKDate(UiUtils.getDateString(result_compute.get(i).Op_date));
                    row[2] = result_compute.get(i).Operation_;
                    row[3] = result_compute.get(i).speciality_;
                    table.append(TableUiUtils.buildRow(row));
                    r += 1;
                }
            }
        }
        // As in report_incident, the Total row blanks its trailing cells so the last comment row's
        // values do not show.
        row[0] = "Total";
        row[1] = r + "";
        row[2] = "";
        row[3] = "";
        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }


    /**
     * For each speciality that has records, prints a heading row with its count, then one row per
     * operation found in that speciality with its count and its share of the speciality's records.
     */
    private StringBuffer report_speciality_operation() {
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        String[] row = new String[]{"Speciality Category", "Total", "%"};
        table.append(TableUiUtils.buildHeader(row));

        // query and save all Operation types
        ArrayList<String> alist = new ArrayList<>();

        // Distinct operation names are gathered once over the whole search, and names of two
        // characters or fewer are dropped. A null cursor returns the header only.
        c = mSearchHelper.createQueryByDistinct("operation");
        if (c == null)
            return table;

        if (c.getCount() > 0) {
            do {
                if (c.getString(0) != null && c.getString(0).length() > 2) {
                    alist.add(c.getString(0));
                }
            } while (c.moveToNext());
            c.close();
        } else
            c.close();


        // compute each speciality, then build each
        // Operation type for this speciality

        for (String s: specialityList) {
            // The speciality condition is built here only for the count. The per-operation loop
            // below overwrites comb_query with its own text.
            String comb_query = mSearchHelper.createEqualQuery("speciality", s);

            c = mSearchHelper.createSearch(comb_query);
            int r1 = 0;
            if (c != null) {
                r1 = c.getCount();
                c.close();

                // A speciality with no records is skipped.
                if (r1 < 1)
                    continue;
            }

            row[0] = s;
            row[1] = r1 + "";
            row[2] = "      ";
            // The heading row uses buildFinalRow and a blank percent cell, as in
            // report_by_speciality.
            table.append(TableUiUtils.buildFinalRow(row));

            /* got sub count sum for each Operation */
            for (int i = 0; i < alist.size(); i++) {
                String inner_q = alist.get(i);
                // Operation names are matched with LIKE after add_single_quote, so SQL wildcard
                // characters inside a stored name take part in the match. The speciality name goes
                // through formSearchString as elsewhere.
                comb_query = " operation LIKE '" + UiUtils.add_single_quote(inner_q) + "' " + "AND speciality = '" + mSearchHelper.formSearchString(s) + "'";
                c = mSearchHelper.createSearch(comb_query);
                if (c != null) {
                    // c1 is a double, so the total cell reads like 3.0 instead of 3, and the
                    // percent division needs no cast. Example: 3 of 12 gives 25.
                    double c1 = c.getCount();

                    // An operation with no cases in this speciality gets no row under its heading.
                    if (c1 > 0) {
                        row[0] = inner_q;
                        row[1] = c1 + "";
                        row[2] = f.format(c1 / (double) r1 * 100);

                        table.append(TableUiUtils.buildRow(row));
                    }
                    c.close();
                }
            }
        }

        return table;
    }

    /**
     * Report with additional anaesthetic.
     * <br/><br/>
     * method like report_category
     *
     * @return table header and content
     */
    private StringBuffer report_additional() {
        // Follows report_procedure with the gen2 to gen5 columns in place of pro1 to pro4:
        // distinct names from all four slots, an OR match per name, and Totals from summed cells.
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        // table header
        table.append(TableUiUtils.buildHeader(new String[]{"Additional Anaesthetic category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));


        // fill sub title and compute total entry number.
        HashMap<String, Integer> map = new HashMap<>();
        // As in report_procedure, r counts filled gen2 to gen5 slots, not records.
        int r = 0;

        // A null cursor or a search with no records returns the header only.
        c = mSearchHelper.createSearchByQueryType("gen2, gen3, gen4, gen5");
        if (c == null)
            return table;

        if (c.getCount() < 1) {
            c.close();
            return table;
        }

        // Each slot longer than one character adds its name to the map and adds 1 to r. Example: a
        // record with gen2 and gen4 set adds 2.
        do {
            if (c.getString(0) != null && c.getString(0).length() > 1){
                map.put(c.getString(0), 1);
                r += 1;
            }
            if (c.getString(1) != null && c.getString(1).length() > 1){
                map.put(c.getString(1), 1);
                r += 1;
            }
            if (c.getString(2) != null && c.getString(2).length() > 1){
                map.put(c.getString(2), 1);
                r += 1;
            }
            if (c.getString(3) != null && c.getString(3).length() > 1){
                map.put(c.getString(3), 1);
                r += 1;
            }
        } while (c.moveToNext());
        c.close();

        // prepare sub title name for each row
        // : the key of map.
        Set<String> set = map.keySet();
        // Row order follows the HashMap's iteration order.
        Iterator<String> iterator = set.iterator();

        String[] row = new String[13];
        int[] count_sum = new int[13];
        for (int i = 0; i < 13; i++)
            count_sum[i] = 0;

        // compute each sub title with four operations
        while (iterator.hasNext()) {
            String sub_title = iterator.next();
            row[0] = sub_title;

            String sub_q = mSearchHelper.formSearchString(sub_title);
            // A record matches when any of gen2 to gen5 equals the name, so it counts once in this
            // row even if the name sits in two of its slots.
            String search = " gen2 = '" + sub_q + "' OR gen3 = '" + sub_q + "' " +
                    "OR gen4 = '" + sub_q + "' OR gen5 = '" + sub_q + "' ";

            c = mSearchHelper.createSearch(search);
            int init = 1;
            if (c != null) {
                int count = c.getCount();

                row[1] = count + "";
                // Example: a name found in 6 records with r = 24 slots gives 25.
                row[2] = f.format(count / (double) r * 100);

                c.close();

                init = 3;
            }

            /* query each Supervision for sub title */
            for (String f1: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(search, f1);
                if (c != null) {
                    // count_sum collects each breakdown column across the rows for the Totals row.
                    count_sum[init] += c.getCount();
                    row[init] = c.getCount() + "";

                    init++;
                    c.close();
                }
            }

            /* query each Operation age for sub title */
            for (String f1: Age_value) {
                c = mSearchHelper.createSearchByAge(search, f1);
                if (c != null) {
                    count_sum[init] += c.getCount();
                    row[init] = c.getCount() + "";

                    init++;
                    c.close();
                }
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        // The Totals total is the slot count r, and the breakdown cells are sums of the body rows.
        row[1] = r + "";
        row[2] = "100%";

        int init = 3;
        // compute each supervision for final row
        for (String f1: Supervision_String) {
            row[init] = count_sum[init] + "";
            init++;
        }
        // compute each age range for final row
        for (String f1: Age_value) {
            row[init] = count_sum[init] + "";
            init++;
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Report for general anaesthetic, grouped by the "gen" attribute.
     *
     * @return table header and content
     */
    private StringBuffer report_general() {
        // Groups records by their single gen value. The percent denominator and the row labels
        // both skip values of two characters or fewer.
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"General Anaesthetic category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        Cursor c;

        // total number of case
        int num = 0;
        // num counts the records whose gen value is longer than two characters; shorter and null
        // values are left out of the denominator.
        c = mSearchHelper.createSearchByQueryType("gen");
        if (c == null)
            return table;
        if (c.getCount() < 1) {
            c.close();
            return table;
        } else {
            do {
                if (c.getString(0) != null && c.getString(0).length() > 2)
                    num++;
            } while (c.moveToNext());
            c.close();
        }

        // prepare sub type name
        ArrayList<String> sub_list = new ArrayList<>();
        // The distinct gen values longer than two characters form the rows. This loop reads before
        // it moves and has no empty check, so it relies on the cursor standing on a first row.
        c = mSearchHelper.createQueryByDistinct("gen");
        if (c != null) {
            do {
                if (c.getString(0) != null && c.getString(0).length() > 2)
                    sub_list.add(c.getString(0));
            }
            while (c.moveToNext());
            c.close();
        }

        String[] row = new String[13];
        int[] sub_count_sum = new int[13];

        // compute each sub type
        for (int i = 0; i < sub_list.size(); i++) {
            // Each row is an equality match on gen, so a record falls into at most one row.
            String comb_query = String.format(" gen = '%s' ", mSearchHelper.formSearchString(sub_list.get(i)));
            c = mSearchHelper.createSearch(comb_query);
            row[0] = sub_list.get(i);
            int n = 1;

            if (c != null) {
                row[1] = c.getCount() + "";
                // Example: 9 records of one type with num = 30 gives 30.
                row[2] = f.format(( c.getCount() / (double) num * 100));

                c.close();
                n = 3;
            }

            /* condition query for specific supervision */
            for (String s: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, s);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query for specific Operation age */
            for (String s: Age_value) {
                c = mSearchHelper.createSearchByAge(comb_query, s);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }
            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        // The Totals row shows num and the column sums of cells 3 to 12.
        row[1] = num + "";
        row[2] = "100%";

        for (int i = 3; i < 13; i++)
            row[i] = sub_count_sum[i] + "";

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Report for regional anaesthetic, types taken from reg1 to reg4.
     *
     * @return table header and content
     */
    private StringBuffer report_regional() {
        // Groups records by the regional types found in reg1 to reg4, with one row per distinct
        // type matched across all four slots.
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"Regional Anaesthetic category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        // collect all regional types
        Set<String> set = new HashSet<>();

        // A null cursor or a search with no records returns the header only.
        c = mSearchHelper.createSearchByQueryType("reg1, reg2, reg3, reg4 ");
        if (c == null)
            return table;

        if (c.getCount() < 1) {
            c.close();
            return table;
        }

        // Values of one character or less are ignored; the HashSet keeps each type name once.
        do {
            String cache = c.getString(0);
            if (cache != null && cache.length() > 1)
                set.add(cache);
            cache = c.getString(1);
            if (cache != null && cache.length() > 1)
                set.add(cache);
            cache = c.getString(2);
            if (cache != null && cache.length() > 1)
                set.add(cache);
            cache = c.getString(3);
            if (cache != null && cache.length() > 1)
                set.add(cache);
        } while (c.moveToNext());
        c.close();

        // total number of matching records over all types
        int num = 0;
        // num sums the per-type record counts, so a record with two different regional types
        // counts twice and the row percentages add up to 100. Example: rows of 6 and 4 give num =
        // 10, with 60 and 40 percent.
        for (String s: set) {
            String sub_q = mSearchHelper.formSearchString(s);
            String comb_query = String.format("(reg1 = '%s') or (reg2 = '%s') or (reg3 = '%s') or (reg4 = '%s')",
                    sub_q, sub_q, sub_q, sub_q);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                num += c.getCount();
                c.close();
            }
        }

        String[] row = new String[13];
        int[] sub_count_sum = new int[13];
        for (int i = 0; i < 13; i++)
            sub_count_sum[i] = 0;

        // compute each row
        for (String s: set) {
            row[0] = s;

            String sub_q = mSearchHelper.formSearchString(s);
            // This is the same query text as in the num loop above, so both loops must stay in
            // step for the percentages to match num.
            String comb_query = String.format("(reg1 = '%s') or (reg2 = '%s') or (reg3 = '%s') or (reg4 = '%s')",
                    sub_q, sub_q, sub_q, sub_q);

            c = mSearchHelper.createSearch(comb_query);
            int n = 1;

            if (c != null) {
                row[1] = c.getCount() + "";
                // The denominator is num, not the number of distinct records.
                row[2] = f.format(( c.getCount() / (double) num * 100));

                c.close();
                n = 3;
            }

            /* condition query for specific supervision */
            for (String s1: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, s1);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query for specific Operation age */
            for (String s1: Age_value) {
                c = mSearchHelper.createSearchByAge(comb_query, s1);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            table.append(TableUiUtils.buildRow(row));
        }

        // The Totals total is num, and its breakdown cells are the column sums of the body rows.
        row[0] = "Totals";
        row[1] = num + "";
        row[2] = "100%";

        int n = 3;
        for (String s: Supervision_String) {
            row[n] = sub_count_sum[n] + "";
            n++;
        }
        for (String s: Age_value) {
            row[n] = sub_count_sum[n] + "";
            n++;
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * ASA report for base report and day case report.
     *
     * @param isDayCase whether is day case report.
     * @return table header and content
     */
    private StringBuffer report_asa(boolean isDayCase) {
        // For day cases, every count in this table is narrowed to the records whose priority
        // matches the day-case condition; otherwise the whole search is counted.
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"ASA category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        // r is the denominator of the percent cells and the Totals count. It is the count for the
        // asa query, narrowed to day-case priorities when isDayCase is true.
        int r = 0;
        // different condition query for r
        if (isDayCase)
            c = mSearchHelper.createSearchByQueryType("asa", "priority LIKE '%%Day case%%' OR priority LIKE '%%+%%'");
        else
            c = mSearchHelper.createSearchByQueryType("asa");
        if (c != null) {
            r = c.getCount();
            c.close();
        }

        // The rows follow the fixed order of Asa_value, so every grade gets a row even with no
        // cases.
        String[] title_name = new String[Asa_value.length];
        System.arraycopy(Asa_value, 0, title_name, 0, Asa_value.length);

        String[] row = new String[13];

        for (int i = 0; i < title_name.length; i++) {
            row[0] = title_name[i];

            // For day cases, the row total comes from createSearchByDayCase on this condition,
            // while the breakdown cells use a base built by createEqualForDayCase.
            String comb_query = mSearchHelper.createEqualQuery("asa", title_name[i]);
            /* query each total count for sub title */
            if (isDayCase)
                c = mSearchHelper.createSearchByDayCase(comb_query);
            else
                c = mSearchHelper.createSearch(comb_query);

            int n = 1;

            if (c != null) {
                row[1] = c.getCount() + "";
                // Example: 15 ASA 2 cases out of r = 60 gives 25.
                row[2] = f.format(c.getCount() / (double) r * 100);

                c.close();
                n = 3;
            }

            /* condition query for specific supervision and asa */
            for (String supervision_value: Supervision_String) {
                // The day-case base is rebuilt for each supervision and age value; it depends only
                // on the ASA grade.
                if (isDayCase) {
                    String q0 = mSearchHelper.createEqualForDayCase("asa", title_name[i]);
                    c = mSearchHelper.createSearchBySupervision(q0, supervision_value);
                }
                else
                    c = mSearchHelper.createSearchBySupervision(comb_query, supervision_value);
                if (c != null) {
                    row[n] = c.getCount() + "";

                    n++;
                    c.close();
                }
            }

            /* condition query for specific Operation age and asa */
            for (String age_set: Age_value) {
                if (isDayCase) {
                    String q0 = mSearchHelper.createEqualForDayCase("asa", title_name[i]);
                    c = mSearchHelper.createSearchByAge(q0, age_set);
                }
                else
                    c = mSearchHelper.createSearchByAge(comb_query, age_set);

                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        // The Totals cells below are fresh counts per supervision and age value, not sums of the
        // rows above.
        row[1] = r + "";
        row[2] = "100%";

        int init = 3;
        // compute each supervision for final row
        for (String supervision_value: Supervision_String) {
            String comb_query;
            // In the day-case variant each Totals count is made with a day-case equality
            // condition, so it matches the rows.
            if (isDayCase)
                comb_query = mSearchHelper.createEqualForDayCase("supervision", supervision_value);
            else
                comb_query = mSearchHelper.createEqualQuery("supervision", supervision_value);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                row[init] = c.getCount() + "";
                init++;
                c.close();
            }
        }
        // compute each age range for final row
        for (String age_set: Age_value) {
            String comb_query;
            if (isDayCase)
                comb_query = mSearchHelper.createEqualForDayCase("age", age_set);
            else
                comb_query = mSearchHelper.createEqualQuery("age", age_set);
            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                row[init] = c.getCount() + "";
                init++;
                c.close();
            }
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * BMI report for base report and day case report.
     *
     * @param isDayCase whether is day case report.
     * @return table header and content
     */
    private StringBuffer report_bmi(boolean isDayCase) {
        // A BMI table without a percent column. Its Totals count is the sum of the row totals, and
        // its other Totals cells are column sums.
        String comb_query;
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"BMI category", "Total", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));


        // count_sum collects each breakdown cell across the rows, and r sums the row totals. The
        // Totals count therefore covers only the records in one of the BMI_value groups.
        int[] count_sum = new int[12];
        int init;
        int r = 0;

        String[] title_name = new String[BMI_value.length];
        System.arraycopy(BMI_value, 0, title_name, 0, BMI_value.length);

        String[] row = new String[12];

        // The rows follow the fixed order of BMI_value, including groups with no cases.
        for (String aTitle_name : title_name) {
            row[0] = aTitle_name;

            comb_query = mSearchHelper.createEqualQuery("bmi", aTitle_name);
            /* query each total count for sub title */
            if (isDayCase)
                c = mSearchHelper.createSearchByDayCase(comb_query);
            else
                c = mSearchHelper.createSearch(comb_query);

            // init moves from 1 to 2 once the total cell is written, since there is no percent
            // cell.
            init = 1;

            if (c != null) {
                int n = c.getCount();
                row[1] = n + "";
                r += n;

                c.close();

                init = 2;
            }

            /* condition query for specific supervision and bmi */
            int supervision_count = 0;
            // Unlike most builders, every supervision and age cell is written and init always
            // advances, even after a null cursor.
            for (String supervision_value: Supervision_String) {
                if (isDayCase) {
                    String q0 = mSearchHelper.createEqualForDayCase("bmi", aTitle_name);
                    c = mSearchHelper.createSearchBySupervision(q0, supervision_value);
                }
                else
                    c = mSearchHelper.createSearchBySupervision(comb_query, supervision_value);

                if (c != null) {
                    supervision_count = c.getCount();
                    c.close();
                }

                row[init] = supervision_count + "";
                count_sum[init] += supervision_count;

                init++;
            }

            /* query for specific Operation age */
            int age_count = 0;
            for (String age_set: Age_value) {
                if (isDayCase) {
                    String q0 = mSearchHelper.createEqualForDayCase("asa", aTitle_name);
                    c = mSearchHelper.createSearchByAge(q0, age_set);
                }
                else
                    c = mSearchHelper.createSearchByAge(comb_query, age_set);

                if (c != null) {
                    age_count = c.getCount();
                    c.close();
                }

                count_sum[init] += age_count;
                row[init] = age_count + "";

                init++;
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        // Cells 2 to 11 of the Totals row are copied from count_sum below.
        row[1] = r + "";

        // compute each column for final row
        for (int i = 2; i < 12; i++)
            row[i] = count_sum[i] + "";

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Report for case priority attribute.
     *
     * @return table header and content
     */
    private StringBuffer report_case_priority() {
        // Builds rows for the fixed priority list, an extra Day case row and a Totals row. Every
        // percent uses the same denominator.
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");
        int r = 0;

        table.append(TableUiUtils.buildHeader(new String[]{"Case Priority category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        // r is the count for the priority query and the denominator of every percent cell, the Day
        // case row included.
        c = mSearchHelper.createSearchByQueryType("priority");
        if (c != null) {
            r = c.getCount();
            c.close();
        }

        String [] priorities = null;
        int length = 0;
        // The distinct cursor only checks that some priority exists. The rows come from the fixed
        // Search_Priority list, not from the values stored.
        c = mSearchHelper.createQueryByDistinct("priority");
        if (c != null) {
            // On this early return the table has only a header.
            if (c.getCount() < 1) {
                c.close();
                return table;
            }
            priorities = Search_Priority;
            length = priorities.length;
            c.close();
        }

        String[] row = new String[13];

        // If the distinct cursor is null, length stays 0 and no priority rows are built, but the
        // Day case and Totals rows still follow.
        for (int i = 0; i < length; i++) {
            row[0] = priorities[i];

            String comb_query = mSearchHelper.createEqualQuery("priority", priorities[i]);

            c = mSearchHelper.createSearch(comb_query);
            int n = 1;

            if (c != null) {
                row[1] = c.getCount() + "";
                row[2] = f.format(( c.getCount() / (double) r * 100));

                c.close();

                n = 3;

            }

            /* condition query for specific supervision */
            for (String s: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, s);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query for specific Operation age */
            for (String s: Age_value) {
                c = mSearchHelper.createSearchByAge(comb_query, s);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row


        // compute day case
        row[0] = "Day case";

        // A day case is a record whose priority contains "Day case" or a plus sign; the percent
        // signs are SQL LIKE wildcards.
        c = mSearchHelper.createSearch("priority LIKE '%Day case%' or priority LIKE '%+%'");
        // n starts at 3 when the total and percent were written and falls back to 1 otherwise.
        int n = 3;
        if (c != null) {
            row[1] = c.getCount() + "";
            row[2] = f.format((c.getCount() / (double) r * 100));

            c.close();
        }
        else
            n = 1;

        // Each breakdown cell of the Day case row is a supervision or age equality narrowed by
        // createSearchByDayCase.
        for (String s: Supervision_String) {
            String comb_query = mSearchHelper.createEqualQuery("supervision", s);

            c = mSearchHelper.createSearchByDayCase(comb_query);
            if (c != null) {
                row[n] = c.getCount() + "";
                n++;
                c.close();
            }
        }

        for (String s: Age_value) {
            String comb_query = mSearchHelper.createEqualQuery("age", s);

            c = mSearchHelper.createSearchByDayCase(comb_query);
            if (c != null) {
                row[n] = c.getCount() + "";
                n++;
                c.close();
            }
        }
        table.append(TableUiUtils.buildRow(row));

        // The Totals cells are counts per supervision and age over the whole search, not sums of
        // the rows above.
        row[0] = "Totals";
        row[1] = r + "";
        row[2] = "100%";

        n = 3;
        // compute each supervision for final row
        for (String s: Supervision_String) {
            String comb_query = mSearchHelper.createEqualQuery("supervision", s);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                row[n] = c.getCount() + "";
                n++;
                c.close();
            }
        }

        // compute each age range for final row
        for (String s: Age_value) {
            String comb_query = mSearchHelper.createEqualQuery("age", s);
            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                row[n] = c.getCount() + "";
                n++;
                c.close();
            }
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Day case report by speciality.
     * @return normal speciality report table, plus day case attribute.
     * @see #report_category(String, String)
     */
    private StringBuffer report_daycase_speciality() {
        // Same layout as report_category for speciality, but every count is restricted to records
        // whose priority meets the day-case condition.
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");
        int r = 0;

        table.append(TableUiUtils.buildHeader(new String[]{"Speciality category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        // r counts the day-case records for the speciality query and is the denominator of the
        // percent cells and the Totals count.
        c = mSearchHelper.createSearchByQueryType("speciality", "priority LIKE '%%Day case%%' OR priority LIKE '%%+%%'");
        if (c != null) {
            r = c.getCount();
            c.close();
        }

        String[] specialities = null;
        int num = 0;
        // The distinct specialities among day cases form the rows. With none, the method returns
        // after the header.
        c = mSearchHelper.createSearchByDistinct("speciality", "priority LIKE '%%Day case%%' OR priority LIKE '%%+%%'");
        if (c != null) {
            num = c.getCount();
            if (num < 1) {
                c.close();
                return table;
            }
            specialities = new String[num];
            int i = 0;
            // The do-while reads before moving, so it relies on the cursor already standing on its
            // first row.
            do {
                specialities[i++] = c.getString(0);
            } while (c.moveToNext());
            c.close();
        }

        String[] row = new String[13];

        for (int i = 0; i < num; i++) {
            row[0] = specialities[i];

            String comb_query = mSearchHelper.createEqualQuery("speciality", specialities[i]);

            // The row total is the number of day cases in this speciality.
            c = mSearchHelper.createSearchByDayCase(comb_query);
            int n = 1;

            if (c != null) {
                row[1] = c.getCount() + "";
                row[2] = f.format((c.getCount() / (double) r * 100));

                c.close();
                n = 3;
            }

            /* condition query for specific supervision */
            for (String s: Supervision_String) {
                // The day-case equality condition is rebuilt for each supervision and age value;
                // it depends only on the speciality.
                String q0 = mSearchHelper.createEqualForDayCase("speciality", specialities[i]);
                c = mSearchHelper.createSearchBySupervision(q0, s);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query for specific Operation age */
            for (String s: Age_value) {
                String q0 = mSearchHelper.createEqualForDayCase("speciality", specialities[i]);
                c = mSearchHelper.createSearchByAge(q0, s);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }
            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        // The Totals cells are day-case counts per supervision and age value over the whole
        // search.
        row[1] = r + "";
        row[2] = "100%";

        int n = 3;
        // compute each supervision for final row
        for (String s: Supervision_String) {
            String comb_query = mSearchHelper.createEqualQuery("supervision", s);

            c = mSearchHelper.createSearchByDayCase(comb_query);
            if (c != null) {
                row[n] = c.getCount() + "";
                n++;
                c.close();
            }
        }

        // compute each age range for final row
        for (String s: Age_value) {
            String comb_query = mSearchHelper.createEqualQuery("age", s);
            c = mSearchHelper.createSearchByDayCase(comb_query);
            if (c != null) {
                row[n] = c.getCount() + "";
                n++;
                c.close();
            }
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Day case report for General anesthesia.
     * methods like report_general().
     *
     * @return one table string with general anesthesia, day case attribute.
     * @see #report_general()
     */
    private StringBuffer report_daycase_general() {
        // Same layout as report_general, restricted to records whose priority meets the day-case
        // condition.
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"General Anaesthetic category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        Cursor c;

        // total number of case
        int num = 0;
        // num counts the day-case records whose gen value is longer than two characters, the same
        // filter used for the row names below.
        c = mSearchHelper.createSearchByQueryType("gen", "priority LIKE '%%Day case%%' OR priority LIKE '%%+%%'");
        if (c == null)
            return table;
        if (c.getCount() < 1) {
            c.close();
            return table;
        } else {
            do {
                if (c.getString(0) != null && c.getString(0).length() > 2)
                    num++;
            } while (c.moveToNext());
            c.close();
        }

        // prepare sub type name
        ArrayList<String> sub_list = new ArrayList<>();
        // This loop reads before it moves and has no empty check; it relies on the cursor standing
        // on a first row.
        c = mSearchHelper.createSearchByDistinct("gen", "priority LIKE '%%Day case%%' OR priority LIKE '%%+%%'");
        if (c != null) {
            do {
                if (c.getString(0) != null && c.getString(0).length() > 2)
                    sub_list.add(c.getString(0));
            }
            while (c.moveToNext());
            c.close();
        }

        String[] row = new String[13];
        int[] sub_count_sum = new int[13];
        for (int i = 0; i < 13; i++)
            sub_count_sum[i] = 0;

        // compute each sub type
        for (int i = 0; i < sub_list.size(); i++) {
            String sub_q = sub_list.get(i);
            row[0] = sub_q;

            // Here the raw name goes to createEqualQuery, as in report_category, instead of
            // through formSearchString and String.format.
            String comb_query = mSearchHelper.createEqualQuery("gen", sub_q);
            c = mSearchHelper.createSearchByDayCase(comb_query);
            int n = 1;

            if (c != null) {
                row[1] = c.getCount() + "";
                // Example: 4 day cases of one type with num = 16 gives 25.
                row[2] = f.format(( c.getCount() / (double) num * 100));

                c.close();
                n = 3;
            }

            /* condition query for specific supervision */
            for (String s: Supervision_String) {
                String q0 = mSearchHelper.createEqualForDayCase("gen", sub_list.get(i));
                c = mSearchHelper.createSearchBySupervision(q0, s);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query for specific Operation age */
            for (String s: Age_value) {
                String q0 = mSearchHelper.createEqualForDayCase("gen", sub_list.get(i));
                c = mSearchHelper.createSearchByAge(q0, s);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }
            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        // The Totals row shows num and the column sums of cells 3 to 12.
        row[1] = num + "";
        row[2] = "100%";

        for (int i = 3; i < 13; i++)
            row[i] = sub_count_sum[i] + "";

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Day case report for operations.
     *
     * @return table header and content
     */
    private StringBuffer report_daycase_operation() {
        // One row per operation among day cases, with its count split by ASA grade and by
        // supervision. The Totals cells are sums of the rows.
        StringBuffer table = new StringBuffer();

        table.append(TableUiUtils.buildHeader(new String[]{"Operation Category", "Total", "ASA=1", "ASA=2",
                "ASA=3", "ASA=4", "ASA=5", "Organ Donation",
                "Direct", "Indirect local", "Indirect distant",
                "Teaching others", "No supervision"}));

        Cursor c;

        // record sum for each row
        int[] sub_sum = new int[13];

        // prepare all Operaition name
        ArrayList<String> all_list = new ArrayList<>();
        // Collects the distinct operation names among day cases, dropping names of one character
        // or less. No day cases returns the header only.
        c = mSearchHelper.createSearchByDistinct("operation", "priority LIKE '%%Day case%%' OR priority LIKE '%%+%%'");
        if (c != null) {
            if (c.getCount() < 1) {
                c.close();
                return table;
            }

            if (c.getCount() > 0) {
                do {
                    String cache = c.getString(0);
                    if (cache != null && cache.length() > 1)
                        all_list.add(cache);
                }
                while (c.moveToNext());
            }
            c.close();
        }

        // compute each sub category :case Operation value
        String[] row = new String[13];

        // total number for final row
        int num = 0;
        // this sub_count total
        int sub_count = 0;

        for (int i = 0; i < all_list.size(); i++) {
            // Every cell counts the day cases of this operation; row[0] shows the name as stored.
            String comb_query = mSearchHelper.createEqualForDayCase("operation", all_list.get(i));

            // sub_count is this operation's day-case count, and num adds it up for the Totals
            // cell.
            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                sub_count = c.getCount();

                c.close();
            }

            row[0] = all_list.get(i);
            // num is the sum of the listed rows, so operations dropped by the length rule are not
            // in the Totals count.
            num += sub_count;

            row[1] = sub_count + " ";

            // n runs from 2: first one cell per Asa_value, then one per Supervision_String,
            // matching the header's ASA columns followed by the supervision columns.
            int n = 2;
            /* query each ASA for sub title */
            int asa_count = 0;
            for (String s: Asa_value) {

                c = mSearchHelper.createSearchByASA(comb_query, s);
                if (c != null) {
                    asa_count = c.getCount();

                    c.close();
                }
                sub_sum[n] += asa_count;
                row[n] = asa_count + "";
                n++;
            }

            /* condition query for specific supervision */
            int n1 = 0;
            for (String supervision_value: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, supervision_value);
                if (c != null) {
                    n1 = c.getCount();
                    c.close();
                }

                sub_sum[n] += n1;
                row[n] = n1 + "";

                n++;
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // compute each row

        row[0] = "Totals";
        // Cells 2 to 12 of the Totals row are the column sums kept in sub_sum.
        row[1] = num + "";
        for (int i = 2; i < 13; i++)
            row[i] = sub_sum[i] + "";

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Same day case report with general report_regional()
     *
     * @return one table string with regional anesthesia and day case attribute
     */
    private StringBuffer report_daycase_regional() {
        // Same method as report_regional, restricted to records whose priority meets the day-case
        // condition, but with num counting filled slots.
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"Regional Anaesthetic category", "Total", "%", "Direct", "Indirect local",
                "Indirect distant", "Teaching others", "No supervision",
                "<1yr", "1-5yr", "6-15yr", "16-80yr", ">80yr"}));

        Map<String, Integer> map = new HashMap<>();
        // num counts the filled reg slots among day-case records, not the records themselves. A
        // record with reg1 and reg2 set adds 2.
        int num = 0;

        c = mSearchHelper.createSearchByQueryType("reg1, reg2, reg3, reg4", "priority LIKE '%%Day case%%' OR priority LIKE '%%+%%'");
        if (c == null)
            return table;

        if (c.getCount() < 1) {
            c.close();
            return table;
        } else {
            do {
                if (c.getString(0) != null && c.getString(0).length() > 1){
                    map.put(c.getString(0), 1);
                    num++;
                }
                if (c.getString(1) != null && c.getString(1).length() > 1){
                    map.put(c.getString(1), 1);
                    num++;
                }
                if (c.getString(2) != null && c.getString(2).length() > 1){
                    map.put(c.getString(2), 1);
                    num++;
                }
                if (c.getString(3) != null && c.getString(3).length() > 1){
                    map.put(c.getString(3), 1);
                    num++;
                }
            } while (c.moveToNext());
            c.close();
        }

        // prepare sub type string
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();

        String[] row = new String[13];
        int[] sub_count_sum = new int[13];
        for (int i = 0; i < 13; i++)
            sub_count_sum[i] = 0;

        // compute each row
        String sub_q;
        while (iterator.hasNext()) {
            sub_q = iterator.next();
            row[0] = sub_q;

            // The display name is kept in row[0] before sub_q is replaced by formSearchString's
            // result for the query text.
            sub_q = mSearchHelper.formSearchString(sub_q);
            // A type matches any of the four slots. createSearchByDayCase adds the day-case
            // restriction for the row total, and createQueryForDayCase adds it for the breakdown
            // base built next.
            String comb_query = String.format("reg1 = '%s' OR reg2 = '%s' OR reg3 = '%s' OR reg4 = '%s'", sub_q, sub_q, sub_q, sub_q);

            c = mSearchHelper.createSearchByDayCase(comb_query);
            int n = 1;

            if (c != null) {
                row[1] = c.getCount() + "";
                // Example: 3 day cases of one type with num = 12 slots gives 25.
                row[2] = f.format((  c.getCount() / (double) num * 100));

                c.close();
                n = 3;
            }

            /* condition query for specific supervision */
            String q0 = mSearchHelper.createQueryForDayCase(comb_query);
            for (String s: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(q0, s);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            /* query for specific Operation age */
            for (String s: Age_value) {
                c = mSearchHelper.createSearchByAge(q0, s);
                if (c != null) {
                    sub_count_sum[n] += c.getCount();
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            table.append(TableUiUtils.buildRow(row));
        }
        row[0] = "Totals";
        // The Totals total is the slot count num, and the breakdown cells are column sums.
        row[1] = num + "";
        row[2] = "100%";

        int n = 3;
        for (String s: Supervision_String) {
            row[n] = sub_count_sum[n] + "";
            n++;
        }
        for (String s: Age_value) {
            row[n] = sub_count_sum[n] + "";
            n++;
        }

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /*
     *  Operation reports
     */

    /**
     * Obstetric operation report, just 'obstetric' speciality,
     * first column is 'operation' attribute.
     *
     * @return one table string, only for 'obstetric' speciality.
     */
    private StringBuffer report_obs_operation() {
        // One row per operation among Obstetrics records, split by ASA grade and supervision, with
        // Totals summed from the rows.
        Cursor c;
        StringBuffer table = new StringBuffer();

        table.append(TableUiUtils.buildHeader(new String[]{"Operation Category", "Total", "ASA=1", "ASA=2",
                "ASA=3", "ASA=4", "ASA=5", "Organ Donation",
                "Direct", "Indirect local", "Indirect distant",
                "Teaching others", "No supervision"}));

        // record sum for each row
        int[] sub_sum = new int[13];

        // prepare all Operaition name
        ArrayList<String> all_list = new ArrayList<>();
        // The operation names come from records whose speciality equals Obstetrics. Names of one
        // character or less are dropped, and none returns the header only.
        String speciality_query = mSearchHelper.createEqualQuery("speciality", "Obstetrics");
        c = mSearchHelper.createSearchByDistinct("operation", speciality_query);
        if (c != null) {
            if (c.getCount() < 1) {
                c.close();
                return table;
            }

            if (c.getCount() > 0) {
                do {
                    String cache = c.getString(0);
                    if (cache != null && cache.length() > 1)
                        all_list.add(cache);
                }
                while (c.moveToNext());
            }
            c.close();
        }

        // compute each sub category :case Operation value
        String[] row = new String[13];

        // total number for final row
        int num = 0;
        // this sub_count total
        int sub_count = 0;

        for (int i = 0; i < all_list.size(); i++) {
            String sub_q = mSearchHelper.formSearchString(all_list.get(i));
            // The speciality literal is written directly into this query text instead of going
            // through createEqualQuery, while the operation name goes through formSearchString.
            String comb_query = String.format("operation = '%s' AND speciality = 'Obstetrics'", sub_q);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                sub_count = c.getCount();

                c.close();
            }

            row[0] = all_list.get(i);
            // The Totals count is the sum of the per-operation counts, so records whose operation
            // name was dropped by the length rule are not included.
            num += sub_count;

            // The total cell carries a trailing space after the number.
            row[1] = sub_count + " ";

            int n = 2;
            /* query each ASA for sub title */
            int asa_count = 0;
            for (String s: Asa_value) {

                c = mSearchHelper.createSearchByASA(comb_query, s);
                if (c != null) {
                    asa_count = c.getCount();

                    c.close();
                }
                sub_sum[n] += asa_count;
                row[n] = asa_count + "";
                n++;
            }

            /* condition query for specific supervision */
            int n1 = 0;
            for (String supervision_value: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, supervision_value);
                if (c != null) {
                    n1 = c.getCount();
                    c.close();
                }

                sub_sum[n] += n1;
                row[n] = n1 + "";

                n++;
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // compute each row

        row[0] = "Totals";
        row[1] = num + "";
        for (int i = 2; i < 13; i++)
            row[i] = sub_sum[i] + "";

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Report for 'Obstetrics' speciality, only for specific attributes.
     *
     * @return one table string
     */
    private StringBuffer report_obs_incident() {
        // Lists the Obstetrics records that have an event longer than one character. There is no
        // Totals row.
        StringBuffer table = new StringBuffer();
        Cursor c;

        table.append(TableUiUtils.buildHeader(new String[]{"Incident", "Operation", "ASA"}));

        // each entry as row
        String[] row = new String[3];

        // The columns come back in the order operation, asa, event, so index 2 is the event, index
        // 0 the operation and index 1 the ASA.
        c = mSearchHelper.createSearchByQueryType("operation, asa, event", "speciality = 'Obstetrics'");
        if (c == null) {
            return table;
        }
        if (c.getCount() < 1) {
            c.close();
            return table;
        }
        else {
            if (c.getCount() > 0) {
                do {
                    // Records with no event, or only one character of it, produce no row.
                    if (c.getString(2) != null && c.getString(2).length() > 1) {
                        row[0] = c.getString(2);
                        row[1] = c.getString(0);
                        row[2] = c.getString(1);
                        table.append(TableUiUtils.buildRow(row));
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        return table;
    }

    /**
     * Report for regional anesthesia, only for 'Obstetrics' speciality,
     * first column is the type attribute.
     *
     * @return table string for speicality 'Obstetrics'
     */
    private StringBuffer report_obs_regional() {
        // One row per regional type among Obstetrics records, split by ASA grade and supervision.
        // The Totals count is a slot count.
        Cursor c;
        StringBuffer table = new StringBuffer();

        table.append(TableUiUtils.buildHeader(new String[]{"Regional Anaesthetic Category", "Total", "ASA=1", "ASA=2",
                "ASA=3", "ASA=4", "ASA=5", "Organ Donation",
                "Direct", "Indirect local", "Indirect distant",
                "Teaching others", "No supervision"}));

        // record sum for each row
        int[] sub_sum = new int[13];


        // query and save all operation and types
        Map<String, Integer> map = new HashMap<>();

        // number of filled regional entries, shown in final row
        int num = 0;

        // num counts the filled reg slots of Obstetrics records and becomes the Totals count,
        // while each row counts the records matching the type in any slot.
        c = mSearchHelper.createSearchByQueryType("reg1, reg2, reg3, reg4", "speciality = 'Obstetrics'");
        if (c == null)
            return table;

        if (c.getCount() < 1) {
            c.close();
            return table;
        } else {
            do {
                if (c.getString(0) != null && c.getString(0).length() > 1){
                    map.put(c.getString(0), 1);
                    num++;
                }
                if (c.getString(1) != null && c.getString(1).length() > 1){
                    map.put(c.getString(1), 1);
                    num++;
                }
                if (c.getString(2) != null && c.getString(2).length() > 1){
                    map.put(c.getString(2), 1);
                    num++;
                }
                if (c.getString(3) != null && c.getString(3).length() > 1){
                    map.put(c.getString(3), 1);
                    num++;
                }
            } while (c.moveToNext());
            c.close();
        }

        // Row order follows the HashMap's iteration order.
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        String sub_q;

        int r = 0;
        String[] row = new String[13];

        while (iterator.hasNext()) {

            sub_q = iterator.next();
            row[0] = sub_q;

            sub_q = mSearchHelper.formSearchString(sub_q);
            // The OR over the four slots is bracketed, so the speciality condition applies to the
            // whole match.
            String comb_query = String.format("(reg1 = '%s' OR reg2 = '%s' OR reg3 = '%s' OR reg4 = '%s') AND (speciality = 'Obstetrics')",
                    sub_q, sub_q, sub_q, sub_q);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                r = c.getCount();
                c.close();
            }

            // sub_sum[1] is summed here, but the Totals row shows num in cell 1.
            sub_sum[1] += r;
            row[1] = r + " ";

            int n = 2;
            /* query each ASA for sub title */
            int asa_count = 0;
            for (String s: Asa_value) {

                c = mSearchHelper.createSearchByASA(comb_query, s);
                if (c != null) {
                    asa_count = c.getCount();

                    c.close();
                }
                sub_sum[n] += asa_count;
                row[n] = asa_count + "";
                n++;
            }

            /* condition query for specific supervision */
            int n1 = 0;
            for (String supervision_value: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, supervision_value);
                if (c != null) {
                    n1 = c.getCount();
                    c.close();
                }

                sub_sum[n] += n1;
                row[n] = n1 + "";

                n++;
            }


            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        // Cells 2 to 12 of the Totals row are the column sums.
        row[1] = num + "";
        for (int i = 2; i < 13; i++)
            row[i] = sub_sum[i] + "";

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Report for general anesthesia, only for 'Obstetrics' speciality,
     * first column is the type attribute.
     *
     * @return table string for speicality 'Obstetrics'
     */
    private StringBuffer report_obs_general() {
        // One row per general anaesthetic among Obstetrics records, split by ASA grade and
        // supervision, with Totals summed from the rows.
        Cursor c;
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"General Anaesthetic Category", "Total", "ASA=1", "ASA=2",
                "ASA=3", "ASA=4", "ASA=5", "Organ Donation",
                "Direct", "Indirect local", "Indirect distant",
                "Teaching others", "No supervision"}));
        // record sum for each row
        int[] sub_sum = new int[13];

        // prepare all general anaesthetic names
        ArrayList<String> all_list = new ArrayList<>();

        String speciality_query = mSearchHelper.createEqualQuery("speciality", "Obstetrics");
        // The distinct gen values among Obstetrics records are kept when longer than one
        // character, a looser rule than report_general's two.
        c = mSearchHelper.createSearchByDistinct("gen", speciality_query);
        if (c != null) {
            if (c.getCount() < 1) {
                c.close();
                return table;
            }

            if (c.getCount() > 0) {
                do {
                    String cache = c.getString(0);
                    if (cache != null && cache.length() > 1)
                        all_list.add(cache);
                }
                while (c.moveToNext());
            }
            c.close();
        }

        String[] row = new String[13];

        // total number for final row
        int num = 0;
        // this sub_count total
        int sub_count = 0;

        for (int i = 0; i < all_list.size(); i++) {
            String sub_q = mSearchHelper.formSearchString(all_list.get(i));
            // An equality on gen together with the fixed Obstetrics speciality; the name goes
            // through formSearchString before it is quoted.
            String comb_query = String.format("gen = '%s' AND speciality = 'Obstetrics'", sub_q);

            c = mSearchHelper.createSearch(comb_query);
            if (c != null) {
                sub_count = c.getCount();

                c.close();
            }

            row[0] = all_list.get(i);
            row[1] = sub_count + " ";
            // num adds up the row counts, so the Totals count covers only the listed types.
            num += sub_count;

            int n = 2;
            /* query each ASA for sub title */
            int asa_count = 0;
            for (String s: Asa_value) {

                c = mSearchHelper.createSearchByASA(comb_query, s);
                if (c != null) {
                    asa_count = c.getCount();

                    c.close();
                }
                sub_sum[n] += asa_count;
                row[n] = asa_count + "";
                n++;
            }

            /* condition query for specific supervision */
            int n1 = 0;
            for (String supervision_value: Supervision_String) {
                c = mSearchHelper.createSearchBySupervision(comb_query, supervision_value);
                if (c != null) {
                    n1 = c.getCount();
                    c.close();
                }

                sub_sum[n] += n1;
                row[n] = n1 + "";

                n++;
            }

            table.append(TableUiUtils.buildRow(row));
        }
        // finished compute each row

        row[0] = "Totals";
        row[1] = num + "";
        for (int i = 2; i < 13; i++)
            row[i] = sub_sum[i] + "";

        table.append(TableUiUtils.buildFinalRow(row));

        return table;
    }

    /**
     * Total number of cases by level of supervision, plus ITU/ICU and pain sessions.
     *
     * @return table header and content
     */
    private StringBuffer create_total_num() {
        // A two-column summary of fixed queries: supervised case counts, a blank row, then ITU/ICU
        // and pain session counts.
        StringBuffer table = new StringBuffer();
        // The first header cell is only spaces, leaving the label column without a title.
        table.append(TableUiUtils.buildHeader(new String[]{"                           ", "Total number of cases"}));

        // A failed search stops the table at that point.
        Cursor c = mSearchHelper.createSearch("supervision = 'Direct'");
        if (c == null)
            return table;
        table.append(TableUiUtils.buildRow(new String[]{"Directly supervised", "" + c.getCount()}));
        c.close();

        // The prefix match counts every supervision value that starts with Indirect, so local and
        // distant cases share one row.
        c = mSearchHelper.createSearch("supervision like 'Indirect%'");
        if (c == null)
            return table;
        table.append(TableUiUtils.buildRow(new String[]{"Indirectly supervised", "" + c.getCount()}));
        c.close();

        c = mSearchHelper.createSearch("supervision = 'Teaching others'");
        if (c == null)
            return table;
        table.append(TableUiUtils.buildRow(new String[]{"Teaching others", "" + c.getCount()}));
        c.close();

        // A blank row separates the supervision counts from the session counts.
        table.append(TableUiUtils.buildRow(new String[]{" ", " "}));

        // Sessions are counted as records with that exact speciality text.
        c = mSearchHelper.createSearch("speciality = 'ITU/ICU'");
        if (c == null)
            return table;
        table.append(TableUiUtils.buildRow(new String[]{"Number of ITU/ICU sessions", "" + c.getCount()}));
        c.close();

        c = mSearchHelper.createSearch("speciality = 'Pain'");
        if (c == null)
            return table;
        table.append(TableUiUtils.buildRow(new String[]{"Number of pain sessions", "" + c.getCount()}));
        c.close();
        return table;
    }

    /**
     * Report by age group and level of supervision.
     *
     * @return table header and content
     */
    private StringBuffer age_group_report() {
        // Builds one row per Age_value entry with supervision counts and a share of the age total,
        // then Totals.
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"Age group category", "Total", "%", "Direct",
                "Indirect local", "Indirect distant", "Teaching others", "No supervision"}));

        // If this cursor is null the table has only its header, with no rows and no Totals.
        Cursor c = mSearchHelper.createSearchByQueryType("age");
        if (c != null) {
            int r = c.getCount();
            c.close();

            String[] title_name = new String[Age_value.length];
            System.arraycopy(Age_value, 0, title_name, 0, Age_value.length);

            // Eight cells: the label, the count, the percent and one cell per Supervision_String
            // entry.
            String[] row = new String[8];

            for (int i = 0; i < title_name.length; i++) {
                row[0] = title_name[i];

                String comb_query = mSearchHelper.createEqualQuery("age", title_name[i]);
                c = mSearchHelper.createSearch(comb_query);
                int n = 1;

                if (c != null) {
                    row[1] = c.getCount() + "";
                    // Example: 8 records in one age group with r = 32 gives 25.
                    row[2] = f.format((c.getCount() / (double) r * 100));

                    c.close();
                    n = 3;
                }

                /* condition query for specific supervision */
                for (String s: Supervision_String) {
                    c = mSearchHelper.createSearchBySupervision(comb_query, s);
                    if (c != null) {
                        row[n] = c.getCount() + "";
                        n++;
                        c.close();
                    }
                }

                table.append(TableUiUtils.buildRow(row));
            }

            row[0] = "Totals";
            row[1] = r + "";
            row[2] = "100%";

            // The Totals cells are counts per supervision value over the whole search, not sums of
            // the rows.
            int n = 3;
            // compute each supervision for final row
            for (String s: Supervision_String) {
                String comb_query = mSearchHelper.createEqualQuery("supervision", s);
                c = mSearchHelper.createSearch(comb_query);
                if (c != null) {
                    row[n] = c.getCount() + "";
                    n++;
                    c.close();
                }
            }

            table.append(TableUiUtils.buildFinalRow(row));
        }

        return table;
    }

    /**
     * Report by time of day and level of supervision.
     *
     * @return table header and content
     */
    private StringBuffer supervision_time_report() {
        // Splits cases into the Time_value ranges by stime and counts each range by supervision.
        // The row total is the sum of those supervision counts.
        StringBuffer table = new StringBuffer();
        NumberFormat f = new DecimalFormat("##.##");

        table.append(TableUiUtils.buildHeader(new String[]{"OP Time category", "Total", "%", "Direct",
                "Indirect local", "Indirect distant", "Teaching others", "No supervision"}));

        // The denominator is the count for the asa query, not the sum of the time rows, so the row
        // percents need not add up to 100.
        Cursor c = mSearchHelper.createSearchByQueryType("asa");
        if (c != null) {
            float total = c.getCount();
            c.close();

            // The rows follow Time_value, and the bounds of row i come from Time_1, Time_2 or
            // Time_3.
            String[] title_name = new String[EnumData.Time_value.length];
            System.arraycopy(EnumData.Time_value, 0, title_name, 0, EnumData.Time_value.length);

            String[] row = new String[8];
            // time_count has three slots, one for each of the ranges chosen by i.
            int[] time_count = new int[3];

            for (int i = 0; i < title_name.length; i++) {
                row[0] = title_name[i];

                // start and end time of this time range
                String start_time;
                String end_time;
                // An index past 2 gets empty bounds.
                if (i == 0) {
                    start_time = EnumData.Time_1[0];
                    end_time = EnumData.Time_1[1];
                } else if (i == 1) {
                    start_time = EnumData.Time_2[0];
                    end_time = EnumData.Time_2[1];
                } else if (i == 2) {
                    start_time = EnumData.Time_3[0];
                    end_time = EnumData.Time_3[1];
                } else {
                    start_time = "";
                    end_time = "";
                }

                int n = 3;
                for (String s: Supervision_String) {
                    // BETWEEN includes both ends and compares stime with the two quoted bounds.
                    String comb_query = String.format("stime BETWEEN '%s' AND '%s'", start_time, end_time);
                    c = mSearchHelper.createSearchBySupervision(comb_query, s);
                    if (c != null) {
                        time_count[i] += c.getCount();
                        row[n] = c.getCount() + "";
                        n++;
                        c.close();
                    }
                }

                // The Total cell is the sum of this range's supervision counts, so records with a
                // supervision value outside Supervision_String are not counted. Example: 4, 1, 0,
                // 2 and 3 make 10.
                row[1] = time_count[i] + "";
                // Float division. Example: 10 out of a total of 40 gives 25.
                row[2] = f.format(time_count[i] / total * 100.0F);
                table.append(TableUiUtils.buildRow(row));
            }
        }

        return table;
    }

    /**
     * Number of cases by time of day, split into weekday and weekend.
     *
     * @return table header and content
     */
    private StringBuffer working_pattern_report() {
        // Counts the cases in each of three stime ranges, split by whether the operation date
        // falls on a weekday or a weekend, into a single summary row.
        StringBuffer table = new StringBuffer();
        // A hand-written two-line header: Weekday and Weekend each span three columns (Day,
        // Evening and Night), with an empty spacer column between them.
        table.append("<tr><th></th><th colspan=\"3\">Weekday</th><th></th><th colspan=\"3\">Weekend</th></tr><tr><th></th><th>Day</th><th>Evening</th><th>Night</th><th></th><th>Day</th><th>Evening</th><th>Night</th></tr>");

        Cursor c = mSearchHelper.createSearchByQueryType("asa");
        // Unlike most reports, the cursor is used without a null check here.
        if (c.getCount() != 0 && c.moveToFirst()) {
            // The first cursor only tests that records exist and is closed at once; the cursors
            // for each range do the counting.
            c.close();
            String[] time_value = EnumData.Time_value;
            String[] title_name = new String[time_value.length];
            System.arraycopy(time_value, 0, title_name, 0, time_value.length);

            // The counters are sized by Time_value.length and start at zero.
            int[] weekday_count = new int[time_value.length];
            int[] weekend_count = new int[time_value.length];

            // The loop covers every Time_value entry, but only indices 0 to 2 reach the output
            // row.
            for (int i = 0; i < time_value.length; i++) {
                // start and end time of this time range
                String start_time = "";
                String end_time;
                if (i == 0) {
                    start_time = EnumData.Time_1[0];
                    end_time = EnumData.Time_1[1];
                } else if (i == 1) {
                    start_time = EnumData.Time_2[0];
                    end_time = EnumData.Time_2[1];
                } else if (i == 2) {
                    start_time = EnumData.Time_3[0];
                    end_time = EnumData.Time_3[1];
                } else {
                    end_time = "";
                }

                // The same inclusive BETWEEN on stime as in supervision_time_report.
                String comb_query = String.format("stime BETWEEN '%s' AND '%s'", start_time, end_time);
                Cursor c1 = mSearchHelper.createSearch(comb_query);
                // A range with no records keeps both of its counters at zero.
                if (c1.getCount() != 0 && c1.moveToFirst()) {
                    Calendar calendar = Calendar.getInstance();
                    // The calendar and the yyyy-MM-dd format are shared by every record in this
                    // range.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    do {
                        String dateString = UiUtils.getDateString(new Record(c1).Op_date);
                        if (dateString != null && dateString.length() > 6) {
                            try {
                                calendar.setTime(format.parse(dateString));
                                int day = calendar.get(Calendar.DAY_OF_WEEK);
                                // Saturday and Sunday count as weekend and every other day as a
                                // weekday. Example: a date that falls on a Friday adds one to
                                // weekday_count[i].
                                if (day != Calendar.SUNDAY && day != Calendar.SATURDAY)
                                    weekday_count[i]++;
                                else
                                    weekend_count[i]++;
                            } catch (ParseException e) {
                                // An unparsable date is logged with its text and left out of both
                                // counts.
                                Log.e(TAG, e.getMessage());
                                Log.e(TAG, "The OP date : ".concat(dateString));
                            }
                        }
                    } while (c1.moveToNext());
                } else {
                    weekday_count[i] = 0;
                    weekend_count[i] = 0;
                }
                c1.close();
            }

            // One summary row: the three weekday counts, a blank spacer cell, then the three
            // weekend counts.
            return table.append(TableUiUtils.buildRow(new String[]{"Num of case", "" + weekday_count[0],
                    "" + weekday_count[1], "" + weekday_count[2], "", "" + weekend_count[0],
                    "" + weekend_count[1], "" + weekend_count[2]}));
        }
        c.close();
        // With no records, the row shows 0 in all six count cells.
        return table.append(TableUiUtils.buildRow(new String[]{"Num of case", "0", "0", "0", "", "0", "0", "0"}));
    }

    /**
     * Operation time of each case, with total and average time.
     *
     * @return table header and content
     */
    private StringBuffer case_time_report() {
        // Lists the operation time in minutes for each case that has usable times, then adds Total
        // and Average rows.
        StringBuffer table = new StringBuffer()
                .append(TableUiUtils.buildHeader(new String[]{"Operation Date", "Speciality", "supervision",
                        "Operation Time (Min)"}));

        // The cursor is used without a null check.
        Cursor c = mSearchHelper.createSearchByQueryType("*");
        // Every record from the search is wrapped in a Record to read its date, times, speciality
        // and supervision.
        if (c.getCount() != 0 && c.moveToFirst()) {
            String[] row = new String[4];
            // Only the time of day is parsed; a case that passes midnight ends the next day.
            DateFormat format = new SimpleDateFormat("HH:mm:ss");
            long total_time = 0L;
            int num = 0;
            do {
                Record record = new Record(c);
                String op_date = record.Op_date;
                // A record needs a date longer than six characters and start and end times longer
                // than four characters; otherwise it is skipped without a row.
                if (op_date != null && op_date.length() > 6) {
                    String start_time = record.start_time;
                    String end_time = record.end_time;
                    if (start_time != null && end_time != null && start_time.length() > 4 && end_time.length() > 4) {
                        try {
                            Date start = format.parse(start_time);
                            // Both times are parsed with the same time-of-day format, so the
                            // difference is in milliseconds within a day.
                            long duration = format.parse(end_time).getTime() - start.getTime();
                            // A negative duration adds one day. Example: start 23:30:00 and end
                            // 00:45:00 give minus 22 h 45 min, and adding 24 h gives 75 minutes.
                            if (duration < 0L)
                                duration += TimeUnit.DAYS.toMillis(1);
                            // Integer division truncates: 89,999 ms gives 1 minute.
                            long minutes = duration / 60000L;
                            // only cases ending after they start are counted
                            if (duration > 0L) {
                                // A case is counted when its duration is positive, even if it
                                // rounds down to 0 minutes; equal start and end times give no row.
                                total_time += minutes;
                                num++;
                                row[0] = UiUtils.formatDate(op_date);
                                row[1] = record.speciality_;
                                row[2] = record.supervision_;
                                row[3] = "" + minutes;
                                table.append(TableUiUtils.buildRow(row));
                            }
                        } catch (ParseException e) {
                            // A time that fails to parse prints a stack trace, and the record is
                            // skipped.
                            e.printStackTrace();
                        }
                    }
                }
            } while (c.moveToNext());
            c.close();

            // If no case was counted, no Total or Average rows are added, so num is never 0 in the
            // division below.
            if (num == 0)
                return table;

            row[0] = "Total time(Min)";
            row[1] = "" + total_time;
            row[2] = "";
            row[3] = "";
            table.append(TableUiUtils.buildFinalRow(row));

            row[0] = "Average time(Min)";
            // Integer division again: 125 minutes over 2 cases gives 62.
            row[1] = "" + total_time / num;
            row[2] = "";
            row[3] = "";
            return table.append(TableUiUtils.buildFinalRow(row));
        }
        c.close();
        return table;
    }

    /**
     * Number of patients by weight range and ASA grade.
     *
     * @return table header and content
     */
    private StringBuffer weight_report() {
        // Tallies all records in memory by weight band and ASA grade, instead of running one query
        // per cell.
        StringBuffer table = new StringBuffer()
                .append(TableUiUtils.buildHeader(new String[]{"Weight in kg", "No. of patients", "ASA=1", "ASA=2",
                        "ASA=3", "ASA=4", "ASA=5", "Organ Donation"}));

        // An empty record list gives the header only.
        List<Record> records = mSearchHelper.getRecordsByQuery("*");
        if (records.isEmpty())
            return table;

        // The weight labels and the ASA grades fix the size of the count arrays.
        int weight_num = EnumData.weight_string.length;
        int asa_num = Asa_value.length;
        int[] weight_count = new int[weight_num];
        int[][] asa_count = new int[weight_num][asa_num];

        for (Record record : records) {
            // The result is used as an index into arrays sized by weight_string; a null result
            // skips the record completely.
            Integer weight = WeightChecker.check(record.weight_);
            if (weight == null)
                continue;
            weight_count[weight]++;

            // The weight count is raised before the ASA check, so a record with an unusable ASA
            // still counts under No. of patients but in no ASA cell. A row's ASA cells can
            // therefore add up to less than its total.
            int asa = AsaChecker.check(record.asa_);
            if (asa == -1)
                continue;
            asa_count[weight][asa]++;
        }

        // Each row holds the band label, the patient count and one cell per Asa_value entry. There
        // is no Totals row.
        String[] row = new String[asa_num + 2];
        for (int i = 0; i < weight_num; i++) {
            row[0] = EnumData.weight_string[i];
            row[1] = weight_count[i] + "";
            for (int j = 0; j < asa_num; j++)
                row[j + 2] = asa_count[i][j] + "";
            table.append(TableUiUtils.buildRow(row));
        }

        return table;
    }

    /**
     * Number of patients by age in days and ASA grade.
     *
     * @return table header and content
     */
    private StringBuffer age_day_report() {
        // Tallies all records by the day index from AgeChecker and by ASA grade, in the same way
        // as weight_report.
        StringBuffer table = new StringBuffer();
        table.append(TableUiUtils.buildHeader(new String[]{"Age in day", "No. of patients", "ASA=1", "ASA=2", "ASA=3",
                "ASA=4", "ASA=5", "Organ Donation"}));

        Cursor c = mSearchHelper.createSearchByQueryType("*");
        // This cursor is only used to test for rows; the records are loaded again by
        // getRecordsByQuery.
        if (c.getCount() != 0 && c.moveToFirst()) {
            c.close();
            // An empty record list gives the header only.
            List<Record> records = mSearchHelper.getRecordsByQuery("*");
            if (records.isEmpty())
                return table;

            // The day labels and the ASA grades fix the size of the count arrays.
            int day_num = EnumData.days_string.length;
            int asa_num = Asa_value.length;
            int[] day_count = new int[day_num];
            int[][] asa_count = new int[day_num][asa_num];

            for (Record record : records) {
                // AgeChecker.check receives Op_date and dob; its result indexes arrays sized by
                // days_string, and -1 skips the record.
                int day = AgeChecker.check(record.Op_date, record.dob);
                if (day == -1)
                    continue;
                day_count[day]++;

                // As in weight_report, the day count is already raised when the ASA is unusable,
                // so the ASA cells can add up to less than No. of patients.
                int asa = AsaChecker.check(record.asa_);
                if (asa == -1)
                    continue;
                asa_count[day][asa]++;
            }

            // Each row holds the day label, the patient count and one cell per Asa_value entry,
            // with no Totals row.
            String[] row = new String[asa_num + 2];
            for (int i = 0; i < day_num; i++) {
                row[0] = EnumData.days_string[i];
                row[1] = day_count[i] + "";
                for (int j = 0; j < asa_num; j++)
                    row[j + 2] = asa_count[i][j] + "";
                table.append(TableUiUtils.buildRow(row));
            }
            return table;
        }
        c.close();
        return table;
    }

}
