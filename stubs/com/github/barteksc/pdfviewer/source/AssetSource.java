// Stand-in for the PDF viewer's document source: a PDF asset by name.
package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetSource {
    private final String assetName;

    public AssetSource(String assetName) {
        this.assetName = assetName;
    }

    public InputStream open(Context context) throws IOException {
        return context.getAssets().open(assetName);
    }
}
