/*
 * Stores map and display preferences in one private SharedPreferences file named by
 * Config.APP_SHAREPREF_DATA, through paired static save and load methods keyed by Config
 * constants. Saves use apply(), so the disk write happens in the background while later loads in
 * the same process already see the new value. Each load gives a fallback when its key is missing.
 * Location flags use keys made of DEFAULT_LOCATION_SETTING, an underscore and an index, so
 * single-flag and whole-array methods read and write the same entries.
 */
package rotk.max.proj.rotk.util

import android.content.Context
import com.google.android.gms.maps.GoogleMap

class UserData {

    companion object {

        fun saveDefaultMapType(context: Context, setting:Int) {
            context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(Config.DEFAULT_MAP_TYPE, setting)
                    .apply()
        }

        fun loadDefaultMapType(context: Context) : Int{
            // With nothing saved, the fallback is GoogleMap.MAP_TYPE_TERRAIN.
            return context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .getInt(Config.DEFAULT_MAP_TYPE, GoogleMap.MAP_TYPE_TERRAIN)
        }

        fun saveDefaultLocationMainType(context: Context, setting: Boolean) {
            context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(Config.DEFAULT_LOCATION_MAIN_TYPE, setting)
                    .apply()
        }

        fun loadDefaultLocationMainType(context: Context) : Boolean{
            return context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .getBoolean(Config.DEFAULT_LOCATION_MAIN_TYPE, Config.DEFAULT_LOCATION_MAIN_TYPE_SETTING)
        }

        /**
         * For position 3 the key is DEFAULT_LOCATION_SETTING + "_3", the same key that
         * saveAllDefaultLocation writes for index 3. This call does not change the stored size.
         */
        fun saveDefaultLocation(context: Context, setting: Boolean, position:Int) {
            context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(Config.DEFAULT_LOCATION_SETTING+"_"+position, setting)
                    .apply()
        }

        /**
         * A position that was never saved reads as false.
         */
        fun loadDefaultLocation(context: Context, position:Int) : Boolean{
            return context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .getBoolean(Config.DEFAULT_LOCATION_SETTING+"_"+position, false)
        }

        /**
         * The caller's array is changed in place, and it must hold at least 13 entries, or writing
         * index 12 throws ArrayIndexOutOfBoundsException.
         */
        fun saveAllDefaultLocation(context: Context, setting: BooleanArray) {
            // Entries 0, 11 and 12 are forced to fixed values before saving
            setting[0] = true
            setting[11] = false
            setting[12] = false
            val spref = context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
            val editor = spref.edit()
            // The size goes in the same editor batch as the flags, so both are applied together.
            // Its key ends in "size", so it never clashes with a numeric index key.
            editor.putInt(Config.DEFAULT_LOCATION_SETTING+"_"+"size", setting.size)
            // Flags at indexes past a smaller new size stay stored, but the load below ignores
            // them because it reads only up to the saved size.
            setting.forEachIndexed { index, b ->
                editor.putBoolean(Config.DEFAULT_LOCATION_SETTING+"_"+index, b)
            }
            editor.apply()
        }

        fun loadAllDefaultLocation(context: Context) : BooleanArray{
            val spref = context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
            // If no array was ever saved, size is 0 and an empty array is returned. Flags saved
            // only one at a time are not read here unless a size was stored.
            val size =  spref.getInt(Config.DEFAULT_LOCATION_SETTING+"_"+"size", 0)
            val r = BooleanArray(size)
            for (i in 0 until size)
                r[i] = spref.getBoolean(Config.DEFAULT_LOCATION_SETTING+"_"+i, false)
            return r
        }



        fun saveDefaultSoundInBackground(context: Context, setting: Boolean) {
            context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(Config.DEFAULT_SOUND_IN_BACKGROUND, setting)
                    .apply()
        }

        fun loadDefaultSoundInBackground(context: Context) : Boolean{
            return context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .getBoolean(Config.DEFAULT_SOUND_IN_BACKGROUND, Config.DEFAULT_SOUND_IN_BACKGROUND_SETTING)
        }

        fun saveDefaultCurrentLocationBTN(context: Context, setting: Boolean) {
            context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(Config.DEFAULT_CURRENT_LOCATION_BTN, setting)
                    .apply()
        }

        fun loadDefaultCurrentLocationBTN(context: Context) : Boolean{
            return context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .getBoolean(Config.DEFAULT_CURRENT_LOCATION_BTN, Config.DEFAULT_CURRENT_LOCATION_BTN_SETTING)
        }

        /**
         * Both numbers go in one edit; loadDefaultBorderColor returns them as [bar, value].
         */
        fun saveDefaultBorderColor(context: Context, bar:Int, value:Int) {
            context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(Config.DEFAULT_BORDER_COLOR_BAR, bar)
                    .putInt(Config.DEFAULT_BORDER_COLOR_VALUE, value)
                    .apply()
        }

        /**
         * Index 0 holds the bar and index 1 holds the value, each falling back to its own Config
         * setting.
         */
        fun loadDefaultBorderColor(context: Context) : IntArray{
            val spref = context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
            return intArrayOf(
                    spref.getInt(Config.DEFAULT_BORDER_COLOR_BAR, Config.DEFAULT_BORDER_COLOR_BAR_SETTING),
                    spref.getInt(Config.DEFAULT_BORDER_COLOR_VALUE, Config.DEFAULT_BORDER_COLOR_SETTING)
            )
        }

        /**
         * Same pairing as the border color, under separate keys; the load returns [bar, value].
         */
        fun saveDefaultLabelColor(context: Context, bar:Int, value:Int) {
            context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(Config.DEFAULT_LABEL_COLOR_BAR, bar)
                    .putInt(Config.DEFAULT_LABEL_COLOR_VALUE, value)
                    .apply()
        }

        fun loadDefaultLabelColor(context: Context) : IntArray{
            val spref = context.getSharedPreferences(Config.APP_SHAREPREF_DATA, Context.MODE_PRIVATE)
            return intArrayOf(
                    spref.getInt(Config.DEFAULT_LABEL_COLOR_BAR, Config.DEFAULT_LABEL_COLOR_BAR_SETTING),
                    spref.getInt(Config.DEFAULT_LABEL_COLOR_VALUE, Config.DEFAULT_LABEL_COLOR_SETTING)
            )
        }
    }


}
