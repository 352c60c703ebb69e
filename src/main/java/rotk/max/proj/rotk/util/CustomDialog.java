/*
 * Builds the app's alert dialogs. Two methods inflate the shared loading layout into a dialog with
 * a transparent window that a tap outside cannot close; one returns it hidden and the other
 * returns it showing. alertMessage shows a titled info message, and decisionDialog returns an
 * unshown builder so the caller can add buttons and show it.
 */
package rotk.max.proj.rotk.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import rotk.max.proj.rotk.R;

/**
 * Dialog of all this app
 */
public class CustomDialog {
    private String TAG = CustomDialog.class.getSimpleName();

    public static AlertDialog initialLoadingPopup(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View loadingPopup = inflater.inflate(R.layout.loading, null);

        builder.setView(loadingPopup);

        builder.create();

        // show() creates and displays the dialog. getWindow() is read only after that, so the
        // background is set on a live window.
        final AlertDialog dialog = builder.show();

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);
        // Cancelled right after it is shown, so the caller gets a built dialog with the same
        // layout and settings that stays hidden until it calls show().
        dialog.cancel();
        return dialog;
    }

    public static AlertDialog initialLoadingPopupAndShow(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View loadingPopup = inflater.inflate(R.layout.loading, null);

        builder.setView(loadingPopup);

        builder.create();

        final AlertDialog dialog = builder.show();

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * When isExitClose is true, pressing OK ends the whole process through System.exit(0) rather
     * than only closing the dialog. When false, OK just dismisses it.
     */
    public static void alertMessage(Context context, String message, boolean isExitClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(message);
        if (isExitClose) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
        } else {
            builder.setPositiveButton("OK", null);
        }


        builder.show();
    }

    /**
     * Returns the builder unshown, so the caller can add buttons before calling show().
     */
    public static AlertDialog.Builder decisionDialog(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.app_name));

        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(message);
        return builder;
    }
}
