// Stand-in for the PDF viewer's scroll handle (at the name the app uses): shows "page / pages".
package c.b.a.a.l;

import android.content.Context;
import android.widget.TextView;

public class a_2 extends TextView {
    public a_2(Context context) {
        super(context);
    }
}
