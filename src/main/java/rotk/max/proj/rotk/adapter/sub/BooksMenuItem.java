package rotk.max.proj.rotk.adapter.sub;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import rotk.max.proj.rotk.R;
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksFragment;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.FileManager;

/**
 * Handles the download action for one book; keeps the ids of its queued downloads and allows one
 * fallback retry.
 */
public class BooksMenuItem implements PopupMenu.OnMenuItemClickListener {

    private Context context;
    private HashMap<String, String> book;
    /**
     * Ids of downloads still pending; the "all completed" notice is posted only once this becomes
     * empty.
     */
    private ArrayList<Long> list = new ArrayList<>();
    /**
     * Never reset, so each instance falls back to "url_2" at most once.
     */
    private boolean retry = true;

    public BooksMenuItem(Context context, HashMap<String, String> book) {
        this.context = context;
        this.book = book;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_download) {
            // A file with the book's title already present counts as downloaded, so nothing is
            // queued.
            if (FileManager.Companion.hasFileName(book.get("title") + ".pdf")) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.txt_book_download_completed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.txt_book_is_loading),
                        Toast.LENGTH_SHORT).show();
                startDownload(book.get("url"));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Success is judged by whether "<title>.pdf" now exists, not by the status of the finished
     * download.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // With a long argument this resolves to remove(Object) on the boxed id, not
            // remove(int). Other downloads' completions reach this receiver too and are skipped.
            if (!list.remove(downloadId)) return;
            // No download of this book is pending now; a retry registers the receiver again.
            if (list.isEmpty()) context.unregisterReceiver(this);

            if (FileManager.Companion.hasFileName(book.get("title") + ".pdf")) {
                MediaBooksFragment.instance().setBookStatus(book.get("id"), true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (list.isEmpty()) {
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(context, Config.NOTIFICATION_CHANNEL_ID)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setContentTitle("RoTK")
                                        .setContentText("All Download completed");
                        NotificationManager mNotificationManager =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is fixed, so a later notice replaces an earlier one.
                        mNotificationManager.notify(Config.NOTIFICATION_ID, mBuilder.build());
                    }
                } else {
                    if (list.isEmpty()) {
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(context)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setContentTitle("RoTK")
                                        .setContentText("All Download completed");
                        NotificationManager mNotificationManager =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(Config.NOTIFICATION_ID, mBuilder.build());
                    }
                }
            } else {
                // First failure falls back to the alternate URL once
                if (retry) {
                    retry = false;
                    startDownload(book.get("url_2"));
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.txt_quota_limit),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void startDownload(String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Registered before enqueue so the completion broadcast cannot be missed; once is enough
        // while other downloads of this book are pending.
        if (list.isEmpty()) context.registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(context.getResources().getString(R.string.app_name));
        request.setDescription(context.getResources().getString(R.string.txt_loading) + book.get("title"));
        request.setVisibleInDownloadsUi(true);
        // This must match the name checked by hasFileName, or completed downloads are treated as
        // failures.
        // The same file as <external storage>/ROTKWiki/<title>.pdf; Android 10 and later take only
        // their standard folders by name here.
        request.setDestinationUri(Uri.fromFile(new File(FileManager.Companion.getAppDirectory(), book.get("title") + ".pdf")));

        long downloadId = manager.enqueue(request);
        // Recorded so the receiver can drop this id when it completes.
        list.add(downloadId);
    }
}
