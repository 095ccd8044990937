// Stand-in for the Ogury (Presage) ad network's SDK (see io.presage.Presage): the handler of an ad request.
package io.presage.utils;

public interface IADHandler {
	void onAdNotFound();

	void onAdFound();

	void onAdClosed();
}
