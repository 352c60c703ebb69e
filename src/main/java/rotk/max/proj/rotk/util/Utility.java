/*
 * Static helpers used across the app: string clean-up and image file names, dp-to-pixel
 * conversion, bitmap corner rounding, a running-service check, time formatting, email intents with
 * optional attachments, option-menu item lists, slide animations, random numbers and location type
 * icons. The menu builders share addItem, which stores each item as a map under the Config TITLE,
 * ICON and CHECKBOX keys. getLocationIconFromType pairs those same index numbers with the same
 * drawables.
 */
package rotk.max.proj.rotk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rotk.max.proj.rotk.MainActivity;
import rotk.max.proj.rotk.R;

public class Utility {

    /**
     * Treats null and the literal texts "null" and "NULL" as empty. Any other value, including
     * "Null", is returned unchanged.
     */
    public static String NullToString(String str) {
        if (str == null || str.equals("null") || str.equals("NULL")) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * For convert DP to PX
     *
     * @param context
     * @param dp
     * @return
     */
    public static int getPxFromDp(Context context, int dp) {
        // The cast cuts the scaled value toward zero, while dpToPx rounds it. At density 1.5, 3 dp
        // is 4.5 px, so this returns 4 and dpToPx returns 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * For Get Image Name
     *
     * @param name
     * @return
     */
    public static String getImageName(String name) {
        // Collapses runs of spaces, adds the extension, upper-cases the first letter and turns the
        // remaining spaces into dashes. For example, "sun  quan" becomes "sun quan.jpg" and then
        // "Sun-quan.jpg". An empty name still works, because ".jpg" is added before capitalize
        // runs.
        String str = toSingleSpace(name) + ".jpg";
        return capitalize(str).replace(" ", "-");
    }

    public static String capitalize(String s) {
        // Only the first character changes. An empty string makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String toSingleSpace(String name){
        // replaceAll matches pairs that do not overlap, so one pass halves a run instead of
        // collapsing it: four spaces become two, then one on the next pass. Only space characters
        // are merged, not tabs.
        while (name.contains("  ")){
            name = name.replaceAll("  "," ");
        }
        return name;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle is drawn fully opaque. Its colour never shows in the result; only
        // its alpha matters, because it marks where the source will be kept.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the canvas already has alpha. The picture
        // therefore appears inside the rounded shape, and the corners stay as the transparent fill
        // drawn earlier.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass) {
        // Gets the system service through MainActivity.instance(), so that call must return a live
        // context whenever this runs. The check compares the full class name against every running
        // service the system reports.
        ActivityManager manager = (ActivityManager) MainActivity.instance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getTimeFromMilliSec(int millis) {
        // The milliseconds are treated as a point in time and formatted in the default time zone,
        // printing only minutes and seconds. For example, 125000 ms gives "02:05", and whole hours
        // are dropped, so 3725000 ms gives "02:05" too.
        Date date = new Date(millis);
        SimpleDateFormat toMinutsFormat = new SimpleDateFormat("mm:ss");
        return toMinutsFormat.format(date);
    }


    /**
     * Call this function to convert dp to pixal size.
     * @param context
     * @param dp
     * @return int pixel size.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void sendEmail(Context context, String title, String email, String subject, String message ){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(emailIntent, title));
    }

    public static void sendEmailWithAttachment(Context context, String title, String email, String subject, String message, List<String> pathFile ){
        Intent mIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mIntent.setType("text/plain");
        mIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mIntent.putExtra(Intent.EXTRA_TEXT, message);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String fp: pathFile) {
            File fileIn = new File(fp);
            // The authority must match a FileProvider declared in the app's manifest, and each
            // file must sit under one of its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri u = FileProvider.getUriForFile(context, "rotk.max.proj.rotk.provider", fileIn);
            uris.add(u);
        }

        // All files go into one EXTRA_STREAM list, which ACTION_SEND_MULTIPLE expects. An empty
        // pathFile sends an empty list.
        mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        context.startActivity(Intent.createChooser(mIntent, title));
    }

    /**
     * Builds 13 items in a fixed order, where each index number from 0 to 12 equals the item's
     * list position. So an item's CHECKBOX value and its position both match the Config.OPTION_
     * constants.
     */
    public static List<HashMap<String, Object>> getOptionMenus(Context context) {
        List<HashMap<String, Object>> header = new ArrayList<HashMap<String, Object>>();

        header.add(addItem(context.getResources().getString(R.string.txt_map), R.drawable.icon_map, 0));
        header.add(addItem(context.getResources().getString(R.string.txt_province), R.drawable.icon_province, 1));
        header.add(addItem(context.getResources().getString(R.string.txt_city), R.drawable.icon_city, 2));
        header.add(addItem(context.getResources().getString(R.string.txt_district), R.drawable.icon_district, 3));
        header.add(addItem(context.getResources().getString(R.string.txt_sub_district), R.drawable.icon_sub_district, 4));
        header.add(addItem(context.getResources().getString(R.string.txt_town), R.drawable.icon_town, 5));
        header.add(addItem(context.getResources().getString(R.string.txt_gate), R.drawable.icon_gate, 6));
        header.add(addItem(context.getResources().getString(R.string.txt_battle_ground), R.drawable.icon_battle, 7));
        header.add(addItem(context.getResources().getString(R.string.txt_other), R.drawable.icon_other, 8));
        header.add(addItem(context.getResources().getString(R.string.txt_tour), R.drawable.icon_tour, 9));
        header.add(addItem(context.getResources().getString(R.string.txt_border_line), R.drawable.icon_border_line, 10));
        header.add(addItem(context.getResources().getString(R.string.txt_all), R.drawable.ic_done_all, 11));
        header.add(addItem(context.getResources().getString(R.string.txt_edit), R.drawable.icon_edit, 12));
        return header;
    }

    /**
     * Holds only the edit item but keeps its index of 12, so its CHECKBOX value differs from its
     * list position of 0.
     */
    public static List<HashMap<String, Object>> getCharacterOptionMenus(Context context) {
        List<HashMap<String, Object>> header = new ArrayList<HashMap<String, Object>>();
        header.add(addItem(context.getResources().getString(R.string.txt_edit), R.drawable.icon_edit, 12));
        return header;
    }

    /**
     * Lists the location types plus the border line, with indexes 1 to 10. Each item's CHECKBOX
     * value is therefore one more than its list position.
     */
    public static List<HashMap<String, Object>> getPlaceTypeMenus(Context context) {
        List<HashMap<String, Object>> header = new ArrayList<HashMap<String, Object>>();

        header.add(addItem(context.getResources().getString(R.string.txt_province), R.drawable.icon_province, 1));
        header.add(addItem(context.getResources().getString(R.string.txt_city), R.drawable.icon_city, 2));
        header.add(addItem(context.getResources().getString(R.string.txt_district), R.drawable.icon_district, 3));
        header.add(addItem(context.getResources().getString(R.string.txt_sub_district), R.drawable.icon_sub_district, 4));
        header.add(addItem(context.getResources().getString(R.string.txt_town), R.drawable.icon_town, 5));
        header.add(addItem(context.getResources().getString(R.string.txt_gate), R.drawable.icon_gate, 6));
        header.add(addItem(context.getResources().getString(R.string.txt_battle_ground), R.drawable.icon_battle, 7));
        header.add(addItem(context.getResources().getString(R.string.txt_other), R.drawable.icon_other, 8));
        header.add(addItem(context.getResources().getString(R.string.txt_tour), R.drawable.icon_tour, 9));
        header.add(addItem(context.getResources().getString(R.string.txt_border_line), R.drawable.icon_border_line, 10));
        return header;
    }

    private static HashMap<String, Object> addItem(String title, int resourceId, int mapType) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(Config.TITLE, title);
        item.put(Config.ICON, resourceId);
        item.put(Config.CHECKBOX, mapType);

        return item;
    }

    public static void slideDown(Context context, View view){
        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);

        if(slideDown != null){

            // reset() rewinds the loaded animation, and clearAnimation() stops any animation
            // already running on the view before the new one starts. A null view is skipped
            // without error.
            slideDown.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(slideDown);
            }
        }
    }

