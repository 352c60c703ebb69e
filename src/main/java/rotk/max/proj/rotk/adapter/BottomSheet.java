/*
 * Builds and shows a bottom sheet of actions for a custom place's marker, whose tag holds the
 * place id. Edit closes the sheet and opens the location screen's add-place form for that marker.
 * Delete closes it, removes the place by id and redraws the custom places.
 */
package rotk.max.proj.rotk.adapter;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.fragment.LocationFragment;

/**
 * Edit mode sheet of a place on the map; the marker's tag is the place id.
 */
public class BottomSheet {

    public static BottomSheetDialog create(Context context, final Marker marker) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottom_sheet);
        dialog.findViewById(R.id.btn_sheet_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LocationFragment.instance().showAddPlace(marker);
            }
        });
        dialog.findViewById(R.id.btn_sheet_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The tag is turned into a string because the delete call takes the id as text.
                LocationFragment.instance().databaseAccess.deleteLocationById(marker.getTag().toString());
                // The places are drawn again so the deleted marker disappears from the map.
                LocationFragment.instance().showCustomPlace();
            }
        });
        dialog.show();
        return dialog;
    }
}
