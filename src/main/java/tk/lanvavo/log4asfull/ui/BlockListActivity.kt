/*
 * Shows a sorted, editable list of block names in a ListView, with subclasses supplying the title
 * and how blocks are loaded from and saved to blockStorage. Tapping a row opens an Update/Delete
 * menu, and both the add button and Update open one text-input dialog. Every change edits
 * blockList in place, re-sorts it, refreshes the adapter, shows a toast and hands the whole list
 * to saveBlocks.
 */
package tk.lanvavo.log4asfull.ui

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast

import tk.lanvavo.log4asfull.R
import tk.lanvavo.log4asfull.data.BlockStorage

abstract class BlockListActivity : BaseActivity() {

    protected abstract fun getTitleStringRes(): Int
    protected abstract fun saveBlocks(blocks: List<String>)
    protected abstract fun getBlocks() : List<String>

    private lateinit var mListView: ListView
    private lateinit var mAdapter: ArrayAdapter<String>
    /**
     * The adapter shares this list, so it is mutated in place and notifyDataSetChanged makes edits
     * visible.
     */
    private val blockList = ArrayList<String>()
    private lateinit var inputText: String

    internal lateinit var blockStorage: BlockStorage

    override fun getLayoutRes() = R.layout.activity_op_list

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        blockStorage = BlockStorage(this)

        // Display a listView of specialities
        mListView = findViewById(R.id.opactivty_listView)
        // Sorting the loaded blocks makes the displayed row positions equal to the blockList
        // indices that the menu actions use.
        blockList.addAll(getBlocks().sorted())
        mAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, blockList)
        mListView.adapter = mAdapter
        mListView.setOnItemClickListener { _, _, position, _ -> fileOptMenu(position) }

        setTitle(getTitleStringRes())

        // Plus button to add a speciality
        val fab = findViewById<View>(R.id.fab_add)
        fab.setOnClickListener { addNewSpeciality() }
    }

    override fun displayHomeAsUpEnabled(): Boolean = true

    fun fileOptMenu(position: Int) {
        val options = arrayOf<CharSequence>("Update", "Delete")
        AlertDialog.Builder(this)
                .setTitle("Options")
                .setItems(options) { _, which ->
                    when (which) {
                        0 -> updateSpeciality(position)
                        1 -> deleteAction(position)
                    }
                }.show()
    }

    private fun deleteAction(delPos: Int) {
        // delPos is the clicked row position, which matches blockList because the list is kept
        // sorted and the adapter shows it directly.
        blockList.removeAt(delPos)
        saveSpecialityList("delete successfully")
    }

    // Add a new speciality into the ListView
    private fun addNewSpeciality() {
        showDialog(-1, false)
    }

    private fun updateSpeciality(position: Int) {
        showDialog(position, true)
    }

    private fun saveSpecialityList(toastString: String) {
        // Re-sorting keeps rows aligned with list order; for example, renaming "b" in
        // ["a","b","c"] to "z" gives ["a","c","z"].
        if (blockList.size > 1) blockList.sort()
        mAdapter.notifyDataSetChanged()
        showToast(toastString)
        saveBlocks(blockList)
    }

    private fun showDialog(position: Int, isUpd: Boolean) {
        // Position is -1 for an add, giving an empty oldValue that only the update title would
        // use.
        val oldValue = if (position >= 0) blockList[position] else ""
        val editText: EditText
        val builder = AlertDialog.Builder(this)
        if (isUpd) {
            builder.setTitle("Update for $oldValue")
        } else {
            builder.setTitle("Add new block")
        }
        editText = EditText(this)
        editText.inputType = InputType.TYPE_CLASS_TEXT
        builder.setView(editText)
        builder.setPositiveButton("OK") { _, _ ->
            inputText = editText.text.toString().trim { it <= ' ' }
            if (isUpd) {
                // Confirming unchanged text leaves the list untouched, so no toast is shown and
                // nothing is saved.
                if (oldValue != inputText) {
                    blockList.removeAt(position)
                    blockList.add(inputText)
                    saveSpecialityList("Update successfully")
                }
            } else {
                blockList.add(inputText)
                saveSpecialityList("Add new block successfully")
            }


        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    private fun showToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }
}
