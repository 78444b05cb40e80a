/*
 * Inflates the splash layout under Robolectric and checks that a view id looked up in code is
 * found in it, so layouts and their generated R ids stay in step.
 */
package com.welrovel.tourism;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceBuildTest {

    @Test
    public void layoutInflatesByCommittedId() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_splash, null);
        assertNotNull(root.findViewById(R.id.LLayout_load_splash));
    }
}
