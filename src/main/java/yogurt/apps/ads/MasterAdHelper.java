/*
 * Holds the test device ID that AdMobHelper adds to every ad request.
 */
package yogurt.apps.ads;

public class MasterAdHelper {

	public static final String DEVICE_ID_TEST = "TEST_DEVICE_ID_PLACEHOLDER";

}
