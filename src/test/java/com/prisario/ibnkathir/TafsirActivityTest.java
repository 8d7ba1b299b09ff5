/*
 * Tests TafsirActivity under Robolectric: resuming at the saved page, the night-mode switch and
 * its persistence, full screen that depends on orientation, the result returned on back, the title
 * of a non-surah entry, and the start of the push and ad services. open() builds the activity from
 * the same two extras the list adapter sends and drains the main looper. The PDF view's first
 * child is its scroll handle, and it reports the position as "page / pages".
 */
package com.prisario.ibnkathir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TafsirActivityTest {
    /**
     * The preferences file where the activity keeps the last file name and page; tests write it
     * before opening and read it after destroying.
     */
    final SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("TafsirActivity", Activity.MODE_PRIVATE);

    static ActivityController<TafsirActivity> open(String name, String file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TafsirActivity.class)
                .putExtra("bangla_name", name).putExtra("file_name", file);
        ActivityController<TafsirActivity> controller = Robolectric.buildActivity(TafsirActivity.class, intent).setup();
        MainActivityTest.idle();
        return controller;
    }

    static int background(ActivityController<TafsirActivity> controller) {
        // setNightMode paints this background black when on and white when off, so the colour
        // shows the mode.
        return ((ColorDrawable) controller.get().pdfView.getBackground()).getColor();
    }

    @Test
    public void opensAtTheSavedPageOnlyForTheLastFileAndSavesWhereItStopped() {
        // commit() writes synchronously, so the values are stored before the activity reads them;
        // page 2 is zero-based.
        saved.edit().putString("fileName", "al_fatiha.pdf").putInt("pageNumber", 2).commit();
        ActivityController<TafsirActivity> controller = open("আল ফাতিহা", "al_fatiha.pdf");
        // The saved page 2 of a three-page file is shown as "3 / 3" because the display adds one.
        assertEquals("3 / 3", ((TextView) controller.get().pdfView.getChildAt(0)).getText().toString());
        controller.pause().stop().destroy();

        controller = open("আল বাকারা", "al_baqarah.pdf");
        // A different file ignores the saved page and opens at page 0.
        assertEquals(0, controller.get().pdfView.getCurrentPage());
        controller.pause().stop().destroy();
        // After destroy, the stored values are the last file opened and the page it stopped at.
        assertEquals("al_baqarah.pdf 0", saved.getString("fileName", "") + " " + saved.getInt("pageNumber", -1));
    }

    @Test
    public void nightModeSwitchTurnsTheViewersNightModeOnAndOffAndIsKept() {
        ActivityController<TafsirActivity> controller = open("আল ফাতিহা", "al_fatiha.pdf");
        assertEquals(Color.WHITE, background(controller));
        // The switch applies night mode at once, without reopening.
        controller.get().nightModeSwitch.setChecked(true);
        assertEquals(Color.BLACK, background(controller));
        controller.pause().stop().destroy();

        // Reopening restores the night mode chosen last time.
        controller = open("আল ফাতিহা", "al_fatiha.pdf");
        assertEquals(Color.BLACK, background(controller));
        controller.get().nightModeSwitch.setChecked(false);
        assertEquals(Color.WHITE, background(controller));
    }

    @Test
    public void landscapeHidesTheBarAndGoesFullScreenPortraitShowsTheBar() {
        // setQualifiers changes the configuration that the next built activity sees.
        RuntimeEnvironment.setQualifiers("land");
        TafsirActivity activity = open("আল ফাতিহা", "al_fatiha.pdf").get();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        RuntimeEnvironment.setQualifiers("port");
        activity = open("আল ফাতিহা", "al_fatiha.pdf").get();
        assertTrue(activity.getSupportActionBar().isShowing());
        // Portrait sets the force-not-fullscreen flag, which the check tests directly rather than
        // only the absence of the fullscreen flag.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
    }

    @Test
    public void backReturnsTheEntrysNameAndFile() {
        TafsirActivity activity = open("আল ফাতিহা", "al_fatiha.pdf").get();
        // The result keys are surah_name and fileName, which differ from the bangla_name and
        // file_name used to launch.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("আল ফাতিহা al_fatiha.pdf", result.getStringExtra("surah_name") + " " + result.getStringExtra("fileName"));
    }

    @Test
    public void aNonSurahEntryIsTitledByItsNameAloneUnderTheHomeIcon() {
        ActionBar bar = open("লেখক পরিচিতি", "author.pdf").get().getSupportActionBar();
        // This title is the name alone after a leading space, without the surah wording used for
        // surah entries.
        assertEquals(" লেখক পরিচিতি", bar.getTitle());
        int home = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;
        // Masking with both bits checks that up-navigation and the home icon are both on, whatever
        // the other options are.
        assertEquals(home, bar.getDisplayOptions() & home);
    }

    @Test
    public void outsideServicesStartWithTheActivities() {
        // Clearing the static id makes the later assertion prove that starting MainActivity set
        // it.
        OneSignal.appId = null;
        // The main screen starts offline, so the update check stays off.
        MainActivityTest.network().setActiveNetworkInfo(null);
        MainActivityTest.start();
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
        // No ad has loaded by the time setup finishes.
        assertFalse(open("আল ফাতিহা", "al_fatiha.pdf").get().interstitialAd.isLoaded());
    }
}
