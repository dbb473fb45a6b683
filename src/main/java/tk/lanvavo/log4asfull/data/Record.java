/*
 * Holds one logged anaesthetic case as public string fields and turns it into several output
 * forms. A Record is filled either from a database Cursor, read by fixed column position, or from
 * a Parcel written by writeToParcel. toString builds an HTML summary for display and, while doing
 * so, clears finished when required fields are missing; equals compares those summaries.
 * toMultiReportString and toSingleReportString emit the same values in the column order of
 * RecordConstant.HEADERS for reports, and toLineString and toAString give a short line and an HTML
 * block of the technique fields.
 */
package tk.lanvavo.log4asfull.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tk.lanvavo.log4asfull.util.NumUtil;
import tk.lanvavo.log4asfull.util.UiUtils;

/**
 * Fields are public and mostly nullable; the output methods pass values through nullCheck so that
 * a missing field prints as empty text rather than "null".
 */
public class Record implements Parcelable{

    public int rid;
    public String Op_date;
    public String start_time;
    public String end_time;
    public String dob;
    public String age_;
    public String weight_;
    public String sex_;
    public String asa_;
    public String priority_;
    public String speciality_;
    public String Operation_;
    public String supervision_;
    public String supervision2_;
    /**
     * The "" defaults only hold for a Record made with the no-argument constructor, because the
     * Cursor constructor overwrites them with Cursor.getString results, which are null for NULL
     * columns.
     */
    public String gen_1 = "";
    public String gen_2 = "";
    public String gen_3 = "";
    public String gen_4 = "";
    public String gen_5 = "";
    public String regional_1 = "";
    public String regional_2 = "";
    public String regional_3 = "";
    public String regional_4 = "";
    public String process_1 = "";
    public String process_2 = "";
    public String process_3 = "";
    public String process_4 = "";
    public String event = "";
    public String comment = "";
    public String patientId = "";
    public String laryGrade = "";
    public String laryInfo = "";
    public String file_picture = "";
    public String file_pdf= "";
    public String gravidity = "";
    public String parity = "";
    public String hospital = "";
    public String bmi = "";
    public String height = "";

    /**
     * Starts true and is only ever set to false, inside toString, so it means that no toString
     * call so far found a required field missing; it is not parcelled, so a Record rebuilt from a
     * Parcel starts true again.
     */
    public boolean finished = true;
    public boolean updateAge = false;

    /**
     * Maps null to "" and returns every other string unchanged, including an empty one.
     */
    private String nullCheck(String input) {
        if (input != null) {
            return input;
        } else return "";
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only an int and strings, with no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Two records are equal when their toString HTML matches, so fields that toString does not
        // show (gen_1 to gen_5, regional, process, event, comment, files) do not affect equality,
        // and calling equals can clear finished on both objects.
        Record record = (Record) o;
        return !(toString().compareTo(record.toString()) != 0);
    }

    /**
     * Builds an HTML fragment with one line per GA, regional block, procedure, incident, comment
     * and hospital field, each with a green label; gen_5 appears here but not in the report
     * methods.
     */
    public String toAString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<br>").append(UiUtils.ChangeColorGreen(" GA-1: ")).append(nullCheck(gen_1)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" GA-2: ")).append(nullCheck(gen_2)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" GA-3: ")).append(nullCheck(gen_3)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" GA-4: ")).append(nullCheck(gen_4)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" GA-5: ")).append(nullCheck(gen_5)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" Reg-block1: ")).append(nullCheck(regional_1)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" Reg-block2: ")).append(nullCheck(regional_2)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" Reg-block3: ")).append(nullCheck(regional_3)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" Reg-block4: ")).append(nullCheck(regional_4)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" procedure1: ")).append(nullCheck(process_1)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" procedure2: ")).append(nullCheck(process_2)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" procedure3: ")).append(nullCheck(process_3)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" procedure4: ")).append(nullCheck(process_4)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" incident: ")).append(nullCheck(event)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" comment: ")).append(nullCheck(comment)).append("<br>")
                .append(UiUtils.ChangeColorGreen(" hospital Ref: ")).append(nullCheck(hospital)).append("<br>")


