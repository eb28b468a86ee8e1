/*
 * Stand-in for the Facebook Android SDK's Facebook.DialogListener, which no registry serves
 * (obfuscated name as the app calls it): completion, errors and cancelling of the sign-in.
 */
package com.a.a;

import android.os.Bundle;

public interface h {

	void a(Bundle values);

	void a(i e);

	void a(d e);

	void a();

}
