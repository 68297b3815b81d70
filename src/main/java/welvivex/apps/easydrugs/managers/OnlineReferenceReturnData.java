/*
 * Carries the result of a reference lookup: a success flag, and either the link or the message to
 * show.
 */
package welvivex.apps.easydrugs.managers;

public class OnlineReferenceReturnData {

	public boolean Succeeded;
	public String referenceLink;
	public String errorMessage;
}
