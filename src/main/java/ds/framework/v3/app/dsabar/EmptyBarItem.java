/*
 * A bar item with no section, id 0, no label and no icon.
 */
package ds.framework.v3.app.dsabar;

final class EmptyBarItem extends BarItem {
  protected EmptyBarItem() {
    super(null, 0, null, 0);
  }
}
