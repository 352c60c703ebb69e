/*
 * Shows places and region borders from the local database, either as markers on a Google map or as
 * a filterable list, chosen by the first flag of mapTypeselected. onCreateView loads the flags,
 * opens the database and wires the search box and menus, then asks the MapView for its map.
 * onMapReady and onResume draw markers and borders in map mode, or onResume builds the list
 * instead. markerList and markerLabelList share text keys built from each row's names, which
 * setMap, clearMap and the search methods all rebuild the same way. markerData holds the rows last
 * drawn, and info-window and editor lookups search it by the id stored in each marker's tag.
 */
package rotk.max.proj.rotk.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exlyo.gmfmt.FloatingMarkerTitlesOverlay;
import com.exlyo.gmfmt.MarkerInfo;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.valmeza.ExpandableTextView;

import rotk.max.proj.rotk.MainActivity;
import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.adapter.BottomSheet;
import rotk.max.proj.rotk.adapter.ListViewAdapter;
import rotk.max.proj.rotk.adapter.RecycleViewAdapter;
import rotk.max.proj.rotk.adapter.RecyclerItemClickListener;
import rotk.max.proj.rotk.database.DatabaseAccess;
import rotk.max.proj.rotk.fragment.location_subview.LocationEdit;
import rotk.max.proj.rotk.map.MarkerIcon;
import rotk.max.proj.rotk.menus.CustomPopupMenus;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.CustomDialog;
import rotk.max.proj.rotk.util.UserData;
import rotk.max.proj.rotk.util.Utility;

public class LocationFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener {

    public static LocationFragment context;
    /**
     * Creates the shared fragment on first call and returns that same object afterwards; the
     * public constructor does not set context, so fragments built with it directly are not the
     * shared one.
     */
    public static LocationFragment instance() {
        if (context == null)
            context = new LocationFragment();
        return context;
    }

    private String TAG = "LocationFragment";
    private View view;
    public Bundle bundle;
    public GoogleMap googleMap;
    public MapView map;
    public RecyclerView locationList;
    /**
     * Index 0 chooses map mode over list mode, indices 1 to Config.LOCATION_TYPE_MAX_ID select
     * which type ids are queried, and index 10 also turns region borders on or off in showRegions.
     */
    public boolean[] mapTypeselected;
    public ProgressBar bgLoading;
    private EditText edtSearch;
    private ImageButton delText;
    private RecycleViewAdapter adapter;
    private RecyclerItemClickListener itemClickListener;

    /**
     * Borders currently on the map, kept so showRegions can remove them before redrawing or when
     * borders are switched off.
     */
    private List<Polyline> regionsLine = new ArrayList<Polyline>();
    /**
     * Markers keyed by the label text built in setMap; trailing spaces on a key tell apart rows
     * whose names are identical.
     */
    private HashMap<String, Marker> markerList = new HashMap<>();
    /**
     * Floating labels under the same keys as markerList, so a search hides or shows a marker and
     * its label together.
     */
    private HashMap<String, MarkerInfo> markerLabelList = new HashMap<>();
    /**
     * Keys hidden by searching, read by resetSearchMapResult to show them again.
     */
    private ArrayList<String> markerListHide = new ArrayList<>();
    private ArrayList<Integer> markerLabelListHide = new ArrayList<>();
    /**
     * Rows from the last map query; clearMap walks them in order to rebuild keys, and
     * getMarkerData and getInfoData search them by id.
     */
    private ArrayList<HashMap<String, String>> markerData;

    private LocationEdit editLocationDialog;
    private CustomPopupMenus optionsMenu;
    private AlertDialog loading;

    /**
     * In edit mode a long press adds a marker and opens the place editor, an info-window tap opens
     * the bottom sheet, and a list tap opens the editor instead of expanding the description.
     */
    public boolean isEdit = false;
    private boolean isShowCurrentLoc = false;
    /**
     * Adapter position last tapped in the list; it is scrolled back to after the list is rebuilt
     * and handed to setLoadMore.
     */
    private int lastPosition = 0;

