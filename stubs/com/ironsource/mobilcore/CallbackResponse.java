// Stand-in for the MobileCore ad network's SDK (see MobileCore): the callback of a shown interstitial,
// which the stand-in never shows.
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE { }

	void onConfirmation(TYPE type);
}
