package tk.lanvavo.log4asfull.util

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import java.io.File

class UriHelper {

    private val filePrefix = "file://"

    fun getUriForFile(context: Context, filename: String, backupFile: File): Uri {
        // From API level 24 a content URI from FileProvider is returned; the authority must
        // match the provider declared in the manifest.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
            context, "tk.lanvavo.log4aslite.provider", backupFile)
        else Uri.parse(filename)
    }

    fun getUriForFile(context: Context, filename: String): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider needs a plain path, so the file scheme prefix is stripped first.
            val path = filename.removePrefix(filePrefix)
            FileProvider.getUriForFile(
                context, "tk.lanvavo.log4aslite.provider", File(path)
            )
        } else Uri.parse(filename)
    }
}
