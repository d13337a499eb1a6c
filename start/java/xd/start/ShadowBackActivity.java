package xd.start;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as Android does it: Robolectric's ShadowActivity finishes the activity at once, while
 * Android first pops the activity's fragment back stack (pages such as the GDPR ones go back one).
 * Set for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fragments = activity.getFragmentManager();
        if (!fragments.isStateSaved() && fragments.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
