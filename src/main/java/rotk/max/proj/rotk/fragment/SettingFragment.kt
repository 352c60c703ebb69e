/*
 * Builds the settings screen. It inflates the layout, then locationType, mapType (which also runs
 * initColorPicker) and soundInBackground each read a stored value through UserData, show it on a
 * widget and attach a listener that writes later changes back. Every widget is looked up by id in
 * rootView, so rootView must be inflated before any setup method runs. Stored values are read and
 * written through MainActivity.instance(), not through the fragment's own context. The companion
 * object hands out one lazily created fragment.
 */
package rotk.max.proj.rotk.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import com.rtugeek.android.colorseekbar.ColorSeekBar

import rotk.max.proj.rotk.MainActivity
import rotk.max.proj.rotk.R
import rotk.max.proj.rotk.adapter.ListViewAdapter
import rotk.max.proj.rotk.adapter.ListViewUtility
import rotk.max.proj.rotk.util.Config
import rotk.max.proj.rotk.util.UserData
import rotk.max.proj.rotk.util.Utility

class SettingFragment : Fragment() {

    lateinit var rootView: View

    /**
     * Set in locationType from UserData. When nothing is stored, it holds a copy of
     * Config.MAP_TYPE_SELECTED instead.
     */
    lateinit var defaultMapSetting: BooleanArray

    companion object {
        //Static variable
        var context: SettingFragment? = null

        @JvmStatic
        fun instance(): SettingFragment {
            // The first call creates the fragment and stores it in context. Later calls return
            // that same object, with no locking around the check.
            if (context == null) {
                context = SettingFragment()
            }
            return context as SettingFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_setting, container, false)
        // The order matters only in that mapType also sets up both color sliders. Each call works
        // on the already inflated rootView.
        locationType()
        mapType()
        soundInBackground()
        return rootView
    }

