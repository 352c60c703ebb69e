/*
 * Applies stroke width, stroke color and fill color to a map polygon, choosing the colors from the
 * string in the polygon's tag.
 */
package rotk.max.proj.rotk.map;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;

import java.util.Arrays;
import java.util.List;

public class PolygonStyle {

    private static final int POLYGON_STROKE_WIDTH_PX = 2;
    private static final int PATTERN_DASH_LENGTH_PX = 20;
    private static final int PATTERN_GAP_LENGTH_PX = 20;

    /**
     * Colors are ARGB ints whose top byte is alpha, so 0xff is opaque while the default fill's
     * 0xa0 leaves it partly see-through.
     */
    private static final int COLOR_BLACK_ARGB = 0xff000000;
    private static final int COLOR_WHITE_ARGB = 0xffffffff;
    private static final int COLOR_ORANGE_ARGB = 0xfff57f17;
    private static final int COLOR_BLUE_ARGB = 0xa0f9a825;
    private static final int COLOR_PURPLE_ARGB = 0xff81c784;
    private static final int COLOR_GREEN_ARGB = 0xff388e3c;

    private static final PatternItem DOT = new Dot();
    private static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);

    private static final List<PatternItem> PATTERN_POLYGON_ALPHA = Arrays.asList(GAP, DASH);
    private static final List<PatternItem> PATTERN_POLYGON_BETA =
            Arrays.asList(DOT, GAP, DASH, GAP);

    /**
     * Styles the polygon, based on type.
     * @param polygon The polygon object that needs styling.
     */
    public static void set(Polygon polygon) {
        // With no tag, type stays empty and the polygon gets the default colors below.
        String type = "";
        // Get the data object stored with the polygon.
        if (polygon.getTag() != null)
            type = polygon.getTag().toString();

        int strokeColor = COLOR_ORANGE_ARGB;
        int fillColor = COLOR_BLUE_ARGB;

        // Matching is case-sensitive, so a tag of "Alpha" takes the defaults; the tag's toString
        // is what is compared, so any tag object works.
        switch (type) {
            case "alpha":
                // Define colors for the alpha type; any other type keeps the defaults.
                strokeColor = COLOR_GREEN_ARGB;
                fillColor = COLOR_PURPLE_ARGB;
                break;
        }

        // The 2 px width applies to every type; calling set again after a tag change overwrites
        // the earlier colors.
        polygon.setStrokeWidth(POLYGON_STROKE_WIDTH_PX);
        polygon.setStrokeColor(strokeColor);
        polygon.setFillColor(fillColor);
    }

}
