/*
 * Block list screen for peri blocks, which it loads and saves through BlockStorage's peri methods.
 */
package tk.lanvavo.log4asfull.ui

import tk.lanvavo.log4asfull.R

class PeriBlockList : BlockListActivity() {

    override fun getBlocks() = blockStorage.getPeriBlocks()

    override fun getTitleStringRes() = R.string.peri_block_title

    override fun saveBlocks(blocks: List<String>) {
        blockStorage.savePeriBlocks(blocks)
    }
}
