/*
 * Posted by the text watcher; when run, it sends the current search text as a non-forced query.
 */
package ds.framework.v3.app.dsabar;

final class SearchDelayedSubmit implements Runnable {
  final SearchTextWatcher watcher;

  SearchDelayedSubmit(SearchTextWatcher watcher) {
    this.watcher = watcher;
  }

  @Override
  public final void run() {
    watcher.section.submitQuery(false);
  }
}
