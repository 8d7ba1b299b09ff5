/*
 * Drives MainActivity under Robolectric, covering the entry list and its search, opening a tafsir
 * for a result, the continue-reading button, the drawer items, the exit prompt and the online
 * update check. Before each test, the active network is cleared. The helpers start an activity and
 * drain the main looper, poll with a bounded wait, read a row's text views, and press a dialog
 * button to capture the address it opens. Tests that reach TafsirActivity build it from the intent
 * the main screen recorded, so the extras and the request code are checked end to end.
 */
package com.prisario.ibnkathir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store address that the rate item, the share text and the exit prompt's neutral button are
     * all expected to use.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.example.tafsir";

    /**
     * Gives the shadow of the application's connectivity service, so a test can set or clear the
     * active network; Start reuses it.
     */
    static ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    // Robolectric's network counts as connected; only the update check's test goes online, to a local server.
    @Before
    public void offline() {
        network().setActiveNetworkInfo(null);
    }

    static void idle() {
        // Runs the tasks already posted to the main looper, such as filter results and click
        // follow-ups, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleWhile(BooleanSupplier waiting) throws InterruptedException {
        // The wait is bounded at 250 rounds of 20 ms, about five seconds, after which it returns
        // anyway and leaves the next assertion to report the failure.
        for (int i = 0; i < 250 && waiting.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // whatever those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String clickForUri(MainActivity activity, DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
        // getNextStartedActivity removes and returns the oldest recorded start, so an earlier
        // unconsumed intent would be read here instead of the button's.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void mainScreenListsEveryEntryUnderTheColouredBar() {
        MainActivity activity = start();
        // Index 1 is expected to hold entry number 1; its five texts are joined with spaces, and
        // the ayah text carries the prefix added in onBindViewHolder.
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        View row = activity.recyclerView.getChildAt(1);
        assertEquals("1 আল ফাতিহা আয়াতঃ 7 الفاتحة সূচনা", text(row, R.id.number) + " " + text(row, R.id.banglaName) + " "
                + text(row, R.id.ayah) + " " + text(row, R.id.arabicName) + " " + text(row, R.id.meaning));
        // The action bar container's private background field is read by reflection, and a
        // GradientDrawable with the colour 0xFF00695C is expected.
        GradientDrawable bar = ReflectionHelpers.getField(activity.findViewById(androidx.appcompat.R.id.action_bar_container), "mBackground");
        assertEquals(0xFF00695C, bar.getColor().getDefaultColor());
        // Selecting home is expected to be handled (true) and to open the drawer.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // One second of looper time lets the drawer's opening animation run, and drawing the
        // window once lets the drawer apply its scroll before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayoutId)).isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void tappingARowOpensItsTafsirForResult() {
        MainActivity activity = start();
        activity.recyclerView.getChildAt(2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 100 is the request code set in SurahAdapter's click handler.
        assertEquals(100, started.requestCode);
        TafsirActivity tafsir = Robolectric.buildActivity(TafsirActivity.class, started.intent).setup().get();
        // The title starts with a space and wraps the entry's name in the surah wording.
        assertEquals(" সূরা আল বাকারা এর তাফসীর", tafsir.getSupportActionBar().getTitle());
        // The scroll handle is pdfView's first child and shows "page / pages", so "1 / 3" is the
        // first page of a three-page asset.
        assertEquals("1 / 3", ((TextView) tafsir.pdfView.getChildAt(0)).getText().toString());
    }

    @Test
    public void searchKeepsRowsWhoseNameOrNumberMatchesAndAnEmptyFieldShowsAll() throws Exception {
        MainActivity activity = start();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.app_bar_search).getActionView();
        // Queries are paired with the row counts expected: "1" keeps one of the three entries, an
        // empty query keeps all three, and the Bangla name keeps one.
        String[] queries = {"1", "", "বাকারা"};
        int[] rows = {1, 3, 1};
        for (int i = 0; i < queries.length; i++) {
            int expected = rows[i];
            // Passing false means the query is not submitted, so only the text-change handling can
            // apply the filter.
            search.setQuery(queries[i], false);
            // Filtering is asynchronous, so the count is polled until it matches or the bounded
            // wait ends.
            idleWhile(() -> activity.surahAdapter.getItemCount() != expected);
            assertEquals(queries[i], expected, activity.surahAdapter.getItemCount());
        }
    }

    @Test
    public void continueReadingShowsTheHintThenReopensTheLastEntryAfterARestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Nothing has been read yet, so the button must show the hint snackbar and start nothing.
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals("আপনি এখনো কোন কিছু পড়েন নি।", text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.recyclerView.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TafsirActivity tafsir = Robolectric.buildActivity(TafsirActivity.class, started.intent).setup().get();
        // Back finishes the tafsir screen with its name and file, as TafsirActivityTest checks.
        tafsir.onBackPressed();
        // Results are not passed between separately built activities here, so the result is handed
        // to the main screen by hand, matched to the request by its intent.
        shadowOf(activity).receiveResult(started.intent, shadowOf(tafsir).getResultCode(), shadowOf(tafsir).getResultIntent());
        // Destroying this instance means the restarted screen can learn the last entry only from
        // what was saved, not from memory.
        controller.pause().stop().destroy();

        MainActivity restarted = start();
        // Starts recorded while starting up are dropped, so the next started activity is the one
        // the button opens.
        shadowOf(restarted).clearNextStartedActivities();
        restarted.findViewById(R.id.fab).performClick();
        Intent reopened = shadowOf(restarted).getNextStartedActivity();
        // The short class name begins with a dot because the activity sits in the app's own
        // package.
        assertEquals(".TafsirActivity আল ফাতিহা al_fatiha.pdf", reopened.getComponent().getShortClassName() + " "
                + reopened.getStringExtra("bangla_name") + " " + reopened.getStringExtra("file_name"));
    }

    @Test
    public void drawerItemsRateShareAndOpenTheDevelopersPage() {
        MainActivity activity = start();
        Menu menu = ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigationViewId)).getMenu();
        // performIdentifierAction runs the item's handler as if it were tapped in the drawer.
        menu.performIdentifierAction(R.id.rateAppId, 0);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.shareAppId, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing sends plain text holding the store address.
        assertEquals(Intent.ACTION_SEND + " text/plain " + STORE, share.getAction() + " " + share.getType() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.goToDevelopersId, 0);
        assertEquals("https://app-developer.example/ibnkathir/app_1/developers.php", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitPromptFinishesOnYesClosesOnNoAndTheStarOpensTheStore() {
        MainActivity activity = start();
        // Pressing the negative button must close the dialog and leave the activity running.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || activity.isFinishing());

        activity.onBackPressed();
        // The neutral button opens the store; the positive button is then pressed on whichever
        // dialog is latest.
        assertEquals(STORE, clickForUri(activity, ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckAsksOnlyForAnotherVersionThanTheApps() throws Exception {
        // The version sits in a one-element array so the server's handler reads the value changed
        // later in the test.
        String[] version = {"1.0"};
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // connections are rerouted.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json_files/software_update.json", exchange -> {
            byte[] body = ("{\"versionName\":\"" + version[0] + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app's https address is routed to this server.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            // Returning null for any other protocol leaves it to the JDK's default handler; a
            // factory can be installed only once per JVM, and a second call throws an Error.
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // getFile keeps the path and query, while the scheme, host and port are switched
                // to the local server.
                return new URL("http", "127.0.0.1", server.getAddress().getPort(), url.getFile()).openConnection();
            }
        });
        try {
            // A connected Wi-Fi network lets the activity run its update check.
            network().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            start();
            // With the served version at "1.0", half a second of real time is allowed for the
            // background fetch, after which no dialog may be showing.
            Thread.sleep(500);
            idle();
            assertNull(ShadowDialog.getLatestDialog());
            // A served version that differs is expected to bring up the update prompt.
            version[0] = "1.1";
            MainActivity activity = start();
            idleWhile(() -> ShadowDialog.getLatestDialog() == null);
            // The prompt's positive button opens the developers page.
            assertEquals("https://app-developer.example/developers.php", clickForUri(activity, ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE));
        } finally {
            // The server is stopped at once, even when an assertion above has failed.
            server.stop(0);
        }
    }
}