    public static void slideUp(Context context, View view){
        Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        if(slideUp != null){
            slideUp.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(slideUp);
            }
        }
    }

    public static String getCurrentDateTime(){
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        return sdfDate.format(now);
    }

    public static int getRandomNumber(int min, int max) {
        Random r = new Random();
        // Both bounds are inclusive. With min 1 and max 6, nextInt(6) gives 0 to 5, which is
        // shifted to 1 to 6. If max is less than min, the bound is zero or negative and nextInt
        // throws IllegalArgumentException.
        return r.nextInt((max - min) + 1) + min;
    }

    public static int getLocationIconFromType(int type) {
        int resourceId;
        switch (type) {
            // Index 10, the border-line item, shares the province icon. Indexes 0, 11 and 12, and
            // any other value, fall through to default and return 0.
            case Config.OPTION_1:
            case Config.OPTION_10:
                resourceId = R.drawable.icon_province;
                break;
            case Config.OPTION_2:
                resourceId = R.drawable.icon_city;
                break;
            case Config.OPTION_3:
                resourceId = R.drawable.icon_district;
                break;
            case Config.OPTION_4:
                resourceId = R.drawable.icon_sub_district;
                break;
            case Config.OPTION_5:
                resourceId = R.drawable.icon_town;
                break;
            case Config.OPTION_6:
                resourceId = R.drawable.icon_gate;
                break;
            case Config.OPTION_7:
                resourceId = R.drawable.icon_battle;
                break;
            case Config.OPTION_8:
                resourceId = R.drawable.icon_other;
                break;
            case Config.OPTION_9:
                resourceId = R.drawable.icon_tour;
                break;
            default:
                resourceId = 0;
        }
        return resourceId;
    }

    public static String nullToStr(String str) {
        // Unlike NullToString, only null becomes empty here; the text "null" is kept as it is.
        return str == null ? "" : str;
    }
}
