package tk.lanvavo.log4asfull.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The start command of the README: the manifest's launcher opens the home screen. */
    @Test
    public void startsFromLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("tk.lanvavo.log4asfull");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Class<? extends android.app.Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(android.app.Activity.class);
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(launcher).setup().get();

        ViewGroup entries = home.findViewById(tk.lanvavo.log4asfull.R.id.home_entries);
        System.out.println("== " + home.getTitle() + " ==");
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("[ " + ((Button) entries.getChildAt(i)).getText() + " ]");
        }
        assertEquals(View.VISIBLE, entries.getVisibility());
        assertEquals(10, entries.getChildCount());
        assertTrue(HomeActivity.getOpData().length > 100);
    }
}
