/*
 * Shows an about screen with two buttons: one starts an email to the developer, and the other
 * sends user-made data updates. The send path opens the shared database access, reads location and
 * character updates, and writes each non-empty set to a JSON file. It then emails those files as
 * attachments. The companion keeps one shared fragment that instance() creates on first use.
 */
package rotk.max.proj.rotk.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import org.json.JSONArray

import rotk.max.proj.rotk.MainActivity
import rotk.max.proj.rotk.R
import rotk.max.proj.rotk.database.DatabaseAccess
import rotk.max.proj.rotk.util.Config
import rotk.max.proj.rotk.util.FileManager
import rotk.max.proj.rotk.util.Utility

class AboutAppFragment: Fragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_about_app, container, false)

        rootView.findViewById<Button>(R.id.btn_contract_dev).setOnClickListener {
            Utility.sendEmail(MainActivity.instance(),
                    Config.EMAIL_TITLE2, Config.DEVELOPER_EMAIL, Config.EMAIL_SUBJECT2, "")
        }

        rootView.findViewById<Button>(R.id.btn_send_data).setOnClickListener {
            sendDataTask()
        }

        return rootView
    }

    /**
     * A set becomes an attachment only if it has entries, and the email is started even when the
     * list stays empty. For example, 3 location rows and 0 character rows give one attachment.
     */
    private fun sendDataTask() {
        val databaseAccess: DatabaseAccess = DatabaseAccess.getInstance(MainActivity.instance())
        // Opened before the update properties are read on the next lines.
        databaseAccess.open()
        val fileManager: FileManager = FileManager()
        val locationData = databaseAccess.locationUpdateFromUser
        val characterData = databaseAccess.characterUpdateFromUser
        // send data via email
        val attachments = arrayListOf<String>()
        if (locationData.size > 0) {
            // Each element of the update collection becomes one entry of the JSON array.
            val jsonLocationArray = JSONArray(locationData)
            attachments.add(
                    fileManager.generateUpdateDataFile(MainActivity.instance(), Config.LOCATION_FILE, jsonLocationArray.toString()))
        }
        if (characterData.size > 0) {
            val jsonCharacterArray = JSONArray(characterData)
            attachments.add(
                    fileManager.generateUpdateDataFile(MainActivity.instance(), Config.CHARACTER_FILE, jsonCharacterArray.toString()))
        }
        Utility.sendEmailWithAttachment(MainActivity.instance(),
                Config.EMAIL_TITLE1, Config.DEVELOPER_EMAIL, Config.EMAIL_SUBJECT1, Config.EMAIL_MESSAGE, attachments)
    }

    companion object {
        var context: AboutAppFragment? = null

        @JvmStatic
        fun instance(): AboutAppFragment {

            // The first call creates the fragment, and later calls return that same object.
            if (context == null) {
                context = AboutAppFragment()
            }

            return context as AboutAppFragment
        }
    }
}
