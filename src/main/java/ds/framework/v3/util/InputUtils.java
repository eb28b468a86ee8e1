/*
 * Static helpers for small UI tasks (opening a url, hiding the keyboard, toasts and OK dialogs),
 * for releasing view trees that are thrown away, and for Java serialization to and from byte
 * arrays.
 */
package ds.framework.v3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import ds.framework.v3.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class InputUtils {

	/** Opens the url in the app that handles it (browser, YouTube, ...). */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Services and the application context have no task to start the activity in.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Flags 0 hides the keyboard however it was shown; the view only supplies the window token.
	 */
	public static void hideKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Shows the message in a dialog with an OK button. */
	public static void showMessage(Context context, int resId) {
		// Resolves the string and reuses showError, so both show the same dialog.
		showError(context, context.getString(resId));
	}

	public static void showError(Context context, String message) {
		// show() builds and displays the dialog before it is handed to AppContext.showDialog.
		AppContext.showDialog(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show());
	}

	/**
	 * Releases a view tree that is thrown away: detaches the background drawables and removes
	 * the child views, depth first. Adapter views keep their children (their adapter owns them).
	 */
	public static void releaseViews(ViewGroup group) {
		// Only the children's backgrounds are detached; the group's own background is left as it
		// is.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getBackground() != null) {
				// Clearing the callback stops a drawable that outlives the view from keeping a
				// reference to it.
				child.getBackground().setCallback(null);
			}
			if (child instanceof ViewGroup) {
				releaseViews((ViewGroup) child);
			}
		}
		if (!(group instanceof AdapterView)) {
			group.removeAllViews();
		}
	}

	public static byte[] serialize(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			// A non-serializable object fails in writeObject; that IOException is rethrown
			// unchecked.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The caller casts the result; stream and class errors are passed on as checked exceptions.
	 */
	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		Object object = in.readObject();
		in.close();
		return object;
	}
}
