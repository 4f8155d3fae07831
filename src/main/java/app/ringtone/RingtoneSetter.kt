/*
 * Copies a bundled audio asset into shared ringtone storage through MediaStore, then sets it as a
 * system default sound or a contact's ringtone, or shares it. setRingtone runs on an IO coroutine.
 * It works out directory and file, then looks up a MediaStore row by display name. It reuses that
 * row or calls insertRingtone to create one and copy the bytes, and then hands off to
 * handleResult. contentUri, file, directory and values are shared state filled in during that run,
 * so insertRingtone and handleResult depend on setRingtone having set them first. Results reach
 * the caller only through ResultCallback, called from the IO thread.
 */
package app.ringtone

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.garraTo.TikTok.audio.Ringtone
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RingtoneSetter(
    context: Context,
    setCallback: ResultCallback
) {

    private val TAG = "RSetting"

    companion object {
        /**
         * These three codes reuse the RingtoneManager type constants, so handleResult can pass
         * action straight to setActualDefaultRingtoneUri.
         */
        const val ACTION_ALARM = RingtoneManager.TYPE_ALARM
        const val ACTION_RINGTONE = RingtoneManager.TYPE_RINGTONE
        const val ACTION_NOTIFICATION = RingtoneManager.TYPE_NOTIFICATION
        /**
         * RESULT_SUCCESS also works as an action: passing it to setRingtone only stores the sound
         * and reports success.
         */
        const val RESULT_SUCCESS = 1111
        const val ACTION_SHARE = 3333
        const val ACTION_CONTACT = 22
        const val RESULT_ERROR = 4444
    }

    /**
     * values is reused: insertRingtone fills it for the insert, and handleResult clears and
     * refills it for a contact update.
     */
    var values: ContentValues = ContentValues()
        private set
    private val callback: ResultCallback = setCallback
    val context: Context? = context
    val resolver: ContentResolver? = context.contentResolver
    /**
     * contentUri and file are lateinit, so reading them before setRingtone assigns them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentUri: Uri
    lateinit var file: File
    /**
     * Holds a MediaStore relative path on API 29+ but an absolute app-specific folder path below
     * 29.
     */
    var directory: String? = null

    interface ResultCallback {
        fun onResult(result: Int)
    }

    fun setRingtone(
        ringtone: Ringtone?,
        action: Int,
        contactUri: Uri?
    ) {
        // GlobalScope ties this work to no lifecycle; the cancel() at the end ends this coroutine
        // once the result has been handled.
        GlobalScope.launch(Dispatchers.IO) {
            directory = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    "${Environment.DIRECTORY_RINGTONES}/${context?.packageName}"
                }
                else -> {
                    context?.getExternalFilesDir(Environment.DIRECTORY_RINGTONES)?.absolutePath
                }
            }

            // The file name is the last segment of the asset path, so "sounds/bell.mp3" gives
            // "bell.mp3". On API 29+ no bytes are written to this File; only its absolutePath is
            // passed on.
            file = File(directory, ringtone?.path?.substringAfterLast("/"))

            // Matches rows by exact display name, and the first column of the first match is used
            // to build the row's id URI.
            val cursor: Cursor? = resolver?.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                "${MediaStore.MediaColumns.DISPLAY_NAME}=?",
                arrayOf(ringtone?.path?.substringAfterLast("/")),
                null
            )

            // Reuse an existing MediaStore entry: on API 29+ the row found is the stored sound,
            // below 29 only if its file is still on disk
            if (cursor != null && cursor.count > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || file.exists()) {
                    cursor.moveToFirst()
                    contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0)
                    )
                } else {
                    // Below API 29, a row whose file is gone is removed first, so the insert that
                    // follows does not leave two rows with the same name.
                    resolver?.delete(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        "${MediaStore.MediaColumns.DISPLAY_NAME}=?",
                        arrayOf(ringtone?.path?.substringAfterLast("/"))
                    )

                    insertRingtone(ringtone)
                }
            } else {
                insertRingtone(ringtone)
            }
            cursor?.close()
            handleResult(file.absolutePath, action, contactUri)
            cancel()
        }
    }

    /**
     * Creates a new MediaStore audio row and copies the asset bytes into it. On API 29+ the row's
     * own stream is the write target; below 29 the bytes go directly to file.
     */
    fun insertRingtone(ringtone: Ringtone?) {
        val valuesNew = ContentValues()
        valuesNew.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtone?.path?.substringAfterLast("/"))
        valuesNew.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            valuesNew.put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
        } else {
            valuesNew.put(MediaStore.Files.FileColumns.DATA, file.absolutePath)
        }
        this.values = valuesNew

        // If insert returns null, !! throws NullPointerException, which the IOException handler
        // below does not catch.
        contentUri = context?.contentResolver?.insert(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            values
        )!!

        contentUri.let {
            try {
                val source = ringtone?.path
                val assetInput = source?.let { name -> context?.resources?.assets?.open(name) }
                val target: OutputStream? = when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                        context?.contentResolver!!.openOutputStream(it)
                    }
                    else -> {
                        FileOutputStream(file)
                    }
                }
                // readBytes loads the whole asset into memory before writing it in one call.
                target?.write(assetInput?.readBytes())
                target?.flush()
                target?.close()
                assetInput?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * RESULT_SUCCESS reports at once and ACTION_SHARE hands off to shareFile without any callback.
     * ACTION_CONTACT writes the URI to the contact's CUSTOM_RINGTONE, and any other value is
     * treated as a RingtoneManager type. An exception in any branch reports RESULT_ERROR instead.
     */
    fun handleResult(path: String?, action: Int, contactUri: Uri?) {
        try {
            when (action) {
                RESULT_SUCCESS -> {
                    callback.onResult(action)
                }
                ACTION_SHARE -> {
                    shareFile(path)
                }
                else -> {
                    if (action == ACTION_CONTACT) {
                        values.clear()
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, contentUri.toString())

                        contactUri?.let {
                            resolver?.update(it, values, null, null)
                        }
                    } else {
                        // Setting a system default needs the write-settings permission; a
                        // SecurityException thrown here ends in RESULT_ERROR.
                        RingtoneManager.setActualDefaultRingtoneUri(context, action, contentUri)
                    }

                    callback.onResult(action)
                }
            }
        } catch (e: Exception) {
            callback.onResult(RESULT_ERROR)
            e.printStackTrace()
        }
    }

    fun shareFile(path: String?) {
        var intent = Intent(Intent.ACTION_SEND)

        if (path != null && path.length > 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On 29+ the saved MediaStore entry is shared, since path names no file on disk.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) context?.let {
                    contentUri = FileProvider.getUriForFile(
                        it, it.packageName + ".fileprovider",
                        File(path)
                    )
                }
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                contentUri = Uri.parse("file://$path")
            }
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            intent.setType("audio/*")
        }
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setType("text/plain")
            intent.putExtra(
                Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${context?.packageName}"
            )
        }

        val shareIntent = Intent.createChooser(
            intent, "Share"
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The chooser starts only if some activity can handle the send intent; otherwise nothing
        // happens and no callback fires.
        if (context?.packageManager?.let { intent.resolveActivity(it) } != null) {
            context?.startActivity(shareIntent)
        }
    }
}
