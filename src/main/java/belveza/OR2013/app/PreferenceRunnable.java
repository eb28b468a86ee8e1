/*
 * Runs the password check for the preference activity, passing null as the second argument of
 * PasswordCheckTask.verifyPassword.
 */
package belveza.OR2013.app;

import belveza.OR2013.sync.PasswordCheckTask;

final class PreferenceRunnable implements Runnable {
    final MEPreferenceActivity activity;

    PreferenceRunnable(MEPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PasswordCheckTask.verifyPassword(this.activity, null);
    }
}
