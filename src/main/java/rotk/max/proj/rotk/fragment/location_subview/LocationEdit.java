/*
 * Shows a full-screen dialog for adding or editing a custom place, with a map for picking its
 * position and two radio groups that together act as one type choice. editLocation() stores the
 * marker, data map and origin in fields, fills the coordinate labels and fields, and starts the
 * dialog's MapView. The map callback and tap listener keep one marker and the latitude and
 * longitude labels in step. Submit validates the input, inserts or updates through
 * LocationFragment's database access, and refreshes either the fragment's map places or its list,
 * depending on where the dialog was opened; it then pauses and destroys the MapView. Cancel does
 * the same teardown without saving.
 */
package rotk.max.proj.rotk.fragment.location_subview;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import rotk.max.proj.rotk.MainActivity;
import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.fragment.LocationFragment;

public class LocationEdit
{
    private String TAG = "LocationEdit";

    /**
     * The dialog's own MapView; addMap starts it, and the buttons pause and destroy it when they
     * close the dialog.
     */
    private MapView map;
    /**
     * Coordinate labels; setData2DB reads their text as the saved latitude and longitude.
     */
    private TextView latTxt;
    private TextView lngTxt;
    /**
     * Starts as the marker passed to editLocation and is replaced by the marker placed on the
     * dialog's map, which a map tap removes before adding the next one.
     */
    private Marker marker;
    /**
     * Two halves of one type choice; the listeners below keep at most one button checked across
     * both.
     */
    private RadioGroup type1, type2;
    /**
     * Set on every editLocation call: false when existing data is being edited, true for a new
     * place.
     */
    private boolean isNewMarker = true;
    private boolean isFromMap = true;
    /**
     * Null for a new place; otherwise the stored row, whose id is sent with updates.
     */
    private HashMap<String, String> infoData;

