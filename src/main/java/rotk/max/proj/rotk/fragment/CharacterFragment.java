/*
 * Shows a searchable list of character records read from the database, where a tap either opens an
 * edit dialog or expands and collapses the item's description, depending on isEdit. Creating the
 * view opens the database access and starts a background task. That task shows a loading dialog
 * and builds the views and option menu on the main thread, reads the records into a new adapter on
 * a worker thread, then attaches the adapter and tap listener and scrolls back to the last tapped
 * item. Typing in the search box filters the adapter and shows a clear button only while the box
 * holds text.
 */
package rotk.max.proj.rotk.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.HashMap;

import net.valmeza.ExpandableTextView;

import rotk.max.proj.rotk.MainActivity;
import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.adapter.RecycleViewAdapter;
import rotk.max.proj.rotk.adapter.RecyclerItemClickListener;
import rotk.max.proj.rotk.database.DatabaseAccess;
import rotk.max.proj.rotk.fragment.character_subview.CharacterEdit;
import rotk.max.proj.rotk.menus.CustomPopupMenus;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.CustomDialog;
import rotk.max.proj.rotk.util.Utility;

public class CharacterFragment extends Fragment {
    private View view;
    /**
     * Holds the one instance that instance() hands out; it is created only while the field is
     * null, so every later call returns that same fragment.
     */
    public static CharacterFragment context;
    private ImageButton delText;
    private CustomPopupMenus optionsMenu;
    private EditText edtSearch;
    private RecyclerView characterList;
    private  AlertDialog loading;
    private RecycleViewAdapter adapter;
    private RecyclerItemClickListener itemClickListener;
    /**
     * Position of the last tapped item, passed to setLoadMore and scrolled back to at the end of
     * setAdapter so a reload reopens where the user left off.
     */
    private int lastPosition = 0;
    public  DatabaseAccess databaseAccess;
    /**
     * Read once from the first element of Config.CHARACTER_TYPE_SELECTED when the fragment is
     * built; when true, a tap opens the edit dialog instead of toggling the description.
     */
    public boolean isEdit = Config.CHARACTER_TYPE_SELECTED[0];
    public static CharacterFragment instance() {
        if (context == null)
            context = new CharacterFragment();

        return context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_character, container, false);
        // The database must be open before the task starts, because initListView reads from it on
        // the worker thread.
        initData();
        new RunInBackground().execute("");
        return view;
    }

    private void initData(){
        databaseAccess = DatabaseAccess.getInstance(MainActivity.instance());
        // Paired with the close in onDestroy.
        databaseAccess.open();
    }
    private void initView(){
        characterList = (RecyclerView) view.findViewById(R.id.list_people);

        ImageButton mainMenu = (ImageButton) view.findViewById(R.id.main_menu);
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance().showMenu();
            }
        });

        delText = (ImageButton) view.findViewById(R.id.btn_delete);
        // Starts hidden because the search box starts empty.
        delText.setVisibility(View.GONE);
        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear text in EditText
                edtSearch.setText("");
            }
        });

        edtSearch = (EditText) view.findViewById(R.id.edt_search_txt);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filter Person list
                try{
                    // An empty box hides the clear button and any text shows it, so a typed "a"
                    // shows it and deleting it hides it again.
                    if(editable.toString().length() == 0){
                        delText.setVisibility(View.GONE);
                    } else {
                        delText.setVisibility(View.VISIBLE);
                    }
                    // Before the background load has assigned adapter this call fails on null, and
                    // the empty catch below drops that error, so early typing only updates the
                    // button.
                    adapter.filter(editable.toString());
                }catch (Exception e){

                }
            }
        });
    }

    public void initListView(){
        // Clears any earlier query so the reloaded list starts unfiltered. The background load
        // leaves it alone: its view is new with an empty box, which only the main thread may touch.
        if (Looper.myLooper() == Looper.getMainLooper())
            edtSearch.setText("");
        // Init Character's Data
        ArrayList<HashMap<String, String>> data = databaseAccess.getCharacter();
        // Replaces any earlier adapter; the list does not show it until setAdapter runs on the
        // main thread.
        adapter = new RecycleViewAdapter(MainActivity.instance(),data,"CHARACTER");
    }
    private void initOptionMenu(){
        // Generate option menus
        ImageButton optionMenu = (ImageButton) view.findViewById(R.id.option_menu);
        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsMenu.show();
            }
        });
        // Create PopupMenus
        optionsMenu = new CustomPopupMenus();
        optionsMenu.setItem(Utility.getCharacterOptionMenus(MainActivity.instance()));
        optionsMenu.createListMenu(MainActivity.instance(),optionMenu,"OPTION_MENUS_CHARACTER");
    }

    public void setAdapter(){

        // A new dialog is made on each call and captured by the tap listener created below.
        CharacterEdit customDialog = new CharacterEdit(MainActivity.instance());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.instance());
        characterList.setLayoutManager(mLayoutManager);
        characterList.setHasFixedSize(true);
        // Drops scroll listeners from an earlier call before setLoadMore is given the list, so
        // reloads do not stack them.
        characterList.clearOnScrollListeners();
        characterList.setAdapter(adapter);
        adapter.setLoadMore(characterList,loading,lastPosition);
        // One listener at a time, or each reload would add a listener and a tap would act twice.
        characterList.removeOnItemTouchListener(itemClickListener);
        characterList.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(MainActivity.instance(), characterList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Saved so the next reload scrolls back to this item.
                lastPosition = position;
                // Edit Mode
                if(isEdit){
                    // Show input forms to update detail
                    customDialog.show(adapter.getData(position));
                } else { // Normal Mode
                    // Show Expand & Collapse Description
                    ExpandableTextView txtDesc = (ExpandableTextView) characterList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_desc);
                    // Toggles the description: the first tap expands it and disables expanding,
                    // and the next tap enables expanding again and collapses it.
                    if(txtDesc.getExpandEnabled()){
                        txtDesc.setExpand(true);
                        txtDesc.setExpandEnabled(false);
                    } else {
                        txtDesc.setExpandEnabled(true);
                        txtDesc.setExpand(false);
                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
                Log.e("POS",""+position);
            }

        }));
        // move to previous item
        characterList.getLayoutManager().scrollToPosition(lastPosition);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in initData.
        databaseAccess.close();
    }
    /**
     * onPreExecute runs before doInBackground, so the views and listeners exist before
     * initListView runs; onPostExecute attaches the loaded adapter and then dismisses
     * the loading dialog.
     */
    private class RunInBackground extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Created and shown on the main thread before the load; onPostExecute cancels it.
            loading = CustomDialog.initialLoadingPopupAndShow(MainActivity.instance());
            initView();
            initOptionMenu();
        }

        @Override
        protected String doInBackground(String... params) {
           // Runs off the main thread, so the Looper check in initListView skips clearing the
           // search box.
           initListView();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            setAdapter();
            // Dismissed only after the adapter is attached, so the list is filled once the dialog
            // goes away.
            loading.cancel();
        }
    }
}
