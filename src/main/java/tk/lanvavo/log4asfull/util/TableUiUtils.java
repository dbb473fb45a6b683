/*
 * String constants for HTML table markup and ###-delimited marker strings, plus helpers that turn
 * an array of cell texts into one table row string.
 */
package tk.lanvavo.log4asfull.util;

public final class TableUiUtils {
    public final static String TABLECONTEXT = "###tableContext###";

    public final static String TITLE = "###reporttitle###";
    public final static String TRUSTS = "###truts###";

    public final static String NAME = "###name###";
    public final static String STIME = "###stime###";
    public final static String ETIME = "###etime###";

    public final static String GRADE = "###grade###";

    public final static String TD_START = "<td> <center>";
    public final static String TD_END = "</center> </td>";

    public final static String TD_STRONG_START = "<td><strong><center>";
    public final static String TD_STRONG_END = "</center></strong></td>";

    public final static String TH_START = "<th><center>";
    public final static String TH_END = "</center> </th>";

    public final static String TR_START = "<tr>";
    public final static String TR_END = "</tr>";

    public final static String TAB_TOP = "<table align=\"center\" border=\"2\" cellspacing=\"0\" cellpadding=\"7\">";
    public final static String TAB_BOTTOM ="</table>";


    public static String buildRow(String[] cell) {
        return createRow(cell, TD_START, TD_END);
    }

    /**
     * Wraps each cell in start and end inside one <tr>. Cell text goes in unescaped, a null cell
     * appends "null" and an empty array gives "<tr></tr>". E.g. buildHeader of {"A"} gives
     * "<tr><th><center>A</center> </th></tr>".
     */
    public static String createRow(String[] cells, String start, String end) {
        StringBuilder tr = new StringBuilder();
        tr.append(TR_START);
        for (String cell : cells) {
            tr.append(start).append(cell).append(end);
        }
        tr.append(TR_END);

        return tr.toString();
    }

    public static String buildHeader(String[] cell) {
        return createRow(cell, TH_START, TH_END);
    }

    /**
     * Same as buildRow but with bold cells.
     */
    public static String buildFinalRow(String[] cell) {
        return createRow(cell, TD_STRONG_START, TD_STRONG_END);
    }
}
