/*
 * Declares the three setup steps a screen runs after setting its layout: finding its views,
 * setting their fonts and laying them out right to left.
 */
package welvivex.apps.easydrugs.activities;

public interface MasterInterface {

	void initViews();

	void setFonts();

	void handleRTL();
}
