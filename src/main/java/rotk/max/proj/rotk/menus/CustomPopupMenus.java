/*
 * Wraps a ListPopupWindow showing HashMap rows through ListViewAdapter, anchored to a given view.
 * Rows are passed with setItem, then createListMenu builds the popup, which show, dismis and
 * getViewByPosition all need to exist first.
 */
package rotk.max.proj.rotk.menus;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rotk.max.proj.rotk.adapter.ListViewAdapter;

public class CustomPopupMenus {

    private ListPopupWindow popupWindow;
    public ListViewAdapter adapter;
    private List<HashMap<String, Object>> data = new ArrayList<>();

    /**
     * Set list item(s) into the view.
     * @param data The data given in to the view.
     */
    public void setItem(List<HashMap<String, Object>> data) {
        this.data = data;
    }

    /**
     * The adapter is made from the rows current at this moment, so setItem must come first; width
     * is 500 px and the height fills the parent only for optionType "OPTION_MENUS_LOCATION".
     */
    public ListPopupWindow createListMenu(Context context, View anchor, String optionType) {
        popupWindow = new ListPopupWindow(context);
        adapter = new ListViewAdapter(context, data, optionType);

        popupWindow.setAnchorView(anchor);
        popupWindow.setAdapter(adapter);
        popupWindow.setWidth(500);
        if (optionType.equals("OPTION_MENUS_LOCATION")) {
            popupWindow.setHeight(ListPopupWindow.MATCH_PARENT);
        }
        return popupWindow;
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            popupWindow.show();
        }
    }

    public void dismis() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Example: first visible position 3 with 5 children gives visible range 3 to 7; pos 5 returns
     * child 2, while pos 9 is built fresh by the adapter and is not on screen.
     */
    public View getViewByPosition(int pos) {
        final ListView listView = popupWindow.getListView();
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

}
