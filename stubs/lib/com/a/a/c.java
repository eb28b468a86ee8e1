/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner.RequestListener, which no registry
 * serves (obfuscated name as the app calls it): the response text, or the failure of a request.
 */
package com.a.a;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface c {

	void a(String response);

	void a(FileNotFoundException e);

	void a(IOException e);

	void a(MalformedURLException e);

}
