/*
 * Fills the RECENT_DRUGS list with sixteen ids and checks that it keeps only the fifteen newest,
 * newest first, as quoted ids joined by commas, while another key stays empty.
 */
package welvivex.apps.easydrugs.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentItemsManagerTest {

	@Test
	public void keepsTheFifteenNewestFirst() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("", RecentItemsManager.getRecent("RECENT_DRUGS", context));

		StringBuilder expected = new StringBuilder();
		for (int id = 1; id <= 16; id++)
			RecentItemsManager.updateRecent(String.valueOf(id), "RECENT_DRUGS", context);
		// Builds "'16','15',…,'2'" with no comma after the last; id 1, the oldest, is gone.
		for (int id = 16; id >= 2; id--)
			expected.append("'").append(id).append("'").append(id > 2 ? "," : "");
		assertEquals(expected.toString(), RecentItemsManager.getRecent("RECENT_DRUGS", context));
		assertEquals("", RecentItemsManager.getRecent("RECENT_AIS", context));
	}
}
