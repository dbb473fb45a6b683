/*
 * Holds fixed label lists and constants shared across the app. These cover option lists for
 * specialities, techniques, blocks, procedures, search types and report names, plus banded ranges
 * for age, BMI, weight, days and times of day. Nothing here computes anything; callers read or
 * iterate these arrays, so reordering an array changes what each position refers to for any caller
 * that works by index.
 */
package tk.lanvavo.log4asfull.data;

public class EnumData {

    /**
     * Same text as the Obstetrics entry in Speciality_String, so a chosen speciality can be
     * matched against it with equals.
     */
    public static final String Speciality_Obstetrics = "Obstetrics";

    /**
     * Overlaps Airway_String but adds Sedation and Monitoring only and lacks HFNO/THRIVE; the two
     * arrays are kept separately, so an edit to one does not reach the other.
     */
    public static final String[] GEN1 = {"GA ETT SV", "GA ETT IPPV", "GA LMA IPPV", "GA LMA SV", "GA LMA-2 IPPV",
            "GA LMA-2 SV", "GA Mask", "Airway in-situ ETT", "Airway in-situ Tracheostomy", "Sedation", "Monitoring only"};

    /**
     * Package-private, unlike most arrays here, so only classes in this data package can read it.
     */
    final static String[] Speciality_String = {"Cardiac", "Dental", "ENT", "General Surgery", "Gynae", "Gastroenterology", "ITU/ICU",
            "Inter-hospital transfer", "Intra-hospital transfer", "Maxillo-facial", "Medical", "Miscellaneous", "Neurosurgery",
            "Obstetrics", "Ophthalmic", "Orthopaedics", "Paediatric", "Pediatric Cardiology", "Pain",
            "Plastics", "Psychiatry", "Radiology", "Resuscitation", "Renal", "Spine", "Thoracic", "Trauma", "Urology", "Vascular",
            "Transplantation", "Hepatobiliary"};

    /**
     * Index 0 is blank, so the four priorities sit at 1 to 4. Search_Priority below holds the same
     * four without the blank, which shifts each down by one, e.g. Emergency is at 2 here and at 1
     * there.
     */
    public static final String[] Priority_String = {"", "Scheduled", "Emergency", "Urgent", "Elective"};

    /**
     * The blank at index 0 lines up each index with its grade number, e.g. Grade 3 at index 3.
     */
    public static final String[] Laryngoscopy_grade = {"", "Grade 1", "Grade 2", "Grade 3", "Grade 4"};

    public static  final String[] Search_Priority=  {"Scheduled", "Emergency", "Urgent", "Elective"};

    public static final String[] Supervision_String = {"Direct", "Indirect local", "Indirect distant",
            "Teaching others", "No supervision"};

    public static final String[] Airway_String = {"Airway in-situ ETT", "Airway in-situ Tracheostomy",
            "GA ETT IPPV", "GA ETT SV", "GA LMA IPPV", "GA LMA SV", "GA LMA-2 IPPV", "GA LMA-2 SV", "GA Mask", "HFNO/THRIVE"};

    public static final String[] Addition_String = {"Asleep fibreoptic nasal intubation", "Asleep fibreoptic nasal intubation",
            "Asleep fibreoptic oral intubation", "Awake fibreoptic nasal intubation", "Awake fibreoptic nasalintubation",
            "Awake fibreoptic oral intubation", "Awake video laryngoscopy", "Blind nasal intubation", "Bronchial blocker",
            "Cricothyroid needle", "Double lumen ETT", "Gaseous induction", "Jet ventilation",
            "Nasal Intubation", "Prone", "RSI", "TCI", "TIVA", "Video laryngoscopy", "percutaneous tracheostomy"};

    /**
     * Holds many of the same entries as Airway_String, Addition_String and GEN1 in one list; edits
     * to those arrays are not carried over here.
     */
    public static final String[] Anaesthetic_technique = {"Airway in-situ ETT", "Airway in-situ Tracheostomy",
            "Asleep fibreoptic nasal intubation", "Asleep fibreoptic nasal intubation",
            "Asleep fibreoptic oral intubation", "Awake fibreoptic nasal intubation",
            "Awake fibreoptic nasalintubation", "Awake fibreoptic oral intubation", "Blind nasal intubation", "Bronchial blocker",
            "Cricothyroid needle", "Double lumen ETT", "GA ETT IPPV", "GA ETT SV", "GA LMA IPPV", "GA LMA SV", "GA LMA-2 IPPV",
            "GA Mask", "Gaseous induction", "Jet ventilation", "Monitoring only",
            "Nasal Intubation", "Prone", "RSI", "Sedation", "TCI", "TIVA", "percutaneous tracheostomy"};

    /**
     * Package-private like Speciality_String and Block_String, so it is visible only inside this
     * package.
     */
    final static String[] Neuroaxial_String = {
            "Spinal", "Spinal catheter", "Saddle Block", "CSE", "Epidural(cervical) ", "Epidural(thoracic)", "Epidural(lumbar)",
            "Caudal", "Epidural top up", "Blood Patch"};

