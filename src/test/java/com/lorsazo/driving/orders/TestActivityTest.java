/*
 * Starts testActivity through Robolectric's full setup and checks that the next activity it
 * started is FoodWaitActivity, read from the shadow's record of started intents.
 */
package com.lorsazo.driving.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lorsazo.driving.Activities.WaitActivities.FoodWaitActivity;
import com.lorsazo.driving.testActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** testActivity (deprecated) opens the food wait screen every other caller uses. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void opensTheLiveFoodWaitScreen() {
        // setup runs create, start and resume, so a start made in any of those callbacks is
        // recorded.
        testActivity activity = Robolectric.buildActivity(testActivity.class).setup().get();

        assertEquals(FoodWaitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
