/*
 * Block list screen for nero blocks, which it loads and saves through BlockStorage's nero methods.
 */
package tk.lanvavo.log4asfull.ui

import tk.lanvavo.log4asfull.R

class NeroBlockList : BlockListActivity() {

    override fun getBlocks() = blockStorage.getNeroBlocks()

    override fun getTitleStringRes() = R.string.nero_block_title

    override fun saveBlocks(blocks: List<String>) {
        blockStorage.saveNeroBlocks(blocks)
    }
}
