/*
 * Shows the detail screen for one news item. The subtitle is the show date, and the description is
 * HTML: the bold lead, followed by the full content once the cache has loaded. The framework's
 * configure call is sent to configureNews, so the description always starts collapsed.
 */
package belveza.OR2013.screen.browse;

import ds.framework.v3.data.AbsBaseFragment;

import belveza.OR2013.R;
import belveza.OR2013.TimeFormat;
import belveza.OR2013.app.BaseEntryDetailFragment;
import belveza.OR2013.data.ContentCache;

public final class NewsEntryDetail extends BaseEntryDetailFragment {

    @Override
    public BaseEntryDetailFragment configure(int contentView, Integer titleResource, int eid) {
        // Sends the base configure call through configureNews, so that descriptionExpanded is
        // reset on both paths.
        return configureNews(contentView, titleResource, eid);
    }

    @Override
    public String getSubtitle(ContentCache holder) {
        // show_date holds seconds, and TimeFormat.formatDate turns it into the displayed date
        // text.
        int dateInSeconds = holder.getInteger("show_date");
        return TimeFormat.formatDate(dateInSeconds);
    }

    public NewsEntryDetail configureNews(int contentView, Integer titleResource, int eid) {
        super.configure(contentView, titleResource, eid);
        descriptionExpanded = false;
        return this;
    }

    @Override
    public String getDescription(ContentCache holder) {
        // Line breaks in the lead become <br/> because the description is rendered as HTML. For
        // example, the lead "A\nB" turns into "<b>A<br/>B</b>".
        String teaser = holder.getString("lead").replace("\n", "<br/>");
        String text = "<b>" + teaser + "</b>";
        // The full content is appended only after the holder has loaded. Until then, only the bold
        // lead is shown.
        if (holder.isLoaded())
            text += "<br/><br/>" + holder.getString("content");
        return text;
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Runs after the base start logic, which updates the entry header view once the fragment
        // is marked started.
        super.viewHelper.bind(R.id.tv_entry_fragment_header, Boolean.valueOf(true), 30);
    }

    @Override
    protected AbsBaseFragment[] createComponents() {
        return new AbsBaseFragment[] {
                new ContentCache("news_entry", "news")
        };
    }
}
