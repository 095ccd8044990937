// Stand-in for the Ogury (Presage) ad network's SDK, which is not served: the network has no ads here,
// so every ad request is answered not found.
package io.presage;

import android.content.Context;

import io.presage.utils.IADHandler;

public class Presage {
	private static final Presage s_instance = new Presage();

	public static Presage getInstance() {
		return s_instance;
	}

	public void setContext(Context context) {
	}

	public void start() {
	}

	public void adToServe(String type, IADHandler handler) {
		handler.onAdNotFound();
	}
}
