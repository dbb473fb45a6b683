@file:JvmName("BlockStorageKt")

package tk.lanvavo.log4asfull.data

/**
 * These must match the literal keys that BlockStorage writes and reads.
 */
private const val NEUR_BLOCK = "neur_block"
private const val PERI_BLOCK = "peri_block"
