/*
 * Shows location, character or book rows in a RecyclerView, with the row layout, view lookup and
 * binding all chosen by the tag string given to the constructor. Rows are string maps. masterData
 * holds the full list and data holds what is on screen, either a growing run of 20-row pages or a
 * filter result. setLoadMore fills the first pages and adds a scroll listener that appends one
 * page at a time through getData. filter replaces data and switches paging off until it is called
 * with an empty keyword. Book rows record their download marker views in dStatus so that
 * setDownloadStatus can show or hide a marker later.
 */
package rotk.max.proj.rotk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import net.valmeza.ExpandableTextView;

import rotk.max.proj.rotk.MainActivity;
import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.adapter.sub.BooksMenuItem;
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksFragment;
import rotk.max.proj.rotk.util.FileManager;
import rotk.max.proj.rotk.util.Utility;

/**
 * Adapter for the location, character and books lists, chosen by tag.
 */
public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.MyViewHolder>{

    /** Debug tag */
    String TAG = "RecycleViewAdapter";

    /** Main data */
    private ArrayList<HashMap<String,String>> data = new ArrayList<>();

    /** Master Data */
    private ArrayList<HashMap<String,String>> masterData;

    /** Variables */
    private Context context;
    /**
     * One-based number of the next page getData will append.
     */
    private int mCurrentPage = 1;
    /**
     * Page size: the number of rows getData appends per page.
     */
    private int mItemPerRow = 20;
    private String tag;
    /**
     * While true, the scroll listener appends no pages, so a filter result is not extended with
     * unfiltered rows.
     */
    private boolean isFilter = false;
    /**
     * Set while a delayed page load is pending, so further scroll events during the 500 ms wait
     * start no second load.
     */
    private boolean isLoadMore = false;

    /** Download status */
    public ArrayList<ImageView> dStatus = new ArrayList<>();

    /**
     * data and masterData start as the same list, so every row shows until setLoadMore or filter
     * gives data a list of its own. The tag must be "LOCATION", "CHARACTER" or "BOOKS" for a
     * layout to be inflated.
     */
    public RecycleViewAdapter(Context context, ArrayList<HashMap<String, String>> data, String tag){
        this.context = context;
        this.masterData = data;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // Counts only the rows on screen (loaded pages or filter matches), not masterData.
        return data.size();
    }

    /**
     * Indexes the shown list, so after filtering a position refers to the filtered rows.
     */
    public HashMap<String,String> getData(int pos){
        return data.get(pos);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout view = null;
        // MyViewHolder looks up its views with this same tag, so the inflated layout and the
        // fields it fills always match.
        switch (tag){
            case "LOCATION":
                view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_location_layout, parent, false);
                break;
            case "CHARACTER":
                view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_character_layout, parent, false);
                break;
            case "BOOKS":
                view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_books_card_layout, parent, false);
                break;
        }

        return new MyViewHolder(view, tag);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        switch (tag){
            case "LOCATION":
                showLocation(holder, position);
                break;
            case "CHARACTER":
                showCharacter(holder, position);
                break;
            case "BOOKS":
                showBooks(holder, position);
                break;
        }
    }

    private void showLocation(MyViewHolder holder, int position){
        /** Name */
        String name;
        // With name_thai "A" and name_eng "B" the text is "A (B)". A missing or empty English name
        // leaves just the Thai name.
        if (data.get(position).get("name_eng") != null && !data.get(position).get("name_eng").equals("")){
            name = data.get(position).get("name_thai") + " (" + data.get(position).get("name_eng") + ")";
        }else{
            name = data.get(position).get("name_thai");
        }
        holder.txtName.setText(name);

        /** Type */
        holder.txtType.setText(data.get(position).get("type"));

        /** Map locate */
        if (data.get(position).get("lat") != null && data.get(position).get("lng") != null && data.get(position).get("type_id") != null){
            // type_id is parsed as an integer only when lat, lng and type_id are all present. The
            // parsed type selects the map icon; otherwise the plain map icon is used.
            int type = Integer.valueOf(Objects.requireNonNull(data.get(position).get("type_id")));
            holder.btnLocateMap.setImageResource(Utility.getLocationIconFromType(type));
        }else{
            holder.btnLocateMap.setImageResource(R.drawable.icon_map);
        }

        /** Description */
        if (data.get(position).get("desc") != null) holder.txtDesc.setText(data.get(position).get("desc"));
        else holder.txtDesc.setText("");
        // Holders are reused, so a description expanded on an earlier row would stay expanded
        // without this reset.
        holder.txtDesc.setExpand(false);

    }

    private void showCharacter(MyViewHolder holder, int position){

        /** Name */
        String name;
        // Unlike locations, the English name is always added in parentheses, with no empty check.
        name = data.get(position).get("name_thai") + " (" + data.get(position).get("name_eng") + ")";
        holder.txtName.setText(name);

        /** Type */
        holder.txtType.setText(data.get(position).get("type"));

        /** Kingdom */
        holder.txtKingdom.setText(data.get(position).get("kingdom"));

        /** Group */
        holder.txtGroup.setText(data.get(position).get("group"));

        /** Occure */
        holder.txtOccure.setText(data.get(position).get("timeline"));

        /** Description */
        if (data.get(position).get("note") != null) holder.txtDesc.setText(data.get(position).get("note"));
        else holder.txtDesc.setText("");
        holder.txtDesc.setExpand(false);

        try {
            // The image file name is derived from the English name and read from the assets
            // "images/" folder. Any IOException falls back to default_img.
            String imgName = Utility.getImageName(data.get(position).get("name_eng"));
            Log.e(TAG, imgName);
            InputStream stream = context.getResources().getAssets().open("images/" + imgName);
            Drawable img = Drawable.createFromStream(stream, null);
            stream.close();
            holder.imgCharacter.setImageDrawable(img);
        } catch (IOException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            holder.imgCharacter.setImageDrawable(context.getDrawable(R.drawable.default_img));
        }

    }

    private void showBooks(final MyViewHolder holder, final int position){

        String title = data.get(position).get("title");
        final String fileName = data.get(position).get("title") + ".pdf";
        String author = data.get(position).get("author");
        String url = data.get(position).get("thumbnail_url");

        // The download marker shows when a file named title + ".pdf" exists at bind time.
        if (FileManager.Companion.hasFileName(fileName)){
            holder.downloadStatus.setVisibility(View.VISIBLE);
        }else{
            holder.downloadStatus.setVisibility(View.GONE);
        }

        holder.title.setText(title);
        holder.author.setText(author);
        try {
            // thumbnail_url is used as a file name under the assets "books_thumbnail/" folder, not
            // fetched over the network.
            InputStream stream = context.getResources().getAssets().open("books_thumbnail/" + url);
            Drawable img = Drawable.createFromStream(stream, null);
            stream.close();
            holder.thumbnail.setImageDrawable(img);
        } catch (IOException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            holder.thumbnail.setImageDrawable(context.getDrawable(R.drawable.default_img));
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existence is checked again at click time, so a download that finishes after
                // binding opens the reader without a rebind.
                if (FileManager.Companion.hasFileName(data.get(position).get("title") + ".pdf")){
                    MediaBooksFragment.instance().booksReader(title, author);
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.book_not_download), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // setDownloadStatus finds the marker by this row id. Every bind appends the view, so a
        // recycled view can appear in dStatus more than once with its latest tag.
        holder.downloadStatus.setTag(data.get(position).get("id"));
        dStatus.add(holder.downloadStatus);

        // A new popup is built on each bind and tied to this row's map, so menu actions always act
        // on the row now shown.
        PopupMenu popup = new PopupMenu(context, holder.overflow);
        popup.getMenuInflater().inflate(R.menu.books_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new BooksMenuItem(MainActivity.instance(), data.get(position)));

        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.show();
            }
        });
    }

    /**
     * Compares the given string with each stored marker's tag, which showBooks sets to the row id.
     * The first match is shown or hidden; when nothing matches, nothing changes.
     */
    public void setDownloadStatus(String bookName, Boolean status){
        ImageView imgv = null;
        for(int i = 0; i < dStatus.size(); i++){
            if (dStatus.get(i).getTag().equals(bookName)){
                imgv = dStatus.get(i);
                break;
            }
        }

        if (imgv != null){
            if (status){
                imgv.setVisibility(View.VISIBLE);
            }else{
                imgv.setVisibility(View.GONE);
            }
        }
    }

    // Adding data into main
    public void setLoadMore(RecyclerView view, final AlertDialog bdLoading, int listSize){
        // A fresh list makes data differ from masterData, which the loop below and getData's
        // appending both rely on.
        data = new ArrayList<>();

        /** Pre-load */
        do{
            // Runs listSize / 20 + 1 pages (integer division) or stops early once data becomes
            // masterData. With listSize 20 and 50 master rows, the bound is 2, so rows 0–39 load.
            getData();
        }while (data != masterData && mCurrentPage <= (listSize / mItemPerRow) + 1);

        /** Auto Load(On Scroll) */
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The RecyclerView must use a LinearLayoutManager, or this cast fails.
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = llm.getItemCount();
                int lastVisibleItem = llm.findLastVisibleItemPosition();
                // A page is loaded only when not filtering, more master rows remain, and no load
                // is pending. The next check fires once the last loaded row is visible.
                if (!isFilter && totalCount < masterData.size() && !isLoadMore) {
                    if (lastVisibleItem + 1 == totalCount) {
                        isLoadMore = true;
                        bdLoading.show();
                        // The Handler posts to the looper of the thread running onScrolled, so the
                        // page is appended on that thread after 500 ms. notifyDataSetChanged then
                        // redraws and the dialog is dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RecycleViewAdapter.this.getData();
                                RecycleViewAdapter.this.notifyDataSetChanged();
                                isLoadMore = false;
                                bdLoading.cancel();
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    /**
     * Load data from Master to main data, segment by current page
     */
    private void getData() {

        // Once this page would reach the end, data becomes masterData itself rather than a copy of
        // the tail. With 50 rows, page 3 gives 60 >= 50, so all rows show. The page number then
        // stops advancing, so later calls keep returning here.
        if (mItemPerRow * mCurrentPage >= masterData.size()){
            data = masterData;
            return;
        }

        for(int index = 0; index < mItemPerRow; index++){
            // Page p takes master indices (p - 1) * 20 to p * 20 - 1. Those indices are in range
            // because the check above ensured p * 20 < masterData.size().
            data.add(masterData.get(((mCurrentPage - 1) * mItemPerRow) + index));
        }
        mCurrentPage = mCurrentPage + 1;
    }

    /**
     * View holder with the views of each item type
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView overflow;
        RoundedImageView imgCharacter;

        TextView txtName, txtType, txtKingdom, txtGroup, txtOccure, txtMediaList, txtPosition, title, author;
        ExpandableTextView txtDesc;
        ImageButton btnLocateMap, thumbnail;

        ImageView downloadStatus;


        /**
         * Only the views for the given tag are looked up; all other fields stay null and are read
         * only by the show method for the same tag.
         */
        MyViewHolder(RelativeLayout view, String tag) {
            super(view);
            switch (tag){
                case "LOCATION":
                    txtName = (TextView) view.findViewById(R.id.txt_name);
                    txtType = (TextView) view.findViewById(R.id.txt_type);
                    txtDesc = (ExpandableTextView) view.findViewById(R.id.txt_desc);
                    btnLocateMap = (ImageButton) view.findViewById(R.id.btn_locate_to_map);
                    break;
                case "CHARACTER":
                    txtName = (TextView) view.findViewById(R.id.txt_name);
                    txtType = (TextView) view.findViewById(R.id.txt_type);
                    txtKingdom = (TextView) view.findViewById(R.id.txt_kingdom);
                    txtGroup = (TextView) view.findViewById(R.id.txt_group);
                    txtOccure = (TextView) view.findViewById(R.id.txt_occure);
                    txtDesc = (ExpandableTextView) view.findViewById(R.id.txt_desc);
                    imgCharacter = (RoundedImageView) view.findViewById(R.id.img_character);
                    break;
                case "BOOKS":
                    title = (TextView) view.findViewById(R.id.title);
                    author = (TextView) view.findViewById(R.id.author);
                    thumbnail = (ImageButton) view.findViewById(R.id.thumbnail);
                    overflow = (ImageView) view.findViewById(R.id.overflow);
                    downloadStatus = (ImageView) view.findViewById(R.id.download_status);
                    break;
            }
        }
    }

    public void filter(String keyword){
        isFilter = true;
        // The result list is separate from masterData, so adding matches never changes the master
        // list.
        data = new ArrayList<>();

        // An empty keyword restores paging from the first page: 20 rows, or every row if
        // masterData has 20 or fewer.
        if (keyword.length() == 0){
            isFilter = false;
            mCurrentPage = 1;
            getData();

        }else if (tag.equals("LOCATION")){

            for(int idx = 0; idx < masterData.size(); idx++){
                String name_thai = masterData.get(idx).get("name_thai");
                String name_eng = masterData.get(idx).get("name_eng");
                // && binds tighter than ||, so a row matches if its Thai name contains the keyword
                // as typed, or its English name contains it ignoring case.
                if (name_thai != null && name_thai.contains(keyword) || name_eng != null && name_eng.toLowerCase().contains(keyword.toLowerCase())){
                    data.add(masterData.get(idx));
                }
            }

            // Descriptions are searched only when no name matched, so a name hit hides
            // description-only matches.
            if (data.size() == 0){
                for(int idx = 0; idx < masterData.size(); idx++){
                    String desc = masterData.get(idx).get("desc");
                    if (desc != null && desc.contains(keyword)){
                        data.add(masterData.get(idx));
                    }
                }
            }

        }else if (tag.equals("CHARACTER")){

            for(int idx = 0; idx < masterData.size(); idx++){
                String name_thai = masterData.get(idx).get("name_thai");
                String name_eng = masterData.get(idx).get("name_eng");
                if (name_thai != null && name_thai.contains(keyword) || name_eng != null && name_eng.toLowerCase().contains(keyword.toLowerCase())){
                    data.add(masterData.get(idx));
                }
            }

            // Kingdom and group are searched when at most one name matched. A row already added by
            // name is not added again.
            if (data.size() <= 1){
                for(int idx = 0; idx < masterData.size(); idx++){
                    String kingdom = masterData.get(idx).get("kingdom");
                    String group = masterData.get(idx).get("group");
                    if ((kingdom != null && kingdom.contains(keyword) || group != null && group.contains(keyword)) && !data.contains(masterData.get(idx))){
                        data.add(masterData.get(idx));
                    }
                }
            }

        }
        // Needed because data now refers to a different list. For the BOOKS tag a non-empty
        // keyword reaches no branch, so the shown list is empty.
        this.notifyDataSetChanged();
    }
}
