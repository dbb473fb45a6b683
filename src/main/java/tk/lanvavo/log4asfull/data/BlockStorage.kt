package tk.lanvavo.log4asfull.data

import android.content.Context
import android.preference.PreferenceManager

class BlockStorage(context: Context) {
    /**
     * These are the same default preferences as PreferenceHelper, so key names must not clash.
     */
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun saveNeroBlocks(blocks: List<String>) {
        // Stored as a set, so order and duplicates are lost on save.
        this.sharedPreferences.edit().putStringSet("neur_block", blocks.toHashSet()).apply()
    }

    fun getNeroBlocks(): List<String> {
        val neur_block = this.sharedPreferences.getStringSet("neur_block", null)
        // Falls back to the EnumData defaults until a list has been saved.
        return neur_block?.toList() ?: EnumData.Neuroaxial_String.toList()
    }

    fun getNeroBlockArray(): Array<String> {
        val blocks = getNeroBlocks()
        return blocks.toTypedArray<String>()
    }

    fun savePeriBlocks(blocks: List<String>) {
        this.sharedPreferences.edit().putStringSet("peri_block", blocks.toHashSet()).apply()
    }

    fun getPeriBlocks(): List<String> {
        val peri_block = this.sharedPreferences.getStringSet("peri_block", null)
        return peri_block?.toList() ?: EnumData.Block_String.toList()
    }

    fun getPeriBlockArray(): Array<String> {
        val blocks = getPeriBlocks()
        return blocks.toTypedArray<String>()
    }
}
