/*
 * Keeps two editable block lists in the default shared preferences, each saved as a string set
 * under its own key. Saving goes through a HashSet, so duplicates collapse and the read-back order
 * need not match the saved order. When a key was never written, the getters fall back to lists
 * from EnumData.
 */
package tk.lanvavo.log4asfull.data

import android.content.Context
import android.preference.PreferenceManager

/**
 * The keys of the two block lists in the default preferences.
 */
private const val NEUR_BLOCK = "neur_block"
private const val PERI_BLOCK = "peri_block"

class BlockStorage(context: Context) {
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun saveNeroBlocks(blocks: List<String>) {
        this.sharedPreferences.edit().putStringSet(NEUR_BLOCK, blocks.toHashSet()).apply()
    }

    fun getNeroBlocks(): List<String> {
        // Null only when the key is absent; a saved empty set stays empty instead of falling back.
        val neur_block = this.sharedPreferences.getStringSet(NEUR_BLOCK, null)
        return neur_block?.toList() ?: EnumData.Neuroaxial_String.toList()
    }

    fun getNeroBlockArray(): Array<String> {
        return getNeroBlocks().toTypedArray()
    }

    fun savePeriBlocks(blocks: List<String>) {
        this.sharedPreferences.edit().putStringSet(PERI_BLOCK, blocks.toHashSet()).apply()
    }

    fun getPeriBlocks(): List<String> {
        val peri_block = this.sharedPreferences.getStringSet(PERI_BLOCK, null)
        return peri_block?.toList() ?: EnumData.Block_String.toList()
    }

    fun getPeriBlockArray(): Array<String> {
        return getPeriBlocks().toTypedArray()
    }
}
