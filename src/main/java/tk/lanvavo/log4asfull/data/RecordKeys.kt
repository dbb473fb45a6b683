/*
 * Holds the names used for the app's SQLite database: the file name, the record and operation
 * table names, the version number and the column keys of a record, plus a set of column counts.
 * Other code uses these strings to build queries, so a changed value points at a different column
 * or table in existing databases.
 */
package tk.lanvavo.log4asfull.data

object RecordKeys {
    const val DATABASE_NAME = "Log4AS.db"
    const val DATABASE_TABLE = "recordInf"
    const val DATABASE_VERSION = 8
    const val KEY_AGE = "age"
    const val KEY_ASA = "asa"
    const val KEY_BMI = "bmi"
    const val KEY_COMM = "comment"
    const val KEY_DOB = "dob"
    const val KEY_ETIME = "etime"
    const val KEY_EVENT = "event"
    const val KEY_GEN = "gen"
    const val KEY_GEN2 = "gen2"
    const val KEY_GEN3 = "gen3"
    const val KEY_GEN4 = "gen4"
    const val KEY_GEN5 = "gen5"
    const val KEY_GRAVIDITY = "gravidity"
    const val KEY_HEIGHT = "height"
    const val KEY_ID = "recordid"
    const val KEY_LARYNGOSCOPY_GRADE = "laryngoscopyGrade"
    const val KEY_LARYNGOSCOPY_INFO = "laryngoscopyInfo"
    const val KEY_OPERATION = "operation"
    const val KEY_OPT = "opdata"
    const val KEY_OP_ID = "opid"
    /**
     * Same value as KEY_OPERATION, so both constants name one column string and cannot be two
     * separate columns in one table.
     */
    const val KEY_OP_NAME = "operation"
    const val KEY_PARITY = "parity"
    const val KEY_PATIENT_ID = "patientid"
    const val KEY_PDF = "pdf"
    const val KEY_PICTURE = "picture"
    const val KEY_PRIORITY = "priority"
    const val KEY_PRO1 = "pro1"
    const val KEY_PRO2 = "pro2"
    const val KEY_PRO3 = "pro3"
    const val KEY_PRO4 = "pro4"
    const val KEY_REG1 = "reg1"
    const val KEY_REG2 = "reg2"
    const val KEY_REG3 = "reg3"
    const val KEY_REG4 = "reg4"
    const val KEY_SEX = "sex"
    const val KEY_SPECIALITY = "speciality"
    const val KEY_STIME = "stime"
    const val KEY_SUPERVISION = "supervision"
    const val KEY_SUPERVISION2 = "supervision2"
    const val KEY_WEIGHT = "weight"
    /**
     * The suffixed counts rise from 24 to 36 across V1 to V7, and the unsuffixed count is 37.
     */
    const val NUM_COLUM = 37
    const val NUM_COLUM_V1 = 24
    const val NUM_COLUM_V2 = 26
    const val NUM_COLUM_V3 = 28
    const val NUM_COLUM_V4 = 30
    const val NUM_COLUM_V5 = 31
    const val NUM_COLUM_V6 = 35
    const val NUM_COLUM_V7 = 36
    const val OP_TABLE = "operationInf"
}
