/*
 * Robolectric tests of the My Creation screen. It has two tabs in a ViewPager, one listing the
 * "Romance Video" folder and one listing "Favourite" under external storage, and each row can
 * preview, share or delete its file. The tests create empty files, open the screen and idle the
 * looper so posted work has run, then check tab colours, list counts, toasts, intents and
 * deletions. They rely on the adapters' public paths lists to learn which file each row position
 * holds, because the listing order is the adapter's own and may differ from the order the files
 * were created.
 */
package com.quadavan.romance.video_tik_tok;

import static com.quadavan.romance.video_tik_tok.FeedFixture.nextStarted;
import static com.quadavan.romance.video_tik_tok.FeedFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.quadavan.romance.video_tik_tok.adapter.AppFolderCreationAdapter;
import com.quadavan.romance.video_tik_tok.adapter.FavouriteCreationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), "Romance Video");
    private final File favouriteFolder = new File(Environment.getExternalStorageDirectory(), "Favourite");

    /**
     * Each file must be new, so a leftover from an earlier test fails here rather than changing
     * the counts.
     */
    private static void create(File folder, String... names) throws IOException {
        folder.mkdirs();
        for (String name : names) {
            assertTrue(new File(folder, name).createNewFile());
        }
    }

    private RomanceVideo_QuadaVan_MyCreationActivity open() {
        RomanceVideo_QuadaVan_MyCreationActivity activity = Robolectric.buildActivity(RomanceVideo_QuadaVan_MyCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int color(View tab) {
        // The tab background is state-dependent; getCurrent returns the drawable for its present
        // state, whose colour is compared.
        return ((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static void assertTabColours(RomanceVideo_QuadaVan_MyCreationActivity activity, int page) {
        // The selected tab is purple with white text, and the other tab is white with black text.
        int purple = Color.parseColor("#A172FC");
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(page == 0 ? purple : Color.WHITE, color(activity.findViewById(R.id.llTabLeft)));
        assertEquals(page == 0 ? Color.WHITE : purple, color(activity.findViewById(R.id.llTabRight)));
        assertEquals(page == 0 ? Color.WHITE : Color.BLACK, ((TextView) activity.findViewById(R.id.tvLeft)).getCurrentTextColor());
        assertEquals(page == 0 ? Color.BLACK : Color.WHITE, ((TextView) activity.findViewById(R.id.tvRight)).getCurrentTextColor());
    }

    @Test
    public void tabTapsSwitchPagesAndPageChangesRecolourTheTabs() {
        RomanceVideo_QuadaVan_MyCreationActivity activity = open();
        assertTabColours(activity, 0);
        activity.findViewById(R.id.llTabRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTabColours(activity, 1);
        activity.findViewById(R.id.llTabLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTabColours(activity, 0);

        // A screen left on page 1 does not pass its colours on to the next one.
        activity.findViewById(R.id.llTabRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTabColours(open(), 0);
    }

    @Test
    public void tabsListBothFoldersAndAnAbsentFolderShowsAToast() throws Exception {
        create(appFolder, "a.mp4", "b.mp4");
        RomanceVideo_QuadaVan_MyCreationActivity activity = open();
        // Only the favourite folder is missing, and that alone triggers the toast.
        assertEquals("No Creation are found", ShadowToast.getTextOfLatestToast());
        // recyclerview1 lists the app folder and recyclerview2 lists the favourite folder.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerview1)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview2)).getAdapter().getItemCount());

        ShadowToast.reset();
        create(favouriteFolder, "c.mp4");
        activity = open();
        // With both folders present, no toast appears.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerview2)).getAdapter().getItemCount());
    }

    @Test
    public void aTabWhoseViewIsMadeAgainListsEachFileOnce() throws Exception {
        create(appFolder, "a.mp4");
        create(favouriteFolder, "b.mp4");
        FragmentManager manager = open().getSupportFragmentManager();
        // The list is copied because detaching and attaching can change the manager's fragment
        // list while it is iterated.
        for (Fragment tab : new ArrayList<>(manager.getFragments())) {
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            // Making the view again must not append the folder's files a second time.
            assertEquals(1, ((RecyclerView) tab.getView()).getAdapter().getItemCount());
        }
    }

    @Test
    public void rowsScrolledIntoViewActOnTheirOwnFiles() throws Exception {
        // Twenty files per folder make more rows than fit, so rows get reused while scrolling.
        for (int i = 0; i < 20; i++) {
            create(appFolder, i + ".mp4");
            create(favouriteFolder, i + ".mp4");
        }
        RomanceVideo_QuadaVan_MyCreationActivity activity = open();
        for (RecyclerView rows : new RecyclerView[]{activity.findViewById(R.id.recyclerview1), activity.findViewById(R.id.recyclerview2)}) {
            boolean favourite = rows.getAdapter() instanceof FavouriteCreationAdapter;
            List<String> names = favourite ? ((FavouriteCreationAdapter) rows.getAdapter()).paths : ((AppFolderCreationAdapter) rows.getAdapter()).paths;
            for (int step = 0; step < 20; step++) {
                // Scrolling 20 × 100 = 2000 px makes the visible rows rebind to later positions.
                rows.scrollBy(0, 100);
            }
            for (int i = 0; i < rows.getChildCount(); i++) {
                rows.getChildAt(i).findViewById(R.id.sharecreation).performClick();
                Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
                // The expected file comes from the row's adapter position, not its child index.
                File file = new File(favourite ? favouriteFolder : appFolder, names.get(rows.getChildAdapterPosition(rows.getChildAt(i))));
                assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
    }

    @Test
    public void rowPreviewOpensTheCreationPreviewWithThePath() throws Exception {
        create(appFolder, "a.mp4");
        RecyclerView rows = open().findViewById(R.id.recyclerview1);
        rows.getChildAt(0).findViewById(R.id.vv).performClick();
        Intent preview = nextStarted();
        assertEquals(RomanceVideo_QuadaVan_CreationPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(appFolder, "a.mp4").getAbsolutePath(), preview.getStringExtra("path"));
    }

    @Test
    public void rowShareSendsTheFileWithTheTypeOfItsExtension() throws Exception {
        create(favouriteFolder, "a.mp4", "b.unknownext");
        RecyclerView rows = open().findViewById(R.id.recyclerview2);
        for (int row = 0; row < 2; row++) {
            rows.getChildAt(row).findViewById(R.id.sharecreation).performClick();
            Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            // The file name is taken from the adapter at the row's position, because listing order
            // is not creation order.
            String name = ((FavouriteCreationAdapter) rows.getAdapter()).paths.get(row);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(name.endsWith(".mp4") ? "video/mp4" : "*/*", send.getType());
            assertEquals(Uri.fromFile(new File(favouriteFolder, name)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    private static AlertDialog tapDelete(RecyclerView rows, int row) {
        rows.getChildAt(row).findViewById(R.id.deletecreation).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The same confirmation text is used for every row.
        assertEquals("Sure To Delete This Image?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheFileAndItsRow() throws Exception {
        create(appFolder, "a.mp4", "b.mp4", "c.mp4");
        RecyclerView rows = open().findViewById(R.id.recyclerview1);
        List<String> names = ((AppFolderCreationAdapter) rows.getAdapter()).paths;
        String first = names.get(0);
        String second = names.get(1);

        // "No" must leave both the list and the file unchanged.
        tapDelete(rows, 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, names.size());
        assertTrue(new File(appFolder, first).exists());

        tapDelete(rows, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row is removed through the adapter, so the test waits for the list to lay out again.
        waitFor(() -> rows.getChildCount() == 2);
        assertFalse(new File(appFolder, first).exists());

        // The row that moved up deletes its own file; one already gone still loses its row.
        assertTrue(new File(appFolder, second).delete());
        tapDelete(rows, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        // Only the third file is left on disk.
        assertEquals(1, appFolder.list().length);
        assertFalse(names.contains(second));
    }

    @Test
    public void backButtonAndSystemBackOpenTheStartScreen() throws Exception {
        RomanceVideo_QuadaVan_MyCreationActivity activity = open();
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(RomanceVideo_QuadaVan_StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // System back also leads to the start screen.
        open().onBackPressed();
        assertEquals(RomanceVideo_QuadaVan_StartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
