/*
 * Concrete pager screen; all its behaviour comes from AbsMainContentActivity.
 */
package belveza.OR2013.screen;

public class MainContentActivity extends AbsMainContentActivity
{
	
}