    public LocationFragment() { }

    private ArrayList<HashMap<String, String>> regions;
    public DatabaseAccess databaseAccess;

    private FloatingMarkerTitlesOverlay markerLabel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bundle = savedInstanceState;
        view = inflater.inflate(R.layout.fragment_location, container, false);

        locationList = (RecyclerView) view.findViewById(R.id.list_location);
        locationList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(MainActivity.instance());
        locationList.setLayoutManager(llm);

        bgLoading = (ProgressBar) view.findViewById(R.id.bg_loading);

        // These run before the map is requested, so mapTypeselected, databaseAccess and edtSearch
        // already exist when onMapReady reads or uses them.
        initPlaceType();
        initData();
        initView();
        initOptionsMenu();

        map = (MapView) view.findViewById(R.id.map);
        // MapView needs the lifecycle calls forwarded before getMapAsync; onMapReady receives the
        // map, and onDestroy forwards the pause and destroy calls.
        map.onCreate(savedInstanceState);
        map.onResume();
        map.getMapAsync(this);

        return view;
    }

    public void initPlaceType() {
        mapTypeselected = UserData.Companion.loadAllDefaultLocation(MainActivity.instance());
        // An empty saved array means nothing was stored yet, so the Config defaults are used;
        // clone keeps later toggles from changing Config's own array.
        if (mapTypeselected.length == 0)
            mapTypeselected = Config.MAP_TYPE_SELECTED.clone();
    }

    public void initData() {
        databaseAccess = DatabaseAccess.getInstance(MainActivity.instance());
        // The database stays open for the fragment's lifetime and is closed in onDestroy.
        databaseAccess.open();

        regions = databaseAccess.getRegionsName();

        isShowCurrentLoc = UserData.Companion.loadDefaultCurrentLocationBTN(MainActivity.instance());
    }

    public void initView() {
        editLocationDialog = new LocationEdit();
        loading = CustomDialog.initialLoadingPopup(MainActivity.instance());

        ImageButton menu = (ImageButton) view.findViewById(R.id.main_menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance().showMenu();
            }
        });

        edtSearch = (EditText) view.findViewById(R.id.edt_search_txt);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Map mode hides non-matching markers, while list mode passes the text to the
                    // adapter's filter; both lowercase the text so matching ignores case.
                    if (mapTypeselected[0]) {
                        if (s.toString().length() == 0) {
                            delText.setVisibility(View.GONE);
                            resetSearchMapResult();
                        } else {
                            delText.setVisibility(View.VISIBLE);
                            showSearchMapResult(s.toString().toLowerCase());
                        }
                    } else {
                        if (s.toString().length() == 0) {
                            delText.setVisibility(View.GONE);
                        } else {
                            delText.setVisibility(View.VISIBLE);
                        }
                        adapter.filter(s.toString().toLowerCase());
                    }
                } catch (Exception ex) {
                    // Any exception from hiding markers or filtering is logged and the search
                    // stops there.
                    Log.e(TAG, "Search filter failed", ex);
                }
            }
        });

        delText = (ImageButton) view.findViewById(R.id.btn_delete);
        delText.setVisibility(View.GONE);
        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text runs afterTextChanged, which hides this button and, in map mode,
                // shows the hidden markers again.
                edtSearch.setText("");
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        bgLoading.setVisibility(View.GONE);

        this.googleMap = googleMap;
        this.googleMap.setOnMapLongClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(this);
        this.googleMap.setOnInfoWindowCloseListener(this);
        this.googleMap.setMapType(UserData.Companion.loadDefaultMapType(MainActivity.instance()));

        // Without either location permission the method returns here, skipping the zoom controls,
        // the location button and the first drawing of places and borders.
        if (ActivityCompat.checkSelfPermission(MainActivity.instance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.instance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        this.googleMap.getUiSettings().setCompassEnabled(false);

        if (isShowCurrentLoc) {
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Move the my-location button to the top of the map
            View rl = ( View ) map.findViewById( Integer.parseInt("1") ).getParent();
            final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl.findViewById(Integer.parseInt("2")).getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            // Margins are in pixels: 200 from the top and 30 from the right.
            rlp.setMargins(0, 200, 30, 0);
        }
        // Markers and borders are drawn only in map mode; list mode is built in onResume.
        if (mapTypeselected[0]) {
            showCustomPlace();
            showRegions();
        }

    }

    /**
     * Matches by substring on the lowercased key, with the keyword already lowercased by the
     * caller; for example "lu" keeps "Luoyang" and hides "Xuchang". Matching markers that are
     * already visible are left untouched.
     */
    public void showSearchMapResult(String keyword) {
        Iterator<String> iterator = markerList.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.toLowerCase().contains(keyword)) {
                markerListHide.add(key);
                markerList.get(key).setVisible(false);
                markerLabelList.get(key).setVisible(false);
            } else {
                if(!markerList.get(key).isVisible()) {
                    markerListHide.remove(key);
                    markerList.get(key).setVisible(true);
                    markerLabelList.get(key).setVisible(true);
                }
            }
        }
    }
    /**
     * Shows again each marker and label whose key the search recorded as hidden.
     */
    public void resetSearchMapResult() {
        Iterator<String> iterator = markerListHide.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            markerList.get(key).setVisible(true);
            markerLabelList.get(key).setVisible(true);
        }
    }

    /**
     * Builds type ids from flags 1 to LOCATION_TYPE_MAX_ID, clears the old markers, then queries
     * and draws; with flags 2 and 5 set, whereArgs is {"2","5"}. With no type selected the map is
     * left empty.
     */
    public void showCustomPlace() {
        // Clearing the text first, in map mode, shows hidden markers through the text watcher
        // before clearMap removes them.
        edtSearch.setText("");
        List<String> mapSelectedList = new ArrayList<String>();
        String[] whereArgs;
        for (int i = 1; i <= Config.LOCATION_TYPE_MAX_ID; i++) {
            if (mapTypeselected[i]) {
                mapSelectedList.add(String.valueOf(i));
            }
        }
        whereArgs = mapSelectedList.toArray(new String[mapSelectedList.size()]);
        clearMap();
        if (whereArgs != null && whereArgs.length > 0) {
            markerData = databaseAccess.getLocationData(whereArgs, mapTypeselected[0]);
            setMap(markerData);
        }

    }

    public void setMap(ArrayList<HashMap<String, String>> data) {
        markerLabel = (FloatingMarkerTitlesOverlay)view.findViewById(R.id.map_floating_markers_overlay);
        markerLabel.setSource(googleMap);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < data.size(); i++) {
            // The key is "name_thai (name_eng)", or just name_thai when name_eng is null or empty.
            // A later row with the same key gets a trailing space, so each place keeps its own entry
            // in both maps; clearMap adds the same spaces.
            String labelTxt = "";
            if (data.get(i).get("name_eng") != null && !data.get(i).get("name_eng").equals("")) {
                labelTxt = data.get(i).get("name_thai") + " " + "(" + data.get(i).get("name_eng") + ")";
            } else {
                labelTxt = data.get(i).get("name_thai");
            }
            while (markerList.containsKey(labelTxt)) labelTxt += " ";

            // A lat or lng that is not a number makes parseDouble throw out of setMap.
            double lat = Double.parseDouble(data.get(i).get("lat"));
            double lng = Double.parseDouble(data.get(i).get("lng"));
            LatLng latLng = new LatLng(lat, lng);
            builder.include(latLng);

            BitmapDescriptor markerIcon = MarkerIcon.get(data.get(i).get("type_id"));

            // The info window shows name_thai as title and name_eng as snippet.
            MarkerOptions marker = new MarkerOptions().position(latLng).title(data.get(i).get("name_thai")).snippet(data.get(i).get("name_eng")).icon(markerIcon);
            Marker markerRef = googleMap.addMarker(marker);
            // The row id stored as tag is how onInfoWindowClick and showAddPlace find the row
            // again.
            markerRef.setTag(data.get(i).get("id"));
            markerList.put(labelTxt, markerRef);

            String name = "";
            if (data.get(i).get("name_thai") != null) {
                // Only the text before the first comma is used for the label, so "A, B" shows "A".
                String res[] = data.get(i).get("name_thai").split(",");
                name = res[0];
            }
            int color = UserData.Companion.loadDefaultLabelColor(MainActivity.instance())[1];
            MarkerInfo markerInfo = new MarkerInfo(markerRef.getPosition(), name, color);

            // The label is registered under the row index i, the same index clearMap uses to
            // remove it.
            markerLabel.addMarker(i, markerInfo);
            markerLabelList.put(labelTxt, markerInfo);
        }
        // build throws when no point was included, which the size check avoids; the catch logs
        // failures from build or moveCamera, with 50 px padding around the fitted bounds.
        if (data.size() > 0) {
            try {
                LatLngBounds bounds = builder.build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                googleMap.moveCamera(cameraUpdate);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Uses the second entry of the saved border colors; with flag 10 set every region becomes a 4
     * px polyline through its stored points, otherwise all borders are removed.
     */
    public void showRegions() {
        int color = UserData.Companion.loadDefaultBorderColor(MainActivity.instance())[1];
        if (mapTypeselected[10]) {
            // Borders already drawn are removed first, so a redraw does not draw them twice.
            for (int i = 0; i < regionsLine.size(); i++) {
                regionsLine.get(i).remove();
            }
            regionsLine = new ArrayList<Polyline>();
            for (int i = 0; i < regions.size(); i++) {
                String regionID = regions.get(i).get("id");
                ArrayList<HashMap<String, String>> positions;
                positions = databaseAccess.getRegionsPos(regionID);
                LatLng[] polyline = new LatLng[positions.size()];
                for (int j = 0; j < positions.size(); j++) {
                    double lat = Double.parseDouble(positions.get(j).get("lat"));
                    double lng = Double.parseDouble(positions.get(j).get("lng"));

                    polyline[j] = new LatLng(lat, lng);
                }

                PolylineOptions polylineOptions = new PolylineOptions().add(polyline).width(4).color(color);
                Polyline polylineRef = googleMap.addPolyline(polylineOptions);
                // The region id is stored as the polyline's tag.
                polylineRef.setTag(regionID);
                regionsLine.add(polylineRef);
            }
        } else {
            for (int i = 0; i < regionsLine.size(); i++) {
                regionsLine.get(i).remove();
            }
            regionsLine = new ArrayList<Polyline>();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Only in edit mode: the new marker has no tag, so showAddPlace opens the editor with null
        // info.
        if (isEdit) {
            MarkerOptions marker = new MarkerOptions().position(latLng);
            Marker markerRef = googleMap.addMarker(marker);
            markerRef.hideInfoWindow();
            showAddPlace(markerRef);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (isEdit) {
            BottomSheet.create(MainActivity.instance(), marker);
        } else {
            // Outside edit mode the details panel is shown and filled from the tapped marker's
            // row; tapping R.id.view hides it again.
            View layout = view.findViewById(R.id.layout_marker_info);
            layout.setVisibility(View.VISIBLE);

            final View finalLayout = layout;
            view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalLayout.setVisibility(View.GONE);
                }
            });

            String[] info = getMarkerData(marker.getTag().toString());

            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            TextView txtType = (TextView) view.findViewById(R.id.txt_type);
            TextView txtLat = (TextView) view.findViewById(R.id.txt_lat);
            TextView txtLng = (TextView) view.findViewById(R.id.txt_lng);
            TextView txtDescription = (TextView) view.findViewById(R.id.txt_desc);

            txtName.setText(info[0]);
            txtType.setText(info[1]);
            txtLat.setText(info[2]);
            txtLng.setText(info[3]);
            txtDescription.setText(info[4]);
        }
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        // Closing an info window always hides the details panel.
        view.findViewById(R.id.layout_marker_info).setVisibility(View.GONE);
    }

    /**
     * Returns {name, type, lat, lng, desc} for the row whose id matches; the name is formatted
     * like a setMap key without trailing spaces. When no row matches, all five entries stay null.
     */
    private String[] getMarkerData(String placeID) {
        String[] data = new String[5];
        for (int i = 0; i < markerData.size(); i++) {
            if (markerData.get(i).get("id").equals(placeID)) {
                String name = "";
                if (markerData.get(i).get("name_eng") != null && !markerData.get(i).get("name_eng").equals("")) {
                    name = markerData.get(i).get("name_thai") + " " + "(" + markerData.get(i).get("name_eng") + ")";
                } else {
                    name = markerData.get(i).get("name_thai");
                }
                data[0] = name;
                data[1] = markerData.get(i).get("type");
                data[2] = markerData.get(i).get("lat");
                data[3] = markerData.get(i).get("lng");
                data[4] = markerData.get(i).get("desc");
                break;
            }
        }
        return data;
    }

    /**
     * info is null for an untagged marker, and an empty map when the tag matches no row in
     * markerData.
     */
    public void showAddPlace(Marker s) {
        HashMap<String, String> info = null;
        if (s.getTag() != null) {
            info = getInfoData(s.getTag().toString());
        }
        editLocationDialog.editLocation(MainActivity.instance(), s, info, true);
    }
    /**
     * Returns the stored row map itself, so changes to it also change markerData.
     */
    private HashMap<String, String> getInfoData(String placeID) {
        HashMap<String, String> info = new HashMap<>();
        for (int i = 0; i < markerData.size(); i++) {
            if (markerData.get(i).get("id").equals(placeID)) {
                info = markerData.get(i);
                break;
            }
        }
        return info;
    }
    /**
     * Rebuilds each key as setMap did, using removedKeys to append the same trailing spaces in the
     * same row order; two rows named "Ye" map to "Ye" and "Ye ". This relies on markerData still
     * holding the rows last passed to setMap.
     */
    private void clearMap() {
        if (markerList.size() > 0) {
            HashSet<String> removedKeys = new HashSet<>();
            for (int i = 0; i < markerData.size(); i++) {
                String labelTxt = "";
                if (markerData.get(i).get("name_eng") != null && !markerData.get(i).get("name_eng").equals("")) {
                    labelTxt = markerData.get(i).get("name_thai") + " " + "(" + markerData.get(i).get("name_eng") + ")";
                } else {
                    labelTxt = markerData.get(i).get("name_thai");
                }

                while (!removedKeys.add(labelTxt)) labelTxt += " ";
                Marker markerRef = markerList.get(labelTxt);
                markerRef.remove();
                // Labels are removed by row index, matching addMarker(i, ...) in setMap.
                markerLabel.removeMarker(i);
            }

            // The maps and hidden list are replaced only after every marker has been removed.
            markerList = new HashMap<>();
            markerLabelList = new HashMap<>();
            markerListHide = new ArrayList<>();
        }
    }

    /**
     * List-mode counterpart of showCustomPlace: type "10" is also queried when flag 1 is set, so
     * flags 1 and 3 give {"1","3","10"}.
     */
    public void showCustomPlaceList() {
        edtSearch.setText("");
        clearMap();
        List<String> mapSelectedList = new ArrayList<String>();
        String[] whereArgs;
        for (int i = 1; i <= Config.LOCATION_TYPE_MAX_ID; i++) {
            if (LocationFragment.instance().mapTypeselected[i]) {
                    mapSelectedList.add(String.valueOf(i));
            }
        }
        if (mapTypeselected[1])
            mapSelectedList.add("10");
        whereArgs = mapSelectedList.toArray(new String[mapSelectedList.size()]);
        if (whereArgs != null && whereArgs.length > 0) {
            ArrayList<HashMap<String, String>> data = databaseAccess.getLocationData(whereArgs, mapTypeselected[0]);
            adapter = new RecycleViewAdapter(MainActivity.instance(), data, "LOCATION");
            setAdapter();

            // One listener at a time, or each redraw would add a listener and a tap would toggle twice.
            locationList.removeOnItemTouchListener(itemClickListener);
            locationList.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(MainActivity.instance(), locationList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    lastPosition = position;
                    if (isEdit) {
                        editLocationDialog.editLocation(MainActivity.instance(), null, adapter.getData(position), false);
                    } else {
                        RecyclerView.ViewHolder holder = locationList.findViewHolderForAdapterPosition(position);
                        View viewObj = holder.itemView;
                        ExpandableTextView textView = (ExpandableTextView) viewObj.findViewById(R.id.txt_desc);
                        // A tap toggles the description: the first expands it and turns expanding
                        // off, the next collapses it and turns expanding back on.
                        if(textView.getExpandEnabled()) {
                            textView.setExpand(true);
                            textView.setExpandEnabled(false);
                        } else {
                            textView.setExpandEnabled(true);
                            textView.setExpand(false);
                        }
                    }
                }
                @Override public void onLongItemClick(View view, int position) { Log.e("POS", position+""); }
            }));

            // Returns to the row last tapped, since rebuilding the adapter resets the scroll.
            locationList.getLayoutManager().scrollToPosition(lastPosition);
        } else {
            // With no type selected the list is emptied.
            locationList.setAdapter(null);
        }
    }
    private void setAdapter() {
        // Scroll listeners from earlier adapters are cleared before the new adapter is set.
        locationList.clearOnScrollListeners();
        locationList.setAdapter(adapter);
        adapter.setLoadMore(locationList, loading, lastPosition);
    }

    public void initOptionsMenu() {
        ImageButton optionsMenuBtn = (ImageButton) view.findViewById(R.id.option_menu);
        // The listener reads optionsMenu when clicked, so assigning it below is early enough.
        optionsMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsMenu.show();
            }
        });

        optionsMenu = new CustomPopupMenus();
        optionsMenu.setItem(Utility.getOptionMenus(MainActivity.instance()));
        optionsMenu.createListMenu(MainActivity.instance(), optionsMenuBtn, "OPTION_MENUS_LOCATION");
    }
    public void hideOptionMenus() { optionsMenu.dismis(); }

    /**
     * Sets flags 1 through length minus 3 and ticks the matching menu checkboxes; for an array of
     * 12 flags that is indices 1 to 9. Only the borders are redrawn afterwards.
     */
    public void setAllSelected(boolean isSelected) {
        ListViewAdapter menuAdapter = optionsMenu.adapter;
        menuAdapter.selectedAll = true;
        for (int i = 1; i < mapTypeselected.length - 2; i++) {
            mapTypeselected[i] = isSelected;
            optionsMenu.adapter.getCheckBoxAtView(i).setChecked(isSelected);
        }
        optionsMenu.adapter.selectedAll = false;
        showRegions();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flags are saved only when loadDefaultLocationMainType returns false.
        if (!UserData.Companion.loadDefaultLocationMainType(MainActivity.instance()))
            UserData.Companion.saveAllDefaultLocation(MainActivity.instance(), instance().mapTypeselected);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Flags are reloaded on every resume, so selections saved elsewhere take effect here.
        initPlaceType();
        if (mapTypeselected[0]) {
            // If the map is not ready yet, onMapReady does the first drawing instead.
            if (googleMap != null) {
                showCustomPlace();
                showRegions();
            }
            map.setVisibility(View.VISIBLE);
            locationList.setVisibility(View.GONE);
        } else {
            showCustomPlaceList();
            map.setVisibility(View.GONE);
            locationList.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView gets its pause and destroy calls here, and the database opened in initData
        // is closed.
        map.onPause();
        map.onDestroy();
        databaseAccess.close();
    }
}