    /**
     * Opens the dialog for a place. When isFromMap is true, marker must be non-null, since its
     * position fills the labels at once. The arguments are kept in fields, so one instance serves
     * one open dialog; calling this again replaces the state the earlier dialog's handlers read.
     */
    public void editLocation(Context context, final Marker marker, final HashMap<String, String> infoData, final boolean isFromMap)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) MainActivity.instance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.edit_location_layout, null);
        builder.setView(root);
        builder.create();
        final AlertDialog dialog = builder.show();

        dialog.getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.round_box));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        this.infoData = infoData;
        this.isFromMap = isFromMap;
        this.marker = marker;
        map = root.findViewById(R.id.map);
        latTxt = root.findViewById(R.id.txt_lat);
        lngTxt = root.findViewById(R.id.txt_lng);
        if(isFromMap)
        {
            latTxt.setText(String.valueOf(marker.getPosition().latitude));
            lngTxt.setText(String.valueOf(marker.getPosition().longitude));
        }

        // The map is started before the radio groups and fields are set up; its ready callback
        // runs later and may overwrite the labels set above.
        addMap();

        type1 = root.findViewById(R.id.rdg_type1);
        type1.setOnCheckedChangeListener(listener1);

        type2 = root.findViewById(R.id.rdg_type2);
        type2.setOnCheckedChangeListener(listener2);

        if(infoData != null)
        {
            ((EditText) root.findViewById(R.id.edt_name_th)).setText(infoData.get("name_thai"));
            ((EditText)root.findViewById(R.id.edt_name_eng)).setText(infoData.get("name_eng"));
            ((EditText)root.findViewById(R.id.txt_desc)).setText(infoData.get("desc"));

            // The stored type number maps back to its radio button. For example, type_id 7 checks
            // rd_7, and checking it also clears the other group through the listeners.
            int radId = getRadioTypeId(Integer.parseInt(infoData.get("type_id")));
            Log.e(TAG, infoData.get("type_id") + " xxx " + radId);

            ((RadioButton) root.findViewById(radId)).setChecked(true);
            isNewMarker = false;
        }
        else
        {
            isNewMarker = true;
        }

        // The original marker argument is passed, not the field, so the remove calls in the
        // handlers act on the marker the caller supplied rather than the one on the dialog's map.
        initButton(dialog, root, marker);
    }

    private void initButton(final AlertDialog dialog, final View view, final Marker marker)
    {
        Button btnSubmit = view.findViewById(R.id.btn_submit);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A false result, from failed validation or a failed database call, leaves the
                // dialog open.
                boolean success = setData2DB(view);
                if(success)
                {
                    if(isFromMap)
                    {
                        LocationFragment.instance().showCustomPlace();
                        // The caller's marker is removed after a new place is saved; for an edited
                        // place it is kept.
                        if(isNewMarker)
                            marker.remove();
                    }
                    else
                    {
                        LocationFragment.instance().showCustomPlaceList();
                    }

                    dialog.cancel();
                    // The MapView is paused and destroyed after the dialog closes, ending the
                    // lifecycle addMap started.
                    map.onPause();
                    map.onDestroy();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                map.onPause();
                map.onDestroy();
                // Only a new place from the map comes with a marker.
                if(isFromMap && isNewMarker)
                    marker.remove();
            }
        });
    }

    /**
     * Reads the form and saves it. Values go in a fixed order: Thai name, English name, type
     * number, latitude text, longitude text, description, and for an update the stored id last.
     */
    private boolean setData2DB(View view)
    {
        int typeId = getRadioSelectedId();
        EditText edtName_th = view.findViewById(R.id.edt_name_th);
        EditText edtName_en = view.findViewById(R.id.edt_name_eng);
        TextView edtLat = view.findViewById(R.id.txt_lat);
        TextView edtLng = view.findViewById(R.id.txt_lng);
        EditText edtDesc = view.findViewById(R.id.txt_desc);

        // a type must be selected and at least one of the names filled in
        boolean nameNotEmpty;
        if(typeId >= 1 && (!(edtName_th.getText().toString().equals("")) || !(edtName_en.getText().toString().equals(""))))
            nameNotEmpty = true;
        else
            nameNotEmpty = false;

        if(nameNotEmpty)
        {
            // A null data map selects insert; otherwise the row is updated.
            if(infoData == null)
            {
                String[] data = new String[]{edtName_th.getText().toString(), edtName_en.getText().toString(), String.valueOf(typeId), edtLat.getText().toString(), edtLng.getText().toString(), edtDesc.getText().toString()};
                return LocationFragment.instance().databaseAccess.insertLocation(data);
            }
            else
            {
                String[] data = new String[]{edtName_th.getText().toString(), edtName_en.getText().toString(), String.valueOf(typeId), edtLat.getText().toString(), edtLng.getText().toString(), edtDesc.getText().toString(), infoData.get("id")};
                // The flag passed to updateLocation is false when the latitude label still equals
                // the txt_suggestion string or the longitude label equals txt_suggestion2, and
                // true otherwise.
                if(data[3].equals(MainActivity.instance().getResources().getString(R.string.txt_suggestion)) || (data[4].equals(MainActivity.instance().getResources().getString(R.string.txt_suggestion2))))
                {
                    return LocationFragment.instance().databaseAccess.updateLocation(data, false);
                }
                else
                {
                    return LocationFragment.instance().databaseAccess.updateLocation(data, true);
                }
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Checking a button in the first group clears the second; listener2 does the same in the other
     * direction.
     */
    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // clearCheck reports View.NO_ID, which is ignored. The other group's listener is detached
            // while that group is cleared, so clearing it cannot call back into this group.
            if(checkedId != View.NO_ID)
            {
                type2.setOnCheckedChangeListener(null);
                type2.clearCheck();
                type2.setOnCheckedChangeListener(listener2);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            if(checkedId != View.NO_ID)
            {
                type1.setOnCheckedChangeListener(null);
                type1.clearCheck();
                type1.setOnCheckedChangeListener(listener1);
            }
        }
    };

    /**
     * Converts the checked button to a type number from 1 to 10, checking the first group before
     * the second. Example: nothing in type1 and rd_7 in type2 gives NO_ID and then rd_7, so 7.
     * With nothing checked the result is 0, which setData2DB rejects.
     */
    private int getRadioSelectedId()
    {
        int typeId = 0;
        int typeId1 = type1.getCheckedRadioButtonId();
        int typeId2 = type2.getCheckedRadioButtonId();
        int id = typeId1 == View.NO_ID ? typeId2 : typeId1;
        switch (id)
        {
            case R.id.rd_1:  typeId = 1; break;
            case R.id.rd_2:  typeId = 2; break;
            case R.id.rd_3:  typeId = 3; break;
            case R.id.rd_4:  typeId = 4; break;
            case R.id.rd_5:  typeId = 5; break;
            case R.id.rd_6:  typeId = 6; break;
            case R.id.rd_7:  typeId = 7; break;
            case R.id.rd_8:  typeId = 8; break;
            case R.id.rd_9:  typeId = 9; break;
            case R.id.rd_10: typeId = 10; break;
            default: typeId = 0; break;
        }
        return typeId;
    }

    private void addMap()
    {
        // A MapView only draws after it receives lifecycle calls. The dialog has no lifecycle of
        // its own, so create and resume are forwarded here with the fragment's bundle, and pause
        // and destroy when a button closes it.
        map.onCreate(LocationFragment.instance().bundle);
        map.onResume();

        map.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(final GoogleMap googleMap)
            {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                // A marker from the caller is copied onto the dialog's map. Otherwise the stored
                // lat and lng are used when both are non-empty; with neither, the map starts
                // without a marker.
                if(marker != null)
                {
                    LatLng pos = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                    // This local name hides the field, so marker.getPosition() in the next lines
                    // reads the options' position; the field is set through LocationEdit.this.
                    MarkerOptions marker = new MarkerOptions().position(pos);

                    LocationEdit.this.marker = googleMap.addMarker(marker);
                    latTxt.setText(String.valueOf(marker.getPosition().latitude));
                    lngTxt.setText(String.valueOf(marker.getPosition().longitude));
                }
                else
                {
                    if(infoData != null && !(infoData.get("lat") == null || infoData.get("lat").equals("")) && !(infoData.get("lng") == null || infoData.get("lng").equals("")))
                    {
                        String lat = infoData.get("lat");
                        String lng = infoData.get("lng");

                        LatLng pos = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                        MarkerOptions marker = new MarkerOptions().position(pos);

                        LocationEdit.this.marker = googleMap.addMarker(marker);
                        latTxt.setText(String.valueOf(marker.getPosition().latitude));
                        lngTxt.setText(String.valueOf(marker.getPosition().longitude));
                    }
                }

                // The camera is framed to this fixed box with 50 pixels of padding after any
                // marker is added, so it does not centre on the marker.
                LatLngBounds bound = new LatLngBounds(new LatLng(25.890832, 100.579534), new LatLng(41.715551, 119.871526));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 50));

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
                {
                    @Override
                    public void onMapClick(LatLng latLng)
                    {
                        // Here marker is the field, since the local below is not yet declared. The
                        // previous marker on the dialog's map is removed, so each tap leaves
                        // exactly one.
                        if(marker != null)
                        {
                            marker.remove();
                        }

                        MarkerOptions marker = new MarkerOptions().position(latLng);

                        LocationEdit.this.marker = googleMap.addMarker(marker);
                        latTxt.setText(String.valueOf(marker.getPosition().latitude));
                        lngTxt.setText(String.valueOf(marker.getPosition().longitude));
                    }
                });
            }
        });
    }

    /**
     * Inverse of getRadioSelectedId: types 1 to 10 give rd_1 to rd_10, and anything else gives 0.
     */
    private int getRadioTypeId(int typeId)
    {
        int radId = 0;
        switch (typeId)
        {
            case 1:  radId = R.id.rd_1; break;
            case 2:  radId = R.id.rd_2; break;
            case 3:  radId = R.id.rd_3; break;
            case 4:  radId = R.id.rd_4; break;
            case 5:  radId = R.id.rd_5; break;
            case 6:  radId = R.id.rd_6; break;
            case 7:  radId = R.id.rd_7; break;
            case 8:  radId = R.id.rd_8; break;
            case 9:  radId = R.id.rd_9; break;
            case 10: radId = R.id.rd_10; break;
            default: radId = 0; break;
        }
        return radId;
    }
}
