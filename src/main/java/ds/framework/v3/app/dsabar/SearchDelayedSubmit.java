package ds.framework.v3.app.dsabar;

final class SearchDelayedSubmit implements Runnable {
  final SearchTextWatcher watcher;

  SearchDelayedSubmit(SearchTextWatcher searchtextwatcher) {
    watcher = searchtextwatcher;
  }

  @Override
  public final void run() {
    watcher.section.submitQuery(false);
  }
}
