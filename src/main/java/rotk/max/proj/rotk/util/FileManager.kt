/*
 * Writes text files into an app folder under the external storage root and reports whether a named
 * file exists there. Each method builds that folder from Environment.getExternalStorageDirectory()
 * and Config.APP_DIR_NAME and creates it when absent, so the methods need no call order and share
 * no state beyond the file system.
 */
package rotk.max.proj.rotk.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileWriter
import java.io.IOException

class FileManager {

    fun generateUpdateDataFile(context:Context, sFileName:String, sBody:String) : String {
        try {
            val root = File(Environment.getExternalStorageDirectory(), Config.APP_DIR_NAME)
            if (!root.exists()) {
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // writer below throws an IOException that is handled by the catch.
                root.mkdirs()
            }
            val gpxfile = File(root, sFileName)
            // FileWriter without an append flag replaces any earlier file of the same name, and
            // use closes the writer even when a write throws.
            FileWriter(gpxfile).use { writer ->
                writer.append(sBody)
                writer.flush()
            }
            return root.absolutePath + "/" + sFileName
        } catch (e:IOException) {
            e.printStackTrace()
            // An empty string stands for failure, so callers must check it before treating the
            // result as a path.
            return ""
        }
    }

    companion object {

        fun hasFileName(title:String) : Boolean {
            val root = File(Environment.getExternalStorageDirectory(), Config.APP_DIR_NAME)
            if (!root.exists()) {
                root.mkdirs()
            }

            // Only existence is tested, so a directory with this title also returns true.
            val gpxfile = File(root.absolutePath, title)
            return gpxfile.exists()
        }

        fun getAppDirectory() : String {
            val root = File(Environment.getExternalStorageDirectory(), Config.APP_DIR_NAME)
            if (!root.exists()) {
                root.mkdirs()
            }

            return root.absolutePath
        }
    }


}
