/*
 * Builds the activity and checks that getContext answers it and that UtilImpl reads the app's name
 * and version as Triton and 1.0.0.
 */
package jp.co.zenrerix.triton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarsMainActivityTest {
    @Test
    public void startsAndAnswersTheManifestsNameAndVersion() {
        StarsMainActivity activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        assertSame(activity, StarsMainActivity.getContext());
        assertEquals("Triton", UtilImpl.getAppName());
        assertEquals("1.0.0", UtilImpl.getAppVersion());
    }
}
