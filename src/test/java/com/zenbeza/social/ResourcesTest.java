package com.zenbeza.social;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resources reach the host: the guide layout inflates with the views GuidePageActivity looks up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void guideLayoutInflates() {
        View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_guide, null);
        assertNotNull(v.findViewById(R.id.guide_viewpage));
    }
}
