/*
 * Navigation calls an activity offers: going back toward a target, with or without data, and
 * starting a transport that reports back.
 */
package ds.framework.v3.app;

public interface Navigator
	{
	public abstract     void goBack( Object target, Object data );
	
	/**
	 * Variant of startTransport that keeps this activity to receive the result.
	 */
	public abstract     void startTransportForResult( Object target, Object... data );
	
	void goBack( Object target );
	}