    final static String[] Block_String = {"3 in 1",
            "Adductor canal", "Ankle block", "Axillary", "Bier's Block",
            "Cervical plexus deep", "Cervical plexus superficial",
            "Digital block", "Digital nerve block", "Elbow block", "Erector spinal block ",
            "Fascia iliaca", "Femoral", "Ilioinguinal&hypogastric", "Infraclavicular",
            "Intercostal", "Interscalene", "Lateral cutaneous nerve of thigh", "Lumbar Plexus",
            "Midhumeral block", "Midtarsal block", "Obturator", "Occipital",
            "PEC block", "Paravertebral", "Penile", "Peribulbar", "Perivascular",
            "Popliteal nerve", "Pudendal", "Rectus sheath", "Retrobulbar", "Sacral Plexus",
            "Saphenous nerve block", "Sciatic", "Sub-sartorial canal", "Sub-tenon",
            "Supraclavicular", "Suprascapular", "TAP", "Topical corneoconjunctival drops", "Trigeminal",
            "Wrist Block"};

    public static final String[] Procedure_String = {"Arterial line", "Ascitic drain", "BIS monitoring",
            "Blind nasal", "Blood patch", "Brain stem testing", "Bronchial blocker",
            "Bronchoscopy", "Cardiac output monitoring", "Cardiopulmonary bypass",
            "Central line(axillary)", "Central line(femoral)",
            "Central line(internal jugular)", "Central line(subclavian)",
            "Central line(tunnelled)", "Chest drain", "DLT",
            "Echocardiography TOE", "Echocardiography Trans Thoracic",
            "Epidural cervical", "Gaseous Induction", "Genicular nerve block", "Hickman line",
            "Injector ventilation", "Intubating LMA", "Intra osseous access", "Lignocaine infusion",
            "Lumbar puncture", "Midlines", "Nasal", "Needle cricothyrotomy", "PA catheter", "PICC lines", "TCI",
            "TIVA", "Thoracostomies", "Thoracotomy", "Tracheostomy percutaneous", "Thoracotomy surgical", "Ultrasound abdomnial", "Vas cath",
            "Venous cannulation", "Video laryngoscopy"};

    /**
     * Lists the categories a search can be made on, in the order callers get when they iterate it.
     */
    public static final String[] Search_type = {"Speciality", "Operation", "Regional", "Age", "ASA", "Incident", "Comment", "Procedure",
            "Anaesthetic_technique", "Hospital" , "BMI"};

    public static final String[] Asa_value = {"1", "2", "3", "4", "5", "Organ Donation"};

    /**
     * Band labels only; next-door bands share their boundary value, e.g. 20 ends 15-20 and starts
     * 20-25, and nothing here decides which band an edge value falls in.
     */
    public static final String[] BMI_value = {"<15", "15-20", "20-25", "25-30", "30-35", "35-40", "40-50", "50+"};

    public static final String[] Age_value = {"<1", "1-5", "6-15", "16-80", ">80"};

    /**
     * Display labels for three time bands; Time_1, Time_2 and Time_3 give the matching start and
     * end times in the same order.
     */
    public static final String[] Time_value = {"08:00 - 18:00", "18:00 - 24:00", "00:00 - 08:00"};

    /**
     * Each end is one second before the next band's start (17:59:59, then 18:00:00), so with both
     * ends inclusive the three ranges cover the whole day without overlap.
     */
    public static final String[] Time_1 = {"08:00:00","17:59:59"};
    public static final String[] Time_2 = {"18:00:00", "23:59:59"};
    public static final String[] Time_3 = {"00:00:00","07:59:59"};

    public static final String DAY_CASE = "Day case";

    /**
     * Report identifiers whose only order is their position in the array, so inserting one shifts
     * the index of every later entry.
     */
    public static final String[] report_String = {"Speciality_report", "Vascular_Procedure_report",
            "General_Anaesthetic_report", "Additional_Anaesthetic_Procedure_report", "Regional_Anaesthetic_report",
            "RSI_experience_report", "Obstetric_Operation_report",
            "Obstetric_General_Anaesthetic_report", "Obstetric_Regional_Anaesthetic_report",
            "Obstetric_Incident_report", "Supervision_report", "ASA_report",
            "Case_priority_report","Incident_report", "Case_urgency_report", "Paediatrics_report",
            "Comments_report",  "Speciality_Operation_report", "DayCase_Speciality_report",
            "DayCase_General_report", "DayCase_Reginal_report", "Age_Group_report", "Supervision_time_report",
            "Working_pattern_report", "Summary_report", "Case_time_report", "Weight_report", "Age_day_report",
            "DayCase_ASA_report", "DayCase_Operation_report", "BMI_report"};

    /**
     * Label strings only, never parsed here; the days_string bands run on whole days, each
     * starting one above the previous end, e.g. 6 then 7.
     */
    public static final String[] weight_string = {"<=5", "5 - 10", "10 - 30", ">=100"};
    public static final String[] days_string = {"0 - 6", "7 - 28", "29 - 182", "183 - 365"};

    public static final String AGE_INPUT = "Age input";
    public static final String DOB_INPUT = "DoB input";

    /**
     * Three distinct int values, so a comparison by equality always tells them apart.
     */
    public static final int START_FOR_NEW_RECORD = 10001;
    public static final int START_FOR_UPDATE_RECORD = 20001;

    public static final int START_FOR_RESULT_ERROR = 400001;


}
