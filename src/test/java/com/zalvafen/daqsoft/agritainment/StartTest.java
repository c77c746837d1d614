/*
 * Checks under Robolectric that the app's launcher entry opens a screen with the username field
 * shown and the login button reading 下一步. It finds the launcher activity from the manifest instead
 * of naming a class, so the test follows whichever activity answers MAIN with the LAUNCHER
 * category.
 */
package com.zalvafen.daqsoft.agritainment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Exactly one activity must answer the launcher intent. None, or a second launcher entry,
        // fails here before the class lookup.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        // Loads the resolved class by name and narrows it to Activity, so it can be built with the
        // same intent the launcher would send.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the lookups below.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        View phone = activity.findViewById(R.id.login_edittext_username);
        TextView button = (TextView) activity.findViewById(R.id.login_textview_login);
        assertTrue(phone.isShown());
        assertEquals("下一步", button.getText().toString());
    }
}
