/*
 * When run, re-applies the view's stored HTML and placeholder by passing them back to setHtml.
 */
package ds.framework.v3.widget;

final class HtmlRefreshRunnable
  implements Runnable
{
  HtmlRefreshRunnable(HtmlTextView paramHtmlTextView)
  {
    htmlView = paramHtmlTextView;
  }

  final HtmlTextView htmlView;

  public final void run()
  {
    synchronized (this)
    {
      htmlView.setHtml(htmlView.html, htmlView.placeholder);
    }
  }
}