    private fun locationType() {
        defaultMapSetting = UserData.loadAllDefaultLocation(MainActivity.instance())
        if (defaultMapSetting.isEmpty())
            // clone() gives the field its own array, so writing to defaultMapSetting never changes
            // the shared Config array.
            defaultMapSetting = Config.MAP_TYPE_SELECTED.clone()

        val adapter = ListViewAdapter(
                this.context,
                Utility.getPlaceTypeMenus(MainActivity.instance()),
                "DEFAULT_OPTION_MENUS"
        )
        adapter.setListViewInScroller(rootView.findViewById(R.id.default_menu_setting) as ListView)
        rootView.findViewById<ListView>(R.id.default_menu_setting).adapter = adapter
        registerForContextMenu(rootView.findViewById<ListView>(R.id.default_menu_setting))

        ListViewUtility(rootView.findViewById<ListView>(R.id.default_menu_setting))

        //Set default value for location type option
        //get serialized data, if exist and load
        if (UserData.loadDefaultLocationMainType(MainActivity.instance())) {
            rootView.findViewById<RadioButton>(R.id.location_type2).isChecked = true
            rootView.findViewById<ListView>(R.id.default_menu_setting).visibility = View.VISIBLE
        } else {
            rootView.findViewById<RadioButton>(R.id.location_type1).isChecked = true
            rootView.findViewById<ListView>(R.id.default_menu_setting).visibility = View.GONE
        }

        // Both listeners act only when their button becomes checked. The callback with isChecked
        // false, fired for the button being left, is ignored.
        rootView.findViewById<RadioButton>(R.id.location_type1).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                UserData.saveDefaultLocationMainType(MainActivity.instance(), false)
                rootView.findViewById<ListView>(R.id.default_menu_setting).visibility = View.GONE
            }
        }

        rootView.findViewById<RadioButton>(R.id.location_type2).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                // The list is made visible before Utility.slideDown is called on it. The choice is
                // saved afterwards.
                rootView.findViewById<ListView>(R.id.default_menu_setting).visibility = View.VISIBLE
                Utility.slideDown(MainActivity.instance(), rootView.findViewById<ListView>(R.id.default_menu_setting))
                UserData.saveDefaultLocationMainType(MainActivity.instance(), true)
            }
        }
    }

    private fun mapType() {
        //Set default value for map type
        val mapType = UserData.loadDefaultMapType(MainActivity.instance())
        // Unlike locationType, these listeners are attached before the stored selection is applied
        // below. Checking a button there therefore calls saveDefaultMapType with the value just
        // loaded.
        rootView.findViewById<RadioButton>(R.id.map_normal).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) UserData.saveDefaultMapType(MainActivity.instance(), Config.MAP_TYPE_NORMAL)
        }
        rootView.findViewById<RadioButton>(R.id.map_satellite).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) UserData.saveDefaultMapType(MainActivity.instance(), Config.MAP_TYPE_SATELLITE)
        }
        rootView.findViewById<RadioButton>(R.id.map_terrain).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) UserData.saveDefaultMapType(MainActivity.instance(), Config.MAP_TYPE_TERRAIN)
        }

        when (mapType) {
            Config.MAP_TYPE_NORMAL -> rootView.findViewById<RadioButton>(R.id.map_normal).isChecked = true
            Config.MAP_TYPE_SATELLITE -> rootView.findViewById<RadioButton>(R.id.map_satellite).isChecked = true
            Config.MAP_TYPE_TERRAIN -> rootView.findViewById<RadioButton>(R.id.map_terrain).isChecked = true
            else -> rootView.findViewById<RadioButton>(R.id.map_terrain).isChecked = true
        }

        //Set default value for auto current location button
        val btnCurrentLocationDefault = UserData.loadDefaultCurrentLocationBTN(MainActivity.instance())
        // The checkbox is set before its listener is attached, so restoring the value does not
        // save it again.
        rootView.findViewById<CheckBox>(R.id.check_current_location).isChecked = btnCurrentLocationDefault
        rootView.findViewById<CheckBox>(R.id.check_current_location).setOnCheckedChangeListener { checkbox, ischecked ->
            UserData.saveDefaultCurrentLocationBTN(MainActivity.instance(), ischecked)
        }
        initColorPicker()
    }

    /**
     * init color picker
     */
    private fun initColorPicker() {
        val defaultBorderColor = UserData.loadDefaultBorderColor(MainActivity.instance())
        // Index 0 of each loaded array is used as the slider position. This matches the position
        // argument passed to saveDefaultBorderColor and saveDefaultLabelColor.
        val colorBarPositionDefault = defaultBorderColor[0]
        val defaultLabelColor = UserData.loadDefaultLabelColor(MainActivity.instance())
        val colorBarPositionDefaultLabel = defaultLabelColor[0]

        val colorSlider = rootView.findViewById<ColorSeekBar>(R.id.colorSlider)
        colorSlider.setColorBarPosition(colorBarPositionDefault)
        // Each change saves the bar position together with the resulting color. It also recolors
        // the border caption text.
        colorSlider.setOnColorChangeListener { colorBarPosition, alphaBarPosition, color ->
            UserData.saveDefaultBorderColor(MainActivity.instance(), colorBarPosition, color)
            Log.e("colorBarPosition", "cc $colorBarPosition")
            rootView.findViewById<TextView>(R.id.txt_border_color).setTextColor(color)
        }

        val colorSliderLabel = rootView.findViewById<ColorSeekBar>(R.id.colorSlider_label)
        colorSliderLabel.setColorBarPosition(colorBarPositionDefaultLabel)
        // Mirrors the border slider, but stores the value as the label color and tints the label
        // caption.
        colorSliderLabel.setOnColorChangeListener { colorBarPosition, alphaBarPosition, color ->
            UserData.saveDefaultLabelColor(MainActivity.instance(), colorBarPosition, color)
            Log.e("colorBarPosition", "cc $colorBarPosition")
            rootView.findViewById<TextView>(R.id.txt_label_color).setTextColor(color)
        }
    }

    private fun soundInBackground() {
        rootView.findViewById<CheckBox>(R.id.check_sound_bg).isChecked = UserData.loadDefaultSoundInBackground(MainActivity.instance())
        // The new value is saved before MainActivity.instance().initAudio() runs on every toggle.
        rootView.findViewById<CheckBox>(R.id.check_sound_bg).setOnCheckedChangeListener { compoundButton, ischecked ->
            UserData.saveDefaultSoundInBackground(MainActivity.instance(), ischecked)
            MainActivity.instance().initAudio()
        }
    }


}
