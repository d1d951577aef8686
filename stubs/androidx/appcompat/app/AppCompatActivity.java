// Stand-in for androidx AppCompat, which is not served here: the app's screens run on the
// framework's Activity and its themes.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
