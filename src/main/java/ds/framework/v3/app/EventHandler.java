package ds.framework.v3.app;

public interface EventHandler
	{
	public abstract     void goBack( Object target, Object data );
	
	/**
	 * Variant of handle that takes any number of data values.
	 */
	public abstract     void handleAll( Object event, Object... data );
	
	void goBack( Object target );
	}
