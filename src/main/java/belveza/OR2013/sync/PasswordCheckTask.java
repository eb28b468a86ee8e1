/*
 * Checks a changed password against the sync server in the background and records the outcome in
 * the persisted password-state flags. verifyPassword copies new_password into password, sets the
 * pending bit 0x400 and starts a single shared task, whose doWork sends a PASSWORD SyncRequest
 * with that stored password. onSuccess and onFail overwrite the flags with the result: 1 for
 * accepted, 2 for rejected, plus 0x800 when no callback was waiting. A later verifyPassword
 * delivers that result, and checkPendingPassword resumes a check still marked pending.
 */
package belveza.OR2013.sync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import ds.framework.v3.AppContext;
import ds.framework.v3.AppState;
import ds.framework.v3.io.BackgroundTask;
import ds.framework.v3.util.InputUtils;
import ds.framework.v3.util.Logger;

import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.data.ContentCache;

public final class PasswordCheckTask extends BackgroundTask {
	
	public static String getStoredPassword(Context context) {
		return AppState.getString(context, "password", "");
	}

	public static void verifyPassword(final Context context, PasswordCallback callback) {
		String oldPassword = getStoredPassword(context);
		String newPassword = AppState.getString(context, "new_password", oldPassword);
		// The password is stored before the check starts because the request reads it back from
		// AppState.
		if (!(oldPassword.equals(newPassword))) {
			// 0x400 marks a pending password check
			int flags = AppState.getInt(context, "password-state", 2) | 0x400;
			AppState.putString(context, "password", newPassword, false);
			AppState.putInt(context, "password-state", flags, true);
			newInstance().startCheck(context, callback);
		} else if ((AppState.getInt(context, "password-state", 2) & 0x800) > 0 && callback != null) {
			callback.onPasswordChecked((AppState.getInt(context, "password-state", 2) & 1) > 0);
		}
	}
	
	public static void checkPendingPassword(Context context, PasswordCallback callback) {
		// Resumes a check left pending by an earlier run, for example after download returned -3
		// without a connection.
		if ((AppState.getInt(context, "password-state", 2) & 0x400) > 0) {
			newInstance().startCheck(context, callback);
		}
	}
	
	private PasswordCallback callback;
	private ProgressDialog dialog;
	private int status;
	
	private void startCheck(Context context, PasswordCallback callback) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(context, context.getString(R.string.password_checking), null);
		}

		try {
			this.callback = callback;
			restart();
		} catch (Throwable t) {
			Logger.log(t);
		}
	}
	
	private static PasswordCheckTask instance;
	/**
	 * Cancels any running check so that only the newest task can report.
	 */
	private static PasswordCheckTask newInstance() {
		if (instance != null) {
			instance.cancel();
		}
		return instance = new PasswordCheckTask();
	}
	
	@Override
	public final void onSuccess() {
		super.onSuccess();
		// dialog may already be null, for example after unregister, so failures here are ignored.
		try {
			dialog.dismiss();
			dialog = null;
		} catch (Throwable e) {
		}
		
		// passed
		Context context = AppContext.getContext();
		if (context != null) {
			// Protected entries cached under the old password are downloaded again.
			new ContentCache("news_entry", "news").persistIds();
			if (callback != null) {
				// Writing the whole value also drops the pending bit 0x400.
				AppState.putInt(context, "password-state", 1, true);
				callback.onPasswordChecked(true);
			} else {
				// 2049 is 0x800 | 1: accepted, kept for verifyPassword to deliver later.
				AppState.putInt(context, "password-state", 2049, true);
			}
			InputUtils.showToast(context, R.string.password_ok);
		}
	}

	@Override
	protected final boolean doWork(Thread thread) {
		Context context = AppContext.getContext();
		if (context != null) {
			int appId = AppState.getInt(context, "app_id", Config.APP_ID);
			SyncRequest request = new SyncRequest(AppState.getString(context, "updater_url", "https://cms.app-backend.example/sync.php"), appId, SyncRequest.PASSWORD);
			// The timestamp is ignored for PASSWORD requests. status is kept for onFail.
			status = request.download(context, 0);
			return (status == 0);
		}
		return false;
	}

	@Override
	public final void onFail() {
		super.onFail();
		try {
			dialog.dismiss();
			dialog = null;
		} catch (Throwable e) {
		}
		
		// Other statuses such as -2 or -3 write nothing, so 0x400 stays set and the check can be
		// resumed.
		if (status == -6) {
			// password check fail
			Context context = AppContext.getContext();
			if (context != null) {
				if (callback != null) {
					AppState.putInt(context, "password-state", 2, true);
					callback.onPasswordChecked(false);
				} else {
					// 2050 is 0x800 | 2: rejected, kept for verifyPassword to report later.
					AppState.putInt(context, "password-state", 2050, true);
				}
				new AlertDialog.Builder(context)
					.setMessage(R.string.password_bad)
					.setNeutralButton(R.string.s_ok, new PasswordDialogListener())
					.show();
			}
		}
	}
	
	@Override
	public final void unregister() {
		super.unregister();
		try {
			dialog.dismiss();
			dialog = null;
		} catch (Throwable e) {
		}
	}

}
