/*
 * Runs the home screen: a side drawer, a surah list read from a bundled JSON asset and filtered by
 * the search box, and a floating button that reopens the last item read in TafsirActivity.
 * onCreate restores the last-read name and file from this activity's preferences, then builds the
 * list. When a network is active, it also fetches a remote JSON with a versionName and shows an
 * update dialog if that differs from the installed version. onActivityResult replaces the
 * last-read fields with the reader's result, and onDestroy writes them back, so the button's
 * target survives restarts.
 */
package com.prisario.ibnkathir;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.surah.list.Surah;
import app.surah.list.SurahAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public ActionBarDrawerToggle drawerToggle;
    public RecyclerView recyclerView;
    public SurahAdapter surahAdapter;
    public List<Surah> surahList;
    public SharedPreferences preferences;
    /**
     * Last item read; an empty lastFileName means nothing has been read yet, which the floating
     * button checks before opening the reader.
     */
    public String lastBanglaName = "", lastFileName = "";
    /**
     * Loaded from preferences under "pageNumber" with default 0 and passed unchanged to the reader
     * as an extra.
     */
    public int lastPageNumber = 0;
    /**
     * Assigned only when a network is active at startup; it stays null otherwise, which is why
     * onDestroy checks it before stopping.
     */
    public RequestQueue requestQueue;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // requireNonNull throws right here if the theme gives no action bar, rather than later at
        // the drawer setup, which uses the same bar.
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(getDrawable(R.drawable.toolbar_color));

        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // getPreferences opens a preferences file private to this activity, so these keys are
        // separate from the ones TafsirActivity keeps under the same names.
        preferences = getPreferences(MODE_PRIVATE);
        lastBanglaName = preferences.getString("banglaName", "");
        lastPageNumber = preferences.getInt("pageNumber", 0);
        lastFileName = preferences.getString("fileName", "");

        DrawerLayout layout = findViewById(R.id.drawerLayoutId);
        NavigationView navigationView = findViewById(R.id.navigationViewId);

        // The toggle ties the action bar home button to the drawer; syncState sets the icon to the
        // drawer's current state, and onOptionsItemSelected forwards home taps to it.
        drawerToggle = new ActionBarDrawerToggle(this, layout, R.string.open, R.string.close);
        layout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each handled item launches an outside intent; returning false leaves the tapped item
        // unselected in the drawer.
        navigationView.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.rateAppId:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.tafsir"));
                    startActivity(intent);
                    break;
                case R.id.shareAppId:
                    startActivity(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.tafsir")
                            .setType("text/plain"));
                    break;
                case R.id.goToDevelopersId:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-developer.example/ibnkathir/app_1/developers.php")));
                    break;
            }
            return false;
        });

        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            // With no file recorded there is nothing to resume, so a snackbar is shown instead of
            // starting the reader with an empty file name.
            if (lastFileName.equals("")) Snackbar.make(view, "আপনি এখনো কোন কিছু পড়েন নি।", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            else {
                // The extra keys bangla_name and file_name are the ones TafsirActivity reads to
                // pick the title and the PDF asset.
                Intent intent = new Intent(MainActivity.this, TafsirActivity.class);
                intent.putExtra("bangla_name", lastBanglaName);
                intent.putExtra("pageNumber", lastPageNumber);
                intent.putExtra("file_name", lastFileName);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recyclerViewId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Fixed size lets the list skip re-measuring itself when the adapter's contents change, as
        // happens when the search filter narrows it.
        recyclerView.setHasFixedSize(true);
        surahList = new ArrayList<>();

        try {
            String json;
            try {
                InputStream stream = getAssets().open("surah_details.json");
                // The buffer is sized by available() and filled in a single read, then decoded as
                // UTF-8 so the Bangla and Arabic names keep their characters.
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                stream.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                json = null;
            }

            // The asset must be an object whose Surah_Details array holds one row per list entry,
            // each with number, bangla_name, ayah, arabic_name, meaning and file_name; a missing
            // key throws JSONException, which skips straight past setting the adapter.
            JSONArray array = new JSONObject(json).getJSONArray("Surah_Details");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String num = object.getString("number");
                String banglaName = object.getString("bangla_name");
                String ayah = object.getString("ayah");
                String arabicName = object.getString("arabic_name");
                String meaning = object.getString("meaning");
                String fileName = object.getString("file_name");
                Surah surah = new Surah(num, banglaName, ayah, arabicName, meaning, fileName);
                surahList.add(surah);
            }

            // The adapter is set only after every row is parsed; the search listener in
            // onCreateOptionsMenu filters through this same adapter.
            surahAdapter = new SurahAdapter(this, surahList);
            recyclerView.setAdapter(surahAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shrink the button while scrolling down, extend it again while scrolling up
        recyclerView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // A 5-pixel margin keeps small jitters from toggling the button: going from scrollY
            // 100 to 106 shrinks it, while 100 to 104 changes nothing.
            if (scrollY > oldScrollY + 5) {
                if (fab.isExtended()) fab.shrink();
            }
            if (scrollY < oldScrollY - 5) {
                if (!fab.isExtended()) fab.extend();
            }
        });

        // NetworkInfo is null when no network is active, so isConnected stays false and the update
        // check is skipped.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = false;
        if (networkInfo != null)
            if (networkInfo.isConnected() && networkInfo.isAvailable()) isConnected = true;

        if (isConnected) {
            try {
                // Volley delivers this on the main thread, so the dialog can be built here; the
                // remote and installed versionName strings are compared by exact equality, so any
                // difference shows the dialog.
                Response.Listener<String> responseListener = response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String versionName = obj.getString("versionName");
                        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                        if (!pi.versionName.equals(versionName)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage(Html.fromHtml("<b>একটি নতুন ভার্সন পাওয়া গেছে !</b><br><br>" +
                                    "আপনার অ্যাপটি আপডেট করার জন্য ডাউনলোড করতে চান ?<br><br>নতুন ভার্সনঃ " + versionName));
                            // Not cancelable, so the dialog closes only through one of its three
                            // buttons.
                            builder.setCancelable(false);

                            builder.setPositiveButton(Html.fromHtml("<b>হ্যাঁ !</b>"), (dialogInterface, i) -> {
                                String url = "https://app-developer.example/developers.php";
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            });

                            builder.setNeutralButton(Html.fromHtml("<b>না !</b>"), (dialogInterface, i) -> dialogInterface.cancel());

                            builder.setNegativeButton(Html.fromHtml("<b>৫✩ স্টার দিবো</b>"), (dialogInterface, i) -> {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id" +
                                        "=com.example.tafsir"));
                                startActivity(intent);
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }

                    } catch (JSONException | PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                };
                // Network and server errors are ignored, so a failed check shows nothing to the
                // user.
                Response.ErrorListener errorListener = error -> {
                };

                StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app-developer.example/json_files/software_update.json", responseListener, errorListener);

                // A new request queue is made on every onCreate, so the check runs again after
                // each recreation, such as on rotation; onDestroy stops it.
                (requestQueue = Volley.newRequestQueue(this)).add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the home button; other items fall through to
        // default handling.
        if (drawerToggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 100 replaces the last-read fields; the keys
        // surah_name and fileName are the ones TafsirActivity puts on its result when back is
        // pressed.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                lastBanglaName = data.getStringExtra("surah_name");
                lastFileName = data.getStringExtra("fileName");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // The action view is cast to the framework SearchView, so the menu item must declare that
        // class.
        SearchView searchView = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the default submit handling run; filtering already happens
                // on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change builds a new filter on the adapter and reruns it, so the list
                // narrows as the user types.
                surahAdapter.new SurahFilter().filter(s);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Saves the last-read name and file so the next onCreate can restore them; apply writes in
        // the background without blocking destruction.
        SharedPreferences.Editor editor = (preferences = getPreferences(MODE_PRIVATE)).edit();
        editor.putString("banglaName", lastBanglaName);
        editor.putString("fileName", lastFileName);
        editor.apply();
        // Stops the queue so the pending update check is not processed after the activity is gone.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always asks first; since the dialog is not cancelable, only Yes finishes the
        // activity, No just closes the dialog, and the third button opens the store page while
        // staying here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(Html.fromHtml("<b>আপনি কি অ্যাপটি বন্ধ করতে চান?</b>"));
        String msg = "অ্যাপসটি ভালো লাগলে অবশ্যই কৃতজ্ঞতা স্বরূপ একটি ৫-স্টার রেটিং দিবেন, " +
                "কারণ এটি আমাকে নতুন আপডেট ও অ্যাপস তৈরিতে উৎসাহিত করে থাকে।\nরাসুলুল্লাহ (সঃ) বলেছেন, \"যে ব্যাক্তি " +
                "মানুষের প্রতি কৃতজ্ঞতা প্রকাশ করে না, সে আল্লাহর প্রতিও কৃতজ্ঞতা প্রকাশ করে না।\" -" +
                "[সুনানে আবু দাউদঃ ৪৮১১]";
        builder.setMessage(msg);
        builder.setPositiveButton(Html.fromHtml("<b>হ্যাঁ!</b>"),
                (dialogInterface, i) -> finish());
        builder.setNegativeButton(Html.fromHtml("<b>না!</b>"),
                (dialogInterface, i) -> dialogInterface.cancel());
        builder.setNeutralButton(Html.fromHtml("<b>৫✩ স্টার দিবো</b>"), (dialogInterface, i) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id" +
                    "=com.example.tafsir"));
            startActivity(intent);
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
