// Stand-in for the PDF viewer's document source (at the name the app uses): a PDF asset by name.
package c.b.a.a.m;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    private final String assetName;

    public a_2(String assetName) {
        this.assetName = assetName;
    }

    public InputStream a(Context context) throws IOException {
        return context.getAssets().open(assetName);
    }
}
