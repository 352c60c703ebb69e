/*
 * Drives the library's books screen in a running activity: the grid of three books, downloading
 * through DownloadManager, the completion broadcast, and the PDF reader fragment. A book counts as
 * downloaded when a PDF named after its title is in the app directory, so tests write those files
 * with pdf() before starting or partway through. Downloads are started from each row's overflow
 * menu. Completion is imitated by broadcasting ACTION_DOWNLOAD_COMPLETE with a chosen id. idle()
 * runs after each UI action so posted work finishes before the assertions.
 */
package rotk.max.proj.rotk;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import rotk.max.proj.rotk.fragment.LibraryFragment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import rotk.max.proj.rotk.fragment.library_subview.BooksReaderActivity;
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksFragment;
import rotk.max.proj.rotk.fragment.library_subview.MediaBooksReaderFragment;
import rotk.max.proj.rotk.util.Config;
import rotk.max.proj.rotk.util.FileManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LibraryBooksTest extends AppTestBase {
    /**
     * Titles in grid order; they are also the PDF file names the app looks for in its directory.
     */
    private static final String BOOK1 = "สามก๊ก เล่ม 1", BOOK2 = "สามก๊ก เล่ม 2", BOOK3 = "จดหมายเหตุสามก๊ก";

    /**
     * Only BOOK2 has a file, so only row 1 shows the downloaded marker.
     */
    @Test
    public void booksGridShowsTitleAuthorThumbnailAndMarksDownloadedBooks() throws Exception {
        pdf(BOOK2, 1);
        openBooks();
        String[] titles = {BOOK1, BOOK2, BOOK3};
        String[] authors = {"เจ้าพระยาพระคลัง (หน)", "เจ้าพระยาพระคลัง (หน)", "เฉินโซ่ว (Chen Shou)"};
        assertEquals(3, grid().getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(i), R.id.title));
            assertEquals(authors[i], text(row(i), R.id.author));
            // Each book's thumbnail (60 wide) from assets/books_thumbnail, not default_img (96 wide).
            assertEquals(60, ((BitmapDrawable) ((ImageButton) row(i).findViewById(R.id.thumbnail)).getDrawable()).getBitmap().getWidth());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.download_status).getVisibility());
        }
    }

    /**
     * Asking for a book whose file already exists shows the completed toast and queues nothing.
     * Asking for BOOK1 queues one request to its URL, saved under the app directory with the title
     * as the name. A completion for id 7 changes nothing. A completion for id 0 with the file
     * present unregisters the receiver, marks the row and posts one notification on the app's
     * channel.
     */
    @Test
    public void downloadQueuesTheBookAndMarksItWhenComplete() throws Exception {
        pdf(BOOK2, 1);
        openBooks();
        download(1);
        assertEquals(activity.getString(R.string.txt_book_download_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads()).getRequestCount());

        download(0);
        assertEquals(activity.getString(R.string.txt_book_is_loading), ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = shadowOf(downloads()).getRequest(0);
        assertEquals("http://127.0.0.1:8089/books/rotk1.pdf", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Config.APP_DIR_NAME + "/" + BOOK1 + ".pdf"));
        assertEquals(View.GONE, row(0).findViewById(R.id.download_status).getVisibility());
        // An id that matches no download must not start a retry, so the request count stays at 1.
        complete(7);
        assertEquals(1, shadowOf(downloads()).getRequestCount());

        // The file is written before the broadcast so the completion finds the book on disk and
        // treats it as a success.
        pdf(BOOK1, 1);
        complete(0);
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.download_status).getVisibility());
        List<Notification> notes = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notes.size());
        assertEquals("All Download completed", notes.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Config.NOTIFICATION_CHANNEL_ID, notes.get(0).getChannelId());
    }

    /**
     * BOOK3 has no file, so its first completion counts as failed and a second request goes to the
     * mirror URL. When that one fails too, no third request is made, the quota toast shows, the
     * row stays unmarked and no notification is posted.
     */
    @Test
    public void failedDownloadRetriesTheSecondUrlOnceThenShowsTheQuotaToast() throws Exception {
        openBooks();
        download(2);
        complete(0);
        assertEquals(2, shadowOf(downloads()).getRequestCount());
        assertEquals("http://127.0.0.1:8089/mirror/records.pdf", shadowOf(shadowOf(downloads()).getRequest(1)).getUri().toString());
        complete(1);
        assertEquals(2, shadowOf(downloads()).getRequestCount());
        assertEquals(activity.getString(R.string.txt_quota_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(2).findViewById(R.id.download_status).getVisibility());
        assertTrue(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /**
     * Row 0 has no file, so its thumbnail only shows the not-downloaded toast and the grid stays.
     * Row 1's three-page PDF opens MediaBooksReaderFragment in the same frame with its title and
     * author. A scroll offset of 0.5 hides the top controls and 0.2 shows them again. Going to the
     * location screen and back restores the same reader at page 2, which the grid also remembers.
     * The back button returns to the grid, resets that page to 0 and shows the bottom navigation.
     */
    @Test
    public void thumbnailOpensTheReaderAtTheRememberedPageAndBackReturns() throws Exception {
        pdf(BOOK2, 3);
        openBooks();
        row(0).findViewById(R.id.thumbnail).performClick();
        idle();
        assertEquals(activity.getString(R.string.book_not_download), ShadowToast.getTextOfLatestToast());
        assertSame(MediaBooksFragment.instance(), library());

        row(1).findViewById(R.id.thumbnail).performClick();
        idle();
        MediaBooksReaderFragment reader = MediaBooksReaderFragment.instance();
        assertSame(reader, library());
        assertEquals(BOOK2, text(reader.getView(), R.id.txt_book_title));
        assertEquals("เจ้าพระยาพระคลัง (หน)", text(reader.getView(), R.id.txt_book_author));
        reader.onPageChanged(2, 3);
        View top = reader.getView().findViewById(R.id.top_control_layout);
        reader.onPageScrolled(2, 0.5f);
        assertEquals(View.GONE, top.getVisibility());
        reader.onPageScrolled(2, 0.2f);
        assertEquals(View.VISIBLE, top.getVisibility());

        open(R.id.nav_location);
        open(R.id.nav_library);
        assertSame(reader, library());
        assertEquals(2, reader.getPage());
        assertEquals(2, MediaBooksFragment.instance().getLastPage());

        reader.getView().findViewById(R.id.btn_back).performClick();
        idle();
        assertSame(MediaBooksFragment.instance(), library());
        assertEquals(0, MediaBooksFragment.instance().getLastPage());
        assertEquals(View.VISIBLE, LibraryFragment.instance().bottomNavigation.getVisibility());
        // Reopens the reader and then pauses, stops and destroys the activity with it showing; the
        // test only passes if that teardown completes.
        row(1).findViewById(R.id.thumbnail).performClick();
        idle();
        app.pause().stop().destroy();
    }

    /**
     * Starting the reader on a missing PDF logs no page change; once a two-page x.pdf exists in
     * the app directory, a second start logs exactly one onPageChanged.
     */
    @Test
    public void readerActivityOpensTheNamedPdf() throws Exception {
        Intent intent = new Intent().putExtra("PDF_FILE", "x.pdf");
        Robolectric.buildActivity(BooksReaderActivity.class, intent).setup();
        assertTrue(ShadowLog.getLogsForTag("onPageChanged").isEmpty());
        pdf("x", 2);
        Robolectric.buildActivity(BooksReaderActivity.class, intent).setup();
        assertEquals(1, ShadowLog.getLogsForTag("onPageChanged").size());
    }

    /**
     * Writes a PDF of blank pages named title.pdf into the app directory. try-with-resources
     * closes the document after saving, even if the save throws.
     */
    private static void pdf(String title, int pages) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) document.addPage(new PDPage());
            document.save(new File(FileManager.Companion.getAppDirectory(), title + ".pdf"));
        }
    }

    private void openBooks() {
        start();
        open(R.id.nav_library);
    }

    /**
     * Opens row i's overflow popup, fires its download item directly on the latest popup menu,
     * then lets the main looper run.
     */
    private void download(int i) {
        row(i).findViewById(R.id.overflow).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_download, 0);
        idle();
    }

    /**
     * Imitates DownloadManager finishing the download with this id by broadcasting the intent the
     * app's receiver listens for.
     */
    private void complete(long id) {
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private DownloadManager downloads() {
        return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.recycler_view_books);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which would
     * throw here.
     */
    private View row(int i) {
        return grid().findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The fragment now filling the library frame, compared by identity with the fragments'
     * instance() objects.
     */
    private Object library() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.library_frame_layout);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
