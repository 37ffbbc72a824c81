package com.stickotext.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.jalrorex.ui.BaseApplication;
import com.wellelor.ui.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsFirebaseAndAnActivityCloses() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertNotNull(BaseApplication.getAppContext());
        assertEquals("local-project", FirebaseApp.getInstance().getOptions().getProjectId());

        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        TextView ok = controller.get().findViewById(R.id.okButton);
        ok.performClick();
        assertTrue(controller.get().isFinishing());
    }
}
