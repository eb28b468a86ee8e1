/*
 * Runs a section's posted refresh and then invalidates its container so it redraws.
 */
package ds.framework.v3.app.dsabar;

final class SectionRefresher implements Runnable {
  final BarSection section;

  SectionRefresher(BarSection section) {
    this.section = section;
  }

  @Override
  public final void run() {
    section.refresh();
    section.container.invalidate();
  }
}
