/*
 * Displays one bundled PDF asset named by the file_name extra, titled from bangla_name. The page
 * to open is the saved one only when the saved file matches; a stored night mode flag seeds both
 * the viewer and the menu switch, which toggles it live. onDestroy saves the current page, file
 * and switch state, and back returns the name and file to the caller as an OK result, showing an
 * interstitial ad first if one has loaded.
 */
package com.prisario.ibnkathir;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.source.AssetSource;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Objects;

public class TafsirActivity extends AppCompatActivity implements OnPageChangeListener {
    public String surahName, fileName;
    /**
     * Starts at 0 and is replaced by the saved page only when the same file is reopened.
     */
    public int pageNumber = 0;
    public PDFView pdfView;
    public SharedPreferences preferences;
    public SwitchCompat nightModeSwitch;
    /**
     * Read once in onCreate; the menu switch starts from it, but onDestroy stores the switch's
     * state rather than this field.
     */
    public boolean nightMode;
    public InterstitialAd interstitialAd;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tafsir);
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(getDrawable(R.drawable.toolbar_color));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_blur_on_24);

        // Landscape hides the action bar and sets full screen; portrait shows the bar again and
        // forces the non-full-screen flag.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // These keys live in this activity's own preferences file, separate from MainActivity's
        // keys of the same names.
        preferences = getPreferences(MODE_PRIVATE);
        String savedFileName = preferences.getString("fileName", "");
        int savedPageNumber = preferences.getInt("pageNumber", 0);
        nightMode = preferences.getBoolean("night_mode", false);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad starts loading here so it has time to finish before back is pressed;
        // onBackPressed shows it only if loading completed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        try {
            surahName = getIntent().getExtras().getString("bangla_name");
            fileName = getIntent().getExtras().getString("file_name");
            getSupportActionBar().setTitle(" সূরা " + surahName + " এর তাফসীর");
            // These three entries are front matter and author or translator notes rather than
            // surahs, so they get their plain name as the title.
            if (surahName.equals("বইটির প্রথম দিকের কিছু পেজ") || surahName.equals("লেখক পরিচিতি") ||
                    surahName.equals("অনুবাদক পরিচিতি"))
                getSupportActionBar().setTitle(" " + surahName);
            // Resume at the saved page only when reopening the same file
            if (fileName.equals(savedFileName)) pageNumber = savedPageNumber;
            pdfView = findViewById(R.id.pdfViewId);
            // AssetSource loads the PDF from the app's assets by the given file name.
            PDFView.Configurator configurator = pdfView.new Configurator(new AssetSource(fileName), null);
            // The viewer opens at this page, for example the saved page 12 when the same file is
            // reopened, or 0 for a different file.
            configurator.defaultPage = pageNumber;
            configurator.nightMode = nightMode;
            // Passing this activity routes the viewer's page changes to its OnPageChangeListener
            // method.
            configurator.onPageChangeListener = this;
            configurator.b = false;
            configurator.scrollHandle = new DefaultScrollHandle(this);
            configurator.i = true;
            configurator.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tafsir_menu, menu);
        MenuItem item = menu.findItem(R.id.mode);
        nightModeSwitch = (SwitchCompat) item.getActionView();
        nightModeSwitch.setChecked(nightMode);
        nightModeSwitch.setPadding(0, 0, 20, 0);
        // Toggling applies night mode to the viewer at once; the choice is saved only when
        // onDestroy reads the switch.
        nightModeSwitch.setOnCheckedChangeListener((compoundButton, checked) -> pdfView.setNightMode(checked));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor ed = (preferences = getPreferences(MODE_PRIVATE)).edit();
        // The current page is saved together with its file name, so onCreate resumes there only
        // when that same file is opened next.
        ed.putInt("pageNumber", pdfView.getCurrentPage());
        ed.putString("fileName", fileName);
        ed.putBoolean("night_mode", nightModeSwitch.isChecked());
        ed.apply();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("surah_name", surahName);
        intent.putExtra("fileName", fileName);
        setResult(RESULT_OK, intent);
        // Shown only once loading has finished; the result intent is set before
        // super.onBackPressed so the caller receives the name and file.
        if (interstitialAd != null) if (interstitialAd.isLoaded()) interstitialAd.show();
        super.onBackPressed();
    }
}
