/*
 * Stand-in for the Facebook Android SDK's DialogError, which no registry serves (obfuscated name
 * as the app calls it).
 */
package com.a.a;

public class d extends Throwable {
}
