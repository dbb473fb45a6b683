/*
 * Wraps the default shared preferences with typed getters and setters for app settings, all keyed
 * by the private constants in the companion object. Every write uses apply(), so the value is
 * visible to later reads at once while saving to disk happens in the background. Missing keys
 * yield defaults: empty strings for most text, null for the saved version, the age input type and
 * the email and hospital lists, and EnumData entries for speciality, supervision, BMI and surgical
 * choices. Array settings are flattened to one string by UiUtils.List2String and rebuilt by
 * UiUtils.String2List. Several keys, such as user name and password, are only read here.
 */
package tk.lanvavo.log4asfull.data

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import tk.lanvavo.log4asfull.util.UiUtils

class PreferenceHelper(context: Context?) {
    private val mSharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Stores true under the key that notFirstTime reads, so notFirstTime returns false until this
     * has run once.
     */
    fun setFirstTime() {
        this.mSharedPreferences.edit().putBoolean(FIRST_TIME, true).apply()
    }

    fun notFirstTime(): Boolean {
        return this.mSharedPreferences.getBoolean(FIRST_TIME, false)
    }

    fun storeVersion(version: String?) {
        this.mSharedPreferences.edit().putString(SAVED_VERSION, version).apply()
    }

    /**
     * Null rather than empty when storeVersion has never run, unlike the text getters below.
     */
    fun getSavedVersion(): String? {
        return this.mSharedPreferences.getString(SAVED_VERSION, null)
    }

    fun getHospitalName(): String? {
        return this.mSharedPreferences.getString(HOSPITAL_NAME, "")
    }

    fun getUserName(): String? {
        return this.mSharedPreferences.getString(USER_NAME, "")
    }

    fun getPassword(): String? {
        return this.mSharedPreferences.getString(PASSWORD, "")
    }

    fun getReportTitle(): String? {
        return this.mSharedPreferences.getString(REPORT_TITLE, "")
    }

    fun getBackupDate(): String? {
        return this.mSharedPreferences.getString(BACKUP_DATE, "")
    }

    fun setBackupDate(date: String?) {
        this.mSharedPreferences.edit().putString(BACKUP_DATE, date).apply()
    }

    /**
     * Null, not an empty array, when no list was stored; the stored string must come from
     * storeEmailList so String2List can split it.
     */
    fun getEmailList(): Array<String?>? {
        val string = this.mSharedPreferences.getString(EMAIL_LIST, null)
        return string?.let { UiUtils.String2List(it) }
    }

    fun getHospitalList(): Array<String?>? {
        val string = this.mSharedPreferences.getString(HOSPITALLIST, null)
        return string?.let { UiUtils.String2List(it) }
    }

    fun getAgeInputType(): String? {
        return this.mSharedPreferences.getString(AGE_INPUT_TYPE, null)
    }

    fun getUserGrade(): String? {
        return this.mSharedPreferences.getString(USER_GRADE, "")
    }

    fun isProtectionEnable(): Boolean {
        return this.mSharedPreferences.getBoolean(PROTECTION_ENABLE, false)
    }

    fun isAutoBackEnable(): Boolean {
        // The only flag here whose default is true; the other boolean getters default to false.
        return this.mSharedPreferences.getBoolean(AUTO_BACKUP, true)
    }

    fun isPatientIdInputEnabled(): Boolean {
        return this.mSharedPreferences.getBoolean(PATIENT_ID_INPUT, false)
    }

    fun isLaryGradeEnabled(): Boolean {
        return this.mSharedPreferences.getBoolean(LARYNGOSCOPY_GRADE, false)
    }

    fun getThemeCheck(): Boolean {
        return this.mSharedPreferences.getBoolean(THEME_CHECK, false)
    }

    fun setThemeCheck(enable: Boolean) {
        this.mSharedPreferences.edit().putBoolean(THEME_CHECK, enable).apply()
    }

    /**
     * An unsaved list yields the EnumData speciality array, so callers always get a non-null
     * array.
     */
    fun getSpecialityList(): Array<String?> {
        val specialityList = this.mSharedPreferences.getString(SPECIALITY_LIST, null)
        return if (specialityList == null) {
            EnumData.Speciality_String
        } else {
            UiUtils.String2List(specialityList)
        }
    }

    fun getDefaultSupervision(): String {
        // getString is declared nullable, so the elvis repeats the default to give a non-null
        // String.
        return this.mSharedPreferences.getString(DEFAULT_SUPERVISION, EnumData.Supervision_String[0]) ?: EnumData.Supervision_String[0]
    }

    fun getDefaultBMI(): String {
        return this.mSharedPreferences.getString(DEFAULT_BMI, EnumData.BMI_value[0]) ?: EnumData.BMI_value[0]
    }

    fun getDefaultSurgical(): String? {
        // Unlike the two defaults above, this keeps the nullable return without an elvis.
        return this.mSharedPreferences.getString(DEFAULT_SURGICAL, EnumData.Speciality_String[0])
    }

    fun getUploadCount(): Long {
        return this.mSharedPreferences.getLong(UPLOAD_COUNT, 0)
    }

    fun setUploadCount(count: Long) {
        this.mSharedPreferences.edit().putLong(UPLOAD_COUNT, count).apply()
    }

    /**
     * Each store method writes one flattened string, which the matching getter parses back; both
     * sides must use the same UiUtils pair.
     */
    fun storeEmailList(array: Array<String?>?) {
        val editor = this.mSharedPreferences.edit()
        editor.putString(EMAIL_LIST, UiUtils.List2String(array))
        editor.apply()
    }

    fun storeHospitalList(array: Array<String?>?) {
        val editor = this.mSharedPreferences.edit()
        editor.putString(HOSPITALLIST, UiUtils.List2String(array))
        editor.apply()
    }

    fun storeSpecialityList(array: Array<String?>?) {
        val editor = this.mSharedPreferences.edit()
        editor.putString(SPECIALITY_LIST, UiUtils.List2String(array))
        editor.apply()
    }

    /**
     * The string values are what is persisted; renaming a constant is harmless, but changing a
     * value leaves saved data under the old key. Constant names and values differ in places, e.g.
     * HOSPITAL_NAME reads "trust".
     */
    companion object {
        private const val AGE_INPUT_TYPE = "age_input_type"
        private const val AUTO_BACKUP = "autobackup"
        private const val BACKUP_DATE = "backupDate"
        private const val DEFAULT_BMI = "default-BMI"
        private const val DEFAULT_SUPERVISION = "default-supervision"
        private const val DEFAULT_SURGICAL = "default-surgical"
        private const val EMAIL = "email"
        private const val EMAIL_LIST = "email-list"
        private const val FIRST_TIME = "firsttime"
        private const val HOSPITALLIST = "hospitallist"
        private const val HOSPITAL_NAME = "trust"
        private const val LARYNGOSCOPY_GRADE = "laryGrade"
        private const val PASSWORD = "password"
        private const val PATIENT_ID_INPUT = "patientId"
        private const val PROTECTION_ENABLE = "protectcheck"
        private const val REPORT_TITLE = "reporttitle"
        private const val SAVED_VERSION = "savedversion"
        private const val SPECIALITY_LIST = "speciality_list"
        private const val THEME_CHECK = "themecheck"
        private const val UPLOAD_COUNT = "upload_count"
        private const val USER_GRADE = "usergrade"
        private const val USER_NAME = "username"
    }
}
