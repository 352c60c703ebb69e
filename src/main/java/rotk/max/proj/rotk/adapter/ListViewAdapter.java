package rotk.max.proj.rotk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.fragment.CharacterFragment;
import rotk.max.proj.rotk.fragment.LocationFragment;
import rotk.max.proj.rotk.fragment.SettingFragment;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.UserData;

/**
 * Rows of the option menus (icon, title and a checkbox for the option value in Config.CHECKBOX)
 * and of the audio list ("MEDIA_LIST": the item's "name" only).
 */
public class ListViewAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, Object>> data;
    private String optionType;
    /**
     * True while LocationFragment.setAllSelected sets the boxes; they then do not redraw.
     */
    public boolean selectedAll = false;
    // The checkbox last bound to each position.
    private HashMap<Integer, CheckBox> checkBoxes = new HashMap<>();

    public ListViewAdapter(Context context, List<HashMap<String, Object>> data, String optionType) {
        this.context = context;
        this.data = data;
        this.optionType = optionType;
    }

    @Override
    public int getCount() { return data.size(); }

    @Override
    public Object getItem(int position) { return data.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.list_menu_item, parent, false);
        ImageView icon = (ImageView) row.findViewById(R.id.menu_icon);
        TextView title = (TextView) row.findViewById(R.id.menu_title);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.menu_checkbox);
        HashMap<String, Object> item = data.get(position);

        if (optionType.equals("MEDIA_LIST")) {
            icon.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            title.setText(String.valueOf(item.get("name")));
            return row;
        }
        final int value = (Integer) item.get(Config.CHECKBOX);
        icon.setImageResource((Integer) item.get(Config.ICON));
        title.setText((String) item.get(Config.TITLE));

        // A reused row leaves its old position; its box is set before the listener is back.
        checkBoxes.values().remove(checkBox);
        checkBoxes.put(position, checkBox);
        checkBox.setOnCheckedChangeListener(null);
        if (optionType.equals("OPTION_MENUS_LOCATION"))
            checkBox.setChecked(LocationFragment.instance().mapTypeselected[value]);
        else if (optionType.equals("OPTION_MENUS_CHARACTER"))
            checkBox.setChecked(CharacterFragment.instance().isEdit);
        else
            checkBox.setChecked(SettingFragment.instance().getDefaultMapSetting()[value]);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (optionType.equals("OPTION_MENUS_LOCATION")) {
                    setLocationOption(value, isChecked);
                } else if (optionType.equals("OPTION_MENUS_CHARACTER")) {
                    CharacterFragment.instance().isEdit = isChecked;
                } else {
                    boolean[] setting = SettingFragment.instance().getDefaultMapSetting();
                    setting[value] = isChecked;
                    UserData.Companion.saveAllDefaultLocation(context, setting);
                }
            }
        });
        return row;
    }

    // Value 0 is map (true) or list mode, 1..9 place types, 10 borders, 11 all, 12 edit mode.
    private void setLocationOption(int value, boolean isChecked) {
        LocationFragment location = LocationFragment.instance();
        location.mapTypeselected[value] = isChecked;
        if (value == 12)
            location.isEdit = isChecked;
        if (selectedAll || value == 12)
            return;
        if (value == 10) {
            if (location.googleMap != null)
                location.showRegions();
        } else {
            if (value == 11)
                location.setAllSelected(isChecked);
            // As in LocationFragment.onResume.
            if (location.mapTypeselected[0]) {
                if (location.googleMap != null) {
                    location.showCustomPlace();
                    if (value == 0)
                        location.showRegions();
                }
                location.map.setVisibility(View.VISIBLE);
                location.locationList.setVisibility(View.GONE);
            } else {
                location.showCustomPlaceList();
                location.map.setVisibility(View.GONE);
                location.locationList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The checkbox of the row at this position; a row not built yet is built for it.
     */
    public CheckBox getCheckBoxAtView(int position) {
        if (!checkBoxes.containsKey(position))
            getView(position, null, null);
        return checkBoxes.get(position);
    }

    /**
     * Makes the list, which stands in a ScrollView, tall enough for all rows of this adapter.
     */
    public void setListViewInScroller(ListView listView) {
        ListViewUtility.setHeight(listView, this);
    }
}
