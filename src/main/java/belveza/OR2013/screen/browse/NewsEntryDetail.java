package belveza.OR2013.screen.browse;

import ds.framework.v3.data.AbsBaseFragment;

import belveza.OR2013.R;
import belveza.OR2013.TimeFormats;
import belveza.OR2013.app.BaseEntryDetailFragment;
import belveza.OR2013.model.ContentCache;

public final class NewsEntryDetail extends BaseEntryDetailFragment {

    @Override
    public BaseEntryDetailFragment configure(int contentView, Integer titleResource, int eid) {
        return configureNews(contentView, titleResource, eid);
    }

    @Override
    public String getSubtitle(ContentCache holder) {
        int dateInSeconds = holder.getInteger("show_date");
        return TimeFormats.formatDate(dateInSeconds);
    }

    public NewsEntryDetail configureNews(int contentView, Integer titleResource, int eid) {
        super.configure(contentView, titleResource, eid);
        descriptionExpanded = false;
        return this;
    }

    @Override
    public String getDescription(ContentCache holder) {
        String teaser = holder.getString("lead").replace("\n", "<br/>");
        String text = "<b>" + teaser + "</b>";
        if (holder.hasContent())
            text += "<br/><br/>" + holder.getString("content");
        return text;
    }

    @Override
    public void markStarted() {
        super.markStarted();
        super.viewHelper.apply(R.id.tv_entry_fragment_header, Boolean.valueOf(true), 30);
    }

    @Override
    protected AbsBaseFragment[] createComponents() {
        return new AbsBaseFragment[] {
                new ContentCache("news_entry", "news")
        };
    }
}
