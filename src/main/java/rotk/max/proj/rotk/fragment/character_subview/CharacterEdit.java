/*
 * Shows a full-screen dialog for adding or editing one character held as a string map. show()
 * fills the text fields and picture from the map when one is given. The submit button writes every
 * field back into that same map, then updates or inserts it through CharacterFragment's database
 * access. On success the fragment's list is rebuilt and its adapter reset before the dialog
 * closes; on failure the dialog stays open. Cancel closes it without touching the database.
 */
package rotk.max.proj.rotk.fragment.character_subview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import rotk.max.proj.rotk.MainActivity;
import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.fragment.CharacterFragment;
import rotk.max.proj.rotk.util.Utility;

public class CharacterEdit
{
    /**
     * Used for the dialog builder, the window background and the asset and drawable lookups; the
     * inflater instead comes from MainActivity's instance.
     */
    private Context context;

    public CharacterEdit(Context context)
    {
        this.context = context;
    }

    /**
     * Opens a full-screen edit dialog for one character. With a null map the fields start empty,
     * no picture is loaded and submit adds a new character. The map passed in is also the one that
     * submit writes back into.
     */
    public void show(final HashMap<String, String> data)
    {
        // Working map for the submit handler, so a new character still has a map to fill; the
        // choice between update and insert comes from the original data argument, not from this.
        final HashMap<String, String> infoData = data != null ? data : new HashMap<String, String>();
        LayoutInflater inflater = (LayoutInflater) MainActivity.instance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.edit_character_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(root);
        builder.create();
        // show() already creates the dialog. The window settings below apply to the shown dialog's
        // window, copying its current attributes and changing only width and height so it fills
        // the screen.
        final AlertDialog dlg = builder.show();

        dlg.getWindow().setBackgroundDrawable(context.getDrawable(R.drawable.rotk_bg1));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dlg.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlg.getWindow().setAttributes(layoutParams);
        // Back presses and outside touches do nothing, so only the two buttons close the dialog.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);

        ImageView imgCharacter = (ImageView) root.findViewById(R.id.img_character);
        final EditText edtNameTH = (EditText) root.findViewById(R.id.edt_name_th);
        final EditText edtNameEN = (EditText) root.findViewById(R.id.edt_name_eng);
        final EditText edtType = (EditText) root.findViewById(R.id.edt_type);
        final EditText edtKingdom = (EditText) root.findViewById(R.id.edt_kingdom);
        final EditText edtGroup = (EditText) root.findViewById(R.id.edt_group);
        final EditText edtOccure = (EditText) root.findViewById(R.id.edt_occure);
        final EditText edtInfo = (EditText) root.findViewById(R.id.edt_note);
        Button btnSubmit = (Button) root.findViewById(R.id.btn_submit);
        Button btnCancel = (Button) root.findViewById(R.id.btn_cancel);

        if(data != null)
        {
            edtNameTH.setText(infoData.get("name_thai"));
            edtNameEN.setText(infoData.get("name_eng"));
            edtType.setText(infoData.get("type"));
            edtKingdom.setText(infoData.get("kingdom"));
            edtGroup.setText(infoData.get("group"));
            edtOccure.setText(infoData.get("timeline"));
            edtInfo.setText(infoData.get("note"));

            try
            {
                // The picture comes from the app's assets under images/, named from the English
                // name through Utility.getImageName; if opening fails, the default image is shown
                // instead.
                String assetPath = "images/" + Utility.getImageName(infoData.get("name_eng"));
                InputStream stream = context.getResources().getAssets().open(assetPath);
                Drawable drawable = Drawable.createFromStream(stream, null);
                stream.close();
                imgCharacter.setImageDrawable(drawable);
            }
            catch (IOException x)
            {
                Log.e("CharacterEdit", x.getMessage());
                Drawable drawable = context.getDrawable(R.drawable.default_img);
                imgCharacter.setImageDrawable(drawable);
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Writes under the same keys read above, with the occurrence field stored as
                // timeline. An existing character's map passed by the caller is therefore changed
                // in place even when the database call fails.
                infoData.put("name_thai",   edtNameTH.getText().toString());
                infoData.put("name_eng",    edtNameEN.getText().toString());
                infoData.put("type",        edtType.getText().toString());
                infoData.put("kingdom",     edtKingdom.getText().toString());
                infoData.put("group",       edtGroup.getText().toString());
                infoData.put("timeline",    edtOccure.getText().toString());
                infoData.put("note",        edtInfo.getText().toString());

                boolean isDone = data != null ? CharacterFragment.instance().databaseAccess.updateCharacter(infoData)
                        : CharacterFragment.instance().databaseAccess.insertCharacter(infoData);
                // On failure nothing is refreshed and the dialog stays open with the entered text.
                if(isDone)
                {
                    CharacterFragment.instance().initListView();
                    CharacterFragment.instance().setAdapter();
                    dlg.cancel();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.cancel();
            }
        });
    }
}