        ;
        return sb.toString();
    }

    public String toLineString(){
        StringBuilder sb = new StringBuilder();
        // A date of two characters or fewer counts as unset and prints "NA" instead of being
        // parsed.
        if (Op_date != null && Op_date.length() > 2)
            sb.append(UiUtils.UKDate(UiUtils.getDateString(Op_date)));
        else
            sb.append("NA");

        // For example, sex "M", age "20-30", ASA "2", priority "Elective", supervision "Solo" and
        // operation "Hip" give date/M/20-30/2/E/S/Hip; an empty or null priority or supervision
        // drops both its letter and its slash.
        sb.append("/").append(nullCheck(sex_))
                .append("/").append(nullCheck(age_))
                .append("/").append(nullCheck(asa_))
                .append("/");
        if (priority_ != null && priority_.length() > 0)
            sb.append(priority_.charAt(0)).append("/");

        if (supervision_ != null && supervision_.length() > 0)
            sb.append(supervision_.charAt(0)).append("/");

        sb.append(nullCheck(Operation_));
        return sb.toString();

    }

    /**
     * Returns 32 values in the same order as RecordConstant.HEADERS, so index i of this array
     * belongs under header i; adding or moving a value here needs the same change there.
     */
    public String[] toMultiReportString(){
        List<String> array = new ArrayList<>();

        // Missing dates and times become a single space, the same text as RecordConstant.EMPTY, so
        // the cell exists but looks blank.
        if (Op_date != null && Op_date.length() > 2)
            array.add(UiUtils.UKDate(UiUtils.getDateString(Op_date)));
        else
            array.add(" ");

        if (start_time != null && start_time.length() > 2)
            array.add(start_time);
        else
            array.add(" ");

        if (end_time != null && end_time.length() > 2)
            array.add(end_time);
        else
            array.add(" ");

        array.add(nullCheck(hospital));
        array.add(nullCheck(age_));
        array.add(nullCheck(sex_));
        array.add(nullCheck(weight_));
        array.add(nullCheck(height));
        array.add(nullCheck(bmi));
        array.add(nullCheck(asa_));
        // When UiUtils.CheckDayCase accepts priority_, the Day Case column gets "True" and
        // Priority gets RemoveDayCase's result; otherwise "False" and the raw priority_, which
        // unlike most values here is not passed through nullCheck.
        if(UiUtils.CheckDayCase(priority_)){
            array.add("True");
            array.add(UiUtils.RemoveDayCase(priority_));
        } else {
            array.add("False");
            array.add(priority_);

        }
        // speciality_, supervision_ and supervision2_ are added as they are, so they can be null
        // in the returned array.
        array.add(speciality_);
        array.add(supervision_);
        array.add(supervision2_);
        array.add(nullCheck(Operation_));
        array.add(nullCheck(gen_1));
        array.add(nullCheck(gen_2));
        array.add(nullCheck(gen_3));
        array.add(nullCheck(gen_4));
        array.add(nullCheck(regional_1));
        array.add(nullCheck(regional_2));
        array.add(nullCheck(regional_3));
        array.add(nullCheck(regional_4));
        array.add(nullCheck(process_1));
        array.add(nullCheck(process_2));
        array.add(nullCheck(process_3));
        array.add(nullCheck(process_4));
        array.add(nullCheck(event));
        array.add(nullCheck(comment));
        array.add(nullCheck(gravidity));
        array.add(nullCheck(parity));
        return array.toArray(new String[0]);
    }

    /**
     * Same values and order as toMultiReportString, but each paired with its label from
     * RecordConstant as {label, value}, giving one row per field.
     */
    public List<String[]> toSingleReportString(){
        List<String[]> array = new ArrayList<>();

        if (Op_date != null && Op_date.length() > 2)
            array.add(new String[]{RecordConstant.OP_DATE, UiUtils.UKDate(UiUtils.getDateString(Op_date))});
        else
            array.add(new String[]{RecordConstant.OP_DATE, RecordConstant.EMPTY});

        if (start_time != null && start_time.length() > 2)
            array.add(new String[]{RecordConstant.S_TIME, start_time});
        else
            array.add(new String[]{RecordConstant.S_TIME, RecordConstant.EMPTY});

        if (end_time != null && end_time.length() > 2)
            array.add(new String[]{RecordConstant.E_TIME, end_time});
        else
            array.add(new String[]{RecordConstant.E_TIME, RecordConstant.EMPTY});

        array.add(new String[]{RecordConstant.HOS, nullCheck(hospital)});
        array.add(new String[]{RecordConstant.AGE, nullCheck(age_)});
        array.add(new String[]{RecordConstant.SEX, nullCheck(sex_)});
        array.add(new String[]{RecordConstant.WEIGHT, nullCheck(weight_)});
        array.add(new String[]{RecordConstant.HEIGHT, nullCheck(height)});
        array.add(new String[]{RecordConstant.BMI, nullCheck(bmi)});
        array.add(new String[]{RecordConstant.ASA, nullCheck(asa_)});
        if(UiUtils.CheckDayCase(priority_)){
            array.add(new String[]{RecordConstant.DAY_CASE, "True"});
            array.add(new String[]{RecordConstant.PRIORITY, UiUtils.RemoveDayCase(priority_)});
        } else {
            array.add(new String[]{RecordConstant.DAY_CASE, "False"});
            array.add(new String[]{RecordConstant.PRIORITY, priority_});

        }
        array.add(new String[]{RecordConstant.SPECIALITY, speciality_});
        array.add(new String[]{RecordConstant.SUPERVISION, supervision_});
        array.add(new String[]{RecordConstant.SUPERVISION_2, supervision2_});
        array.add(new String[]{RecordConstant.OPERATION, nullCheck(Operation_)});
        array.add(new String[]{RecordConstant.GA_1, nullCheck(gen_1)});
        array.add(new String[]{RecordConstant.GA_2, nullCheck(gen_2)});
        array.add(new String[]{RecordConstant.GA_3, nullCheck(gen_3)});
        array.add(new String[]{RecordConstant.GA_4, nullCheck(gen_4)});
        array.add(new String[]{RecordConstant.RB_1, nullCheck(regional_1)});
        array.add(new String[]{RecordConstant.RB_2, nullCheck(regional_2)});
        array.add(new String[]{RecordConstant.RB_3, nullCheck(regional_3)});
        array.add(new String[]{RecordConstant.RB_4, nullCheck(regional_4)});
        array.add(new String[]{RecordConstant.PR_1, nullCheck(process_1)});
        array.add(new String[]{RecordConstant.PR_2, nullCheck(process_2)});
        array.add(new String[]{RecordConstant.PR_3, nullCheck(process_3)});
        array.add(new String[]{RecordConstant.PR_4, nullCheck(process_4)});
        array.add(new String[]{RecordConstant.INCIDENT, nullCheck(event)});
        array.add(new String[]{RecordConstant.COMMENT, nullCheck(comment)});
        array.add(new String[]{RecordConstant.GRAVIDITY, nullCheck(gravidity)});
        array.add(new String[]{RecordConstant.PARITY, nullCheck(parity)});
        return array;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" ");

        if (Op_date != null && Op_date.length() > 2){
            sb.append(UiUtils.ChangeColorRed(UiUtils.UKDate(UiUtils.getDateString(Op_date))))
                    .append("<br>");
        } else {
            // A missing or too short date makes the record unfinished at once; the other required
            // checks run after the text is built.
            sb.append(UiUtils.ChangeColorRed("Not set date of anaesthetic") + "<br>");
            finished = false;
        }

        // Only null counts as unset here, so an empty start or end time prints as "()" rather than
        // "Not set yet".
        if (start_time != null) {
            sb.append(UiUtils.ChangeColor(" Start at ") + "(" + start_time + ") <br>");
        } else{
            sb.append(" Start at (" + UiUtils.ChangeColorRed("Not set yet") + ") <br>");
        }

        if (end_time != null) {
            sb.append(UiUtils.ChangeColor(" Finish at ") + "(" + end_time + ") <br>");
        } else{
            sb.append(" Finish at (" + UiUtils.ChangeColorRed("Not set yet") + ") <br>");
        }

        // A patient ID of one character is treated as absent and not shown.
        if (patientId != null && patientId.length() > 1){
            sb.append(UiUtils.ChangeColor("Patient ID: ") + patientId + "<br>");
        }

        // A dob of six or more characters is formatted as a date; a shorter value that
        // NumUtil.isInteger accepts is shown as an age in years, and anything else is flagged red.
        if (dob != null && dob.length() >= 6){
            sb.append(UiUtils.ChangeColor("DOB: ") + UiUtils.UKDate(UiUtils.getDateString(dob)) + "<br>");
        } else if (NumUtil.isInteger(dob)) {
            sb.append(UiUtils.ChangeColor("Age: ") + NumUtil.getIntegerFromText(dob) + "<br>");
        }else   {
            sb.append(UiUtils.ChangeColorRed("Not set date of birth or age") + "<br>");
        }

        // Age ranges of one character count as unset. The range is HTML-escaped before display;
        // because this is else-if, only one of the two symbols is escaped, and replace handles
        // every occurrence of that symbol.
        if (age_ != null && age_.length() > 1){
            String age = age_;
            if (age_.contains("<")){
                age = age_.replace("<", "&lt;");
            } else if (age_.contains(">")) {
                age = age_.replace(">", "&gt;");
            }
            sb.append(UiUtils.ChangeColor("Age range: ") + age + " <br>");
        } else   {
            sb.append(UiUtils.ChangeColorRed("Not set age range") + "<br>");
        }

        // These three values are concatenated without nullCheck, so a null prints as "null"; BMI
        // goes through nullCheck and prints empty.
        sb.append(UiUtils.ChangeColor("Sex: ") + sex_ + " <br>");
        sb.append(UiUtils.ChangeColor("Weight: ") + weight_ + " <br>");
        sb.append(UiUtils.ChangeColor("Height: ") + height + " <br>");
        sb.append(UiUtils.ChangeColor("BMI: ") + nullCheck(bmi) + " <br>");

        // Both branches print the same ASA, priority and supervision lines; the day-case branch
        // adds a green Day Case line and shows priority with the day-case marker removed by
        // RemoveDayCase.
        if(UiUtils.CheckDayCase(priority_)){
            sb.append(UiUtils.ChangeColor("ASA grade: ") + asa_ + "<br>")
                    .append(UiUtils.ChangeColorGreen(" Day Case") + "<br>")
                    .append(UiUtils.ChangeColor(" Priority: ") + UiUtils.RemoveDayCase(priority_) + "<br>")
                    .append(UiUtils.ChangeColor(" Supervision: ") + supervision_ + "<br>")
                    .append(UiUtils.ChangeColor(" Supervision2: ") + supervision2_ + "<br>");
        } else {
            sb.append(UiUtils.ChangeColor("ASA grade: ") + asa_ + "<br>")
                    .append(UiUtils.ChangeColor(" Priority: ") + priority_ + "<br>")
                    .append(UiUtils.ChangeColor(" Supervision: ") + supervision_ + "<br>")
                    .append(UiUtils.ChangeColor(" Supervision2: ") + supervision2_ + "<br>");

        }

        //laryngoscopy grade
        if (laryGrade != null && laryGrade.length() > 1){
            sb.append(UiUtils.ChangeColor("Laryngoscopy Grade: ") + laryGrade + "<br>")
                    .append(UiUtils.ChangeColor("Extra Info: ") + nullCheck(laryInfo) + "<br>")
            ;
        }



        sb.append(UiUtils.ChangeColor(" Speciality: ") + speciality_ + "<br>");
        // Gravidity and parity are shown only for the exact speciality text "Obstetrics"; the
        // comparison is case-sensitive and null-safe because it is called on the literal.
        if ("Obstetrics".equals(speciality_)){
            sb.append(UiUtils.ChangeColor(" Gravidity: ") + nullCheck(gravidity) + "<br>")
                    .append(UiUtils.ChangeColor(" Parity: ") + nullCheck(parity) + "<br>");
        }

        sb.append(UiUtils.ChangeColor(" Operation: ") + nullCheck(Operation_) + "<br>");

        // The record is unfinished if age, ASA, operation, priority or speciality is null, or if
        // the operation text is shorter than two characters.
        if (age_ == null || asa_ == null || Operation_ == null)
            finished = false;
        if (priority_ == null || speciality_ == null)
            finished = false;
        if (Operation_ != null){
            if (Operation_.length() < 2)
                finished = false;
        } else
            finished = false;

        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, because a
        // Parcel has no field names; it differs from the Cursor column order (for example
        // regional_4 comes right after regional_3 here). hospital is written as its own value, so
        // the comment split done when reading from a Cursor is not repeated. finished and
        // updateAge are not written.
        dest.writeInt(rid);
        dest.writeString(Op_date);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(dob);
        dest.writeString(age_);
        dest.writeString(weight_);
        dest.writeString(sex_);
        dest.writeString(asa_);
        dest.writeString(priority_);
        dest.writeString(speciality_);
        dest.writeString(Operation_);
        dest.writeString(supervision_);
        dest.writeString(gen_1);
        dest.writeString(gen_2);
        dest.writeString(gen_3);
        dest.writeString(regional_1);
        dest.writeString(regional_2);
        dest.writeString(regional_3);
        dest.writeString(regional_4);
        dest.writeString(process_1);
        dest.writeString(process_2);
        dest.writeString(process_3);
        dest.writeString(process_4);
        dest.writeString(event);
        dest.writeString(hospital);
        dest.writeString(comment);
        dest.writeString(supervision2_);
        dest.writeString(gen_4);
        dest.writeString(file_picture);
        dest.writeString(file_pdf);
        dest.writeString(gravidity);
        dest.writeString(parity);
        dest.writeString(gen_5);
        dest.writeString(patientId);
        dest.writeString(laryGrade);
        dest.writeString(laryInfo);
        dest.writeString(bmi);
        dest.writeString(height);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Records and Record arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<Record> CREATOR
            = new Parcelable.Creator<Record>() {

        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    /**
     * Leaves fields at their declared defaults: "" for the initialised strings, null for the rest,
     * finished true and updateAge false.
     */
    public Record() {

    }

    /**
     * Reads columns by position 0 to 37, so the query that produced the cursor must return them in
     * exactly this order, and the cursor must already be on a row.
     */
    public Record(Cursor cursor) {
        rid = cursor.getInt(0);
        Op_date = cursor.getString(1);
        start_time = cursor.getString(2);
        end_time = cursor.getString(3);
        dob = cursor.getString(4);
        age_ = cursor.getString(5);
        weight_= cursor.getString(6);
        sex_ = cursor.getString(7);
        asa_ = cursor.getString(8);
        priority_ = cursor.getString(9);
        speciality_ = cursor.getString(10);
        Operation_= cursor.getString(11);
        supervision_ = cursor.getString(12);
        gen_1 = cursor.getString(13);
        gen_2= cursor.getString(14);
        gen_3 = cursor.getString(15);
        regional_1 = cursor.getString(16);
        regional_2= cursor.getString(17);
        regional_3 = cursor.getString(18);
        process_1 = cursor.getString(19);
        process_2= cursor.getString(20);
        process_3= cursor.getString(21);
        process_4 = cursor.getString(22);
        event = cursor.getString(23);
        comment= cursor.getString(24);
        // The stored comment column holds both the hospital reference and the comment, split by
        // UiUtils.get_reference and UiUtils.get_comment; hospital must be read first because the
        // next line replaces comment with the stripped text.
        hospital = UiUtils.get_reference(nullCheck(comment));
        comment = UiUtils.get_comment(nullCheck(comment));
        supervision2_ = cursor.getString(25);
        gen_4 = cursor.getString(26);
        file_picture = cursor.getString(27);
        file_pdf = cursor.getString(28);
        gravidity=  cursor.getString(29);
        parity = cursor.getString(30);
        // regional_4 and gen_5 come from later columns (31 and 32) than the other regional and GA
        // fields.
        regional_4 = cursor.getString(31);
        gen_5 = cursor.getString(32);
        patientId = cursor.getString(33);
        laryGrade = cursor.getString(34);
        laryInfo = cursor.getString(35);
        bmi = cursor.getString(36);
        height = cursor.getString(37);

    }

    /**
     * Private so that only CREATOR builds Records from a Parcel; each read mirrors the matching
     * write in writeToParcel, including hospital before comment.
     */
    private Record(Parcel in) {
        rid = in.readInt();
        Op_date = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        dob = in.readString();
        age_ = in.readString();
        weight_ = in.readString();
        sex_ = in.readString();
        asa_ = in.readString();
        priority_ = in.readString();
        speciality_ = in.readString();
        Operation_ = in.readString();
        supervision_ = in.readString();
        gen_1 = in.readString();
        gen_2 = in.readString();
        gen_3 = in.readString();
        regional_1 = in.readString();
        regional_2 = in.readString();
        regional_3 = in.readString();
        regional_4 = in.readString();
        process_1 = in.readString();
        process_2 = in.readString();
        process_3 = in.readString();
        process_4 = in.readString();
        event = in.readString();
        hospital = in.readString();
        comment = in.readString();
        supervision2_ = in.readString();
        gen_4 = in.readString();
        file_picture = in.readString();
        file_pdf = in.readString();
        gravidity = in.readString();
        parity = in.readString();
        gen_5 = in.readString();
        patientId = in.readString();
        laryGrade = in.readString();
        laryInfo = in.readString();
        bmi = in.readString();
        height = in.readString();

    }
}
