/*
 * Static string helpers for the screens: they join a comment and a reference with "@@" and split
 * them again, swap or escape quotes, commas and newlines, add or strip a leading "+" day-case
 * mark, move dash-separated dates between full years and java.util.Date's 1900-based years, map
 * ages and supervision names onto EnumData labels, and wrap text in HTML tags. No method keeps
 * state, and the widget dialogs use findIndex to match a stored value to a spinner item.
 */
package tk.lanvavo.log4asfull.util;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Date;

import tk.lanvavo.log4asfull.data.EnumData;
import tk.lanvavo.log4asfull.ui.HomeActivity;

public class UiUtils {

    public final static String REF_SPLIT = "@@";
    /**
     * Returns null only when the split leaves nothing, as for "@@" alone, because String.split
     * drops trailing empty strings; text with no separator gives a single element.
     */
    public static String[] String2List(String input) {
        String[] output = input.split(REF_SPLIT);
        if (output.length > 0)
            return output;
        else
            return null;
    }
    public static String List2String(String[] input) {
        String output = input[0];
        for(int i=1;i<input.length;i++)
            output += REF_SPLIT+input[i];
        return output;
    }
    // @@reference -> (empty)
    // comment@@reference -> comment
    public static String get_comment(String input){
        String output = "";
        // Input of two characters or fewer gives "" whatever it holds; "note" with no separator is
        // its own comment.
        if (input.length() > 2) {
            if (input.startsWith(REF_SPLIT)) {
                return output;
            } else {
                String[] refs = String2List(input);
                output = refs[0];
            }
        }

        return output;
    }
    // @@reference -> reference
    // comment@@reference -> reference
    public static String get_reference(String input){
        String output = "";
        if (input.length() > 2) {
            if (input.startsWith(REF_SPLIT)) {
                return input.substring(2);
            } else {
                String[] refs = String2List(input);
                // Only the second part counts: "a@@b@@c" gives "b", and "note" gives "".
                if (refs.length < 2)
                    return output;
                else
                    return refs[1];
            }
        }
        return output;
    }
    public static String add_single_quote(String info){
        // Doubles every single quote, e.g. "O'Neil's" becomes "O''Neil''s".
        if(info.contains("'")){
            info = info.replace("'", "''");
        }

        return info;
    }
    /**
     * Once a double quote appears anywhere, drops the first and last characters without checking
     * them, so a quoted "abc" gives abc; anything under three characters gives "".
     */
    public static String remove_quotes(String info){
        if(info.contains("\"")){
            if(info.length()<3){
                info = "";
            }else {
                info = info.substring(1, info.length() - 1);
            }
        }
        return info;
    }
    public static boolean CheckDayCase(String info){
        if(info==null){
            return false;
        }
        if(info.contains("+")){
            return true;
        }
        return info.contains("Day case");
    }
    public static String AddDayCase(String info){
        if(info==null){
            return "";
        }
        // A "+" anywhere blocks a second one, so "List" becomes "+List" however often this runs.
        if(info.contains("+")){
            return info;
        }else
            return "+"+info;
    }
    public static String RemoveDayCase(String info){
        if(info==null){
            return "";
        }
        // Drops the first character, where AddDayCase put the "+"; text holding "Day case" but no
        // "+" becomes empty.
        if(info.contains("+")){
            return info.substring(1);
        }else if(info.contains("Day case")){
            return "";
        }else
            return info;
    }
    /**
     * CommaBack turns every "^" back into a comma, so the round trip restores the text only if it
     * held no "^" before.
     */
    public static String CommaCheck(String info){
        if(info.contains(",")){
            info = info.replace(',','^');
        }
        return info;
    }
    public static String CommaBack(String info){
        if(info.contains("^")){
            info = info.replace('^',',');
        }
        return info;
    }
    public static String remove_Enter(String info){
        if(info.contains("\n")){
            info = info.replace('\n',' ');
        }
        return info;
    }
    @Nullable
    public static Date parseDate(String dateString) {
        // Expects "y-m-d"; fewer than three parts, such as an age in years kept in dob, give null.
        String[] eachPart = dateString.split("-");
        Date date = null;
        if (eachPart.length < 3)
            return date;
        // A year part of 2024 would mean 3924; getDateString gives the 1900-based form, 124 for
        // 2024, which lands on 2024 here.
        try {
            // java.util.Date(int,int,int) treats the year as an offset from 1900 and the month as
            // 0-based; stored months are 1-based, so the month is passed one less.
            date = new Date(Integer.parseInt(eachPart[0]), Integer.parseInt(eachPart[1]) - 1, Integer.parseInt(eachPart[2]));
        } catch (NumberFormatException e) {
            return date;
        }

        return date;
    }
    /**
     * A typed time, "8:30" or "08:30", in the stored "HH:mm:ss" form that the reports read;
     * a value already in that form, or one that is not a time, stays as it is.
     */
    public static String storedTime(String time) {
        if (time == null || !time.matches("\\d{1,2}:\\d{2}(:\\d{2})?"))
            return time;
        // Pads a one-digit hour, "8:30" to "08:30"; then only the five-character form gains
        // seconds, giving "08:30:00", while "8:30:15" ends as "08:30:15".
        if (time.indexOf(':') == 1)
            time = "0" + time;
        return time.length() == 5 ? time + ":00" : time;
    }
    /**
     * Takes 1900 off years above 2200, so "3924-05-01" gives "2024-05-01"; other years pass
     * through, and strings without exactly three parts come back unchanged. A non-numeric year
     * throws NumberFormatException.
     */
    public static String formatDate(String dateString){
        String[] date_values = dateString.split("-");
        if(date_values.length != 3)
            return dateString;

        int year = Integer.parseInt(date_values[0]);
        if (year>2200){
            year -= 1900;
        }
        return year+"-"+date_values[1]+"-"+ date_values[2];
    }
    /**
     * "2024-05-01" becomes "01/05/2024"; fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String UKDate(String dateString) {
        String[] eachPart = dateString.split("-");
        return eachPart[2] + "/" + eachPart[1] + "/" + eachPart[0];
    }

    /**
     * Gives the 1900-based year java.util.Date takes: "2024-05-01" becomes "124-05-01".
     */
    public static String getDateString(String dateString){
        String[] eachPart = dateString.split("-");
        return (Integer.parseInt(eachPart[0])-1900)+ "-" + eachPart[1] + "-" + eachPart[2];
    }
    /**
     * Bands whole years into EnumData.Age_value: under 1, 1 to 5, 6 to 15, 16 to 80, then 81 or
     * more, so "45" gives index 3.
     */
    public static String getAge(String age){
        int age_int = 0;
        try {
            age_int = Integer.parseInt(age);
        } catch (NumberFormatException e) {
            Log.e("UiUtils", "NumFormate Error when parse as Int="+age);
            // A non-integer like "2.5" is parsed as a double and goes to the band of its whole
            // years. A non-numeric string throws here.
            if(age.length()>1){
                age_int = (int) Double.parseDouble(age);
            }
        }
        if (age_int < 1) {
            return EnumData.Age_value[0];
        } else if (age_int < 6) {
            return EnumData.Age_value[1];
        } else if (age_int < 16) {
            return EnumData.Age_value[2];
        } else if (age_int < 81) {
            return EnumData.Age_value[3];
        } else {
            return EnumData.Age_value[4];
        }
    }
    /**
     * Case-insensitive matches: Consultant, Consultant solo, NCCG and ST map to Supervision_String
     * index 0, Local to 1, Distant to 2, None to 4; a name containing "Teaching", checked
     * case-sensitively, maps to 3. Other names, and "", come back unchanged.
     */
    public static String supMapping(String name){
        if(name.length()>0){
            if(name.compareToIgnoreCase("Consultant")==0||name.compareToIgnoreCase("Consultant solo")==0){
                name = EnumData.Supervision_String[0];
            }else if(name.compareToIgnoreCase("NCCG")==0||name.compareToIgnoreCase("ST")==0){
                name = EnumData.Supervision_String[0];
            }else if(name.contains("Teaching")){
                name = EnumData.Supervision_String[3];
            }else if(name.compareToIgnoreCase("Local")==0){
                name = EnumData.Supervision_String[1];
            }else if(name.compareToIgnoreCase("Distant")==0){
                name = EnumData.Supervision_String[2];
            }else if(name.compareToIgnoreCase("None")==0){
                name = EnumData.Supervision_String[4];
            }
        }

        return name;
    }
    /**
     * Wraps text in a bold coloured font tag, as do the green and red variants; null or "" gives
     * null, whereas the title methods below give "".
     */
    public static String ChangeColor(String info){
        if(info!=null && info.length()>0) {
            info = "<font color=\"#2980B9\"><b>"+info+"</b></font>";
        }else
            info = null;
        return info;
    }
    public static String ChangeColorGreen(String info){
        if(info!=null && info.length()>0) {
            info = "<font color=\"#27AE60\"><b>"+info+"</b></font>";
        }else
            info = null;
        return info;
    }
    public static String ChangeColorRed(String info){
        if(info!=null && info.length()>0) {
            info = "<font color=\"#C0392B\"><b>"+info+"</b></font>";
        }else
            info = null;
        return info;
    }
    public static String strongTitle(String info){
        if(info!=null && info.length()>0) {
            info = "<p><b>"+info+"</b></p>";
        }else
            info = "";
        return info;
    }
    public static String subLineTitle(String info){
        if(info!=null && info.length()>0) {
            info = "<p><b><u>"+info+"</u></b></p>";
        }else
            info = "";
        return info;
    }
    public static String trimEditable(Editable info){
        if(info!=null){
            return info.toString().trim();
        }else
            return "";
    }
    public static String trimString(String info){
        if(info!=null){
            return info.trim();
        }else
            return info;
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing HomeActivity in the task;
     * setFlags replaces any other flags on the intent.
     */
    public static void goHome(Context context){
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * First case-insensitive match, else -1; a null key never matches.
     */
    public static int findIndex(final String[] arr, final String key) {
        for(int i=0;i<arr.length;i++){
            if(arr[i].equalsIgnoreCase(key)){
                return i;
            }
        }
        return -1;
    }
}
