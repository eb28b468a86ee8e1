/*
 * Receives whether the server accepted the stored password.
 */
package belveza.OR2013.sync;

public interface PasswordCallback {
	
	public void onPasswordChecked(boolean success);

}
