/*
 * Central constants for the app: database file name and version, table names, keys shared by the
 * option-menu item maps, map and location type codes, bundled file names and email texts,
 * notification channel details, shared-preference keys with their defaults, and audio asset paths.
 * The only values computed at run time are a few strings joined from other constants when the
 * class loads. Several fields are not final, so any code can reassign them, and every later reader
 * sees the new value.
 */
package rotk.max.proj.rotk.util;

import android.graphics.Color;

public class Config {

    //Version of Database
    public static final String DATABASE_NAME = "rotk.db";
    /**
     * Not final, unlike the other database constants, so it can change at run time. The preference
     * key DEFAULT_DATABASE_VERSION below is a separate name and not this number.
     */
    public static int DATABASE_VERSION = 1;

    //Table in Database
    public static final String BOOKS = "BOOKS";
    public static final String CHARACTER = "CHARACTER";
    public static final String LOCATION = "LOCATION";
    public static final String MEDIA_LIST = "MEDIA_LIST";

    /**
     * Keys of each item map built by Utility.addItem: TITLE holds the label text, ICON holds the
     * drawable resource id, and CHECKBOX holds the item's index number.
     */
    public static final String CHECKBOX = "checkbox";
    public static final String TITLE = "title";
    public static final String ICON = "icon";

    //Type of map and location
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    /**
     * Used when no map type is stored under the DEFAULT_MAP_TYPE preference key. It is the terrain
     * code, 3.
     */
    public static final int DEFAULT_MAP_TYPE_SETTING = MAP_TYPE_TERRAIN;


    public static String APP_DIR_NAME = "ROTKWiki";
    /**
     * Joined with APP_DIR_NAME when the class loads, giving "ROTKWiki_location.json", and
     * CHARACTER_FILE gives "ROTKWiki_character.json". Reassigning APP_DIR_NAME later leaves these
     * two unchanged.
     */
    public static String LOCATION_FILE = APP_DIR_NAME + "_location.json";
    public static String CHARACTER_FILE = APP_DIR_NAME + "_character.json";
    public static String DEVELOPER_EMAIL = "developer@mail.example";
    public static String EMAIL_TITLE1 = "ส่งข้อมูลให้ผู้พัฒนาทางอีเมล์...";
    public static String EMAIL_TITLE2 = "ติดต่อผุ้พัฒนาหรือแนะนำติชมทางอีเมล์";
    public static String EMAIL_SUBJECT1 = "RoTK : ส่งข้อมูลอัพเดท";
    /**
     * Built from EMAIL_TITLE2 at class load, so the subject repeats the contact chooser title
     * after the "RoTK : " prefix.
     */
    public static String EMAIL_SUBJECT2 = "RoTK : " + EMAIL_TITLE2;
    public static String EMAIL_MESSAGE = "ไฟล์ข้อมูลที่คุณเแก้ไขได้ถูกจัดเตรียมไว้แล้ว กดส่งเมลล์เพื่อส่งข้อมูลให้ผู้พัฒนา \n\n เขียนคำแนะนำเพิ่มเติม : \n";

    //Location Type
    public static final int LOCATION_TYPE_MAX_ID = 9;
    public static final String TYPE_PROVINCE = "1";
    public static final String TYPE_CITY = "2";
    public static final String TYPE_DISTRICT = "3";
    public static final String TYPE_SUB_DISTRICT = "4";
    public static final String TYPE_TOWN = "5";
    public static final String TYPE_GATE = "6";
    public static final String TYPE_BATTLE = "7";
    public static final String TYPE_OTHER = "8";
    public static final String TYPE_TOUR = "9";

    // Notification.
    public static final int NOTIFICATION_ID = 1;
    public static final String NOTIFICATION_CHANNEL_ID = "rotk.max.proj";
    public static final String NOTIFICATION_CHANNEL_NAME = "RoTK";
    public static final String NOTIFICATION_CHANNEL_DESC = "RoTK";

    // Shared Preference.
    public static String APP_SHAREPREF_DATA = "rotk.max.proj";
    public static String DEFAULT_MAP_TYPE = "DEFAULT_MAP_TYPE";
    public static String DEFAULT_LOCATION_SETTING = "DEFAULT_LOCATION_SETTING";
    public static String DEFAULT_LOCATION_MAIN_TYPE = "DEFAULT_LOCATION_MAIN_TYPE";
    public static String DEFAULT_SOUND_IN_BACKGROUND = "DEFAULT_SOUND_IN_BACKGROUND";
    public static String DEFAULT_DATABASE_VERSION = "DEFAULT_DATABASE_VERSION";

    //polyline border color
    public static String DEFAULT_BORDER_COLOR_BAR = "DEFAULT_BORDER_COLOR_BAR";
    public static String DEFAULT_BORDER_COLOR_VALUE = "DEFAULT_BORDER_COLOR_VALUE";

    public static String DEFAULT_LABEL_COLOR_BAR = "DEFAULT_LABEL_COLOR_BAR";
    public static String DEFAULT_LABEL_COLOR_VALUE = "DEFAULT_LABEL_COLOR_VALUE";

    public static String DEFAULT_CURRENT_LOCATION_BTN = "DEFAULT_CURRENT_LOCATION_BTN";

    public static final int DEFAULT_BORDER_COLOR_SETTING = Color.DKGRAY;
    public static final int DEFAULT_BORDER_COLOR_BAR_SETTING = 96;
    public static final int DEFAULT_LABEL_COLOR_SETTING = 0xFFF44336;
    public static final int DEFAULT_LABEL_COLOR_BAR_SETTING = 1;

    public static final String DEFAULT_OPTION_MENUS = "DEFAULT_OPTION_MENUS";
    public static final String OPTION_MENUS_CHARACTER = "OPTION_MENUS_CHARACTER";
    public static final String OPTION_MENUS_LOCATION = "OPTION_MENUS_LOCATION";
    /**
     * Holds 13 flags, the same count as the items Utility.getOptionMenus builds with indexes 0 to
     * 12. Indexes 0, 1 and 10 start as true.
     */
    public static final boolean[] MAP_TYPE_SELECTED = {true, true, false, false, false, false, false, false, false, false, true, false, false};
    public static boolean[] CHARACTER_TYPE_SELECTED = {false};
    public static final Boolean DEFAULT_LOCATION_MAIN_TYPE_SETTING = true;
    public static final Boolean DEFAULT_SOUND_IN_BACKGROUND_SETTING = false;

    public static final Boolean DEFAULT_CURRENT_LOCATION_BTN_SETTING = false;

    /**
     * Relative asset paths of six audio tracks, so valid indexes are 0 to 5.
     */
    public static final String[] AUDIO_PATH = {
            "audio/rotk1.mp3",
            "audio/rotk2.mp3",
            "audio/rotk3.mp3",
            "audio/rotk4.mp3",
            "audio/rotk5.mp3",
            "audio/rotk6.mp3"
    };

    /**
     * Index constants 0 to 12, matching the numbers Utility stores under CHECKBOX.
     * Utility.getLocationIconFromType switches on them.
     */
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_5 = 5;
    public static final int OPTION_6 = 6;
    public static final int OPTION_7 = 7;
    public static final int OPTION_8 = 8;
    public static final int OPTION_9 = 9;
    public static final int OPTION_10 = 10;
    public static final int OPTION_11 = 11;
    public static final int OPTION_12 = 12;



}
