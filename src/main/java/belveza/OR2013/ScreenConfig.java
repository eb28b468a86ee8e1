/*
 * One instance per screen id; the two arrays are kept as passed and read index by index, so
 * tags[i] belongs with containerIds[i].
 */
package belveza.OR2013;

/**
 * Layout of one screen id: the activity layout, the title (a string resource id; a tab title also
 * names the tab that Back returns to) and, in parallel arrays, the tag and container id of each
 * fragment that AppSetup.getFragments builds for it.
 */
public final class ScreenConfig {
	public final int layoutId;
	public final Object title;
	public final String[] tags;
	public final int[] containerIds;

	public ScreenConfig(int layoutId, int titleId, String[] tags, int[] containerIds) {
		this.layoutId = layoutId;
		// Boxed because the field is typed Object, so readers get an Integer back.
		this.title = Integer.valueOf(titleId);
		this.tags = tags;
		this.containerIds = containerIds;
	}
}
