/*
 * Holds the fixed labels used for record report columns and field pairs, together with HEADERS,
 * which lists them in the order Record's report methods emit values. Record.toSingleReportString
 * pairs each value with one of these labels, and toMultiReportString relies on HEADERS for its
 * column names.
 */
package tk.lanvavo.log4asfull.data;

public class RecordConstant {

    /**
     * Header row for reports; its 32 entries line up one to one with Record.toMultiReportString
     * and toSingleReportString, so all three must change together. Qualified names let it use
     * constants declared below, which as compile-time constants already hold their values.
     */
    public static final String[] HEADERS = {RecordConstant.OP_DATE, RecordConstant.S_TIME, RecordConstant.E_TIME, RecordConstant.HOS,
            RecordConstant.AGE, RecordConstant.SEX, RecordConstant.WEIGHT, RecordConstant.HEIGHT, RecordConstant.BMI,
            RecordConstant.ASA, RecordConstant.DAY_CASE, RecordConstant.PRIORITY, RecordConstant.SPECIALITY,
            RecordConstant.SUPERVISION, RecordConstant.SUPERVISION_2, RecordConstant.OPERATION, RecordConstant.GA_1,
            RecordConstant.GA_2, RecordConstant.GA_3, RecordConstant.GA_4,
            RecordConstant.RB_1, RecordConstant.RB_2, RecordConstant.RB_3, RecordConstant.RB_4,
            RecordConstant.PR_1, RecordConstant.PR_2, RecordConstant.PR_3, RecordConstant.PR_4,
            RecordConstant.INCIDENT, RecordConstant.COMMENT, RecordConstant.GRAVIDITY, RecordConstant.PARITY

    };
    /**
     * A single space rather than "", used as the value for an unset date or time so the cell is
     * present but blank.
     */
    public static final String EMPTY = " ";
    public static final String OP_DATE = "Date";
    public static final String S_TIME = "From";
    public static final String E_TIME = "To";
    public static final String WEIGHT = "Weight";
    public static final String HEIGHT = "Height";
    public static final String BMI = "BMI";
    public static final String ASA = "ASA";
    public static final String PRIORITY = "Priority";
    public static final String SPECIALITY = "Speciality";
    public static final String OPERATION = "Operation";
    public static final String SEX = "Sex";
    public static final String AGE = "Age";
    public static final String SUPERVISION = "Supervision";
    public static final String SUPERVISION_2 = "Supervision 2";
    public static final String GA_1 = "GA-1";
    public static final String GA_2 = "GA-2";
    public static final String GA_3 = "GA-3";
    public static final String GA_4 = "GA-4";
    /**
     * Regional block labels use the RG prefix, while the constant names use RB.
     */
    public static final String RB_1 = "RG-1";
    public static final String RB_2 = "RG-2";
    public static final String RB_3 = "RG-3";
    public static final String RB_4 = "RG-4";
    public static final String PR_1 = "Procedure-1";
    public static final String PR_2 = "Procedure-2";
    public static final String PR_3 = "Procedure-3";
    public static final String PR_4 = "Procedure-4";
    public static final String INCIDENT = "Incident";
    public static final String COMMENT = "Comment";
    public static final String DAY_CASE = "Day Case";
    public static final String HOS = "Hospital Ref";
    public static final String GRAVIDITY = "gravidity";
    public static final String PARITY = "parity";

}
