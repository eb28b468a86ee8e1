/*
 * Process-wide singleton: isConnected answers one-off queries, and the instance relays
 * connectivity broadcasts to its listeners. The receiver is registered on the application context
 * only while the listener list is not empty. List changes and delivery share the instance lock.
 */
package ds.framework.v3.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Tells whether a network connection is up, and reports connectivity changes to registered
 * listeners as onResult(connected).
 */
public final class ConnectionChecker extends BroadcastReceiver {

	private static ConnectionChecker instance;

	private final ArrayList<ResultListener> listeners = new ArrayList<ResultListener>();
	private Context context;

	public static synchronized ConnectionChecker getInstance() {
		if (instance == null) {
			instance = new ConnectionChecker();
		}
		return instance;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A missing active network counts as disconnected.
		return info != null && info.isConnected();
	}

	/**
	 * The first listener registers the receiver, which at once gets the current state (the
	 * connectivity broadcast is sticky). A listener is kept once however often it registers.
	 */
	public final synchronized void register(Context context, ResultListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			if (listeners.size() == 1) {
				// Kept so that unregister, which takes no context, removes the receiver from the
				// context it was registered on.
				this.context = context.getApplicationContext();
				this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	public final synchronized void unregister(ResultListener listener) {
		if (listeners.remove(listener) && listeners.isEmpty()) {
			context.unregisterReceiver(this);
		}
	}

	@Override
	public final synchronized void onReceive(Context context, Intent intent) {
		boolean connected = isConnected(context);
		// A copy is walked so that a listener may register or unregister from within onResult.
		for (ResultListener listener : new ArrayList<ResultListener>(listeners)) {
			listener.onResult(connected);
		}
	}
}
