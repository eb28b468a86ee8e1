/*
 * Lets the activity hand bars to fragments and offer them bar item clicks.
 */
package ds.framework.v3.app.dsabar;

public abstract interface BarHost {
  public abstract void onBarsAttached(BarHolder bars);

  public abstract boolean onItemClicked(BarItem item);
}
