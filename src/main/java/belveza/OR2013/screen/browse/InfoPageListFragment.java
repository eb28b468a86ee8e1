/*
 * Builds the info-page menu: a database list of info pages grouped by category, plus extra rows
 * placed above it. addHeaderToList fills the header container from Config.EXTRA_MENU_ITEMS and
 * then from the social share items. Each row gets either an ItemClickListener that opens a screen
 * or a RunnableClickListener that runs an action. The big logo gets a LogoClickListener only when
 * a logo URL is configured.
 */
package belveza.OR2013.screen.browse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.database.JoinedTable;
import ds.framework.v3.database.Condition;
import ds.framework.v3.widget.LaizyImageView;
import ds.framework.v3.widget.ViewRecyclingAdapter;

import java.util.ArrayList;

import belveza.OR2013.Config;
import belveza.OR2013.R;
import belveza.OR2013.app.FilterableListFragment;
import belveza.OR2013.app.widget.FavoriteListAdapter;
import belveza.OR2013.data.InfoDataset;
import belveza.OR2013.data.SocialLinks;

public final class InfoPageListFragment extends FilterableListFragment {

	private View addRow(ViewGroup container, int headerId, int textId,
			int imageId) {
		// Every extra row is built here, so text, icon and the optional header are handled the
		// same way for both click kinds.
		View v = getHostActivity().createItemView(R.layout.more_row, container);
		((TextView) v.findViewById(R.id.tv_text)).setText(textId);
		((LaizyImageView) v.findViewById(R.id.iv_image)).setImageResource(imageId);
		// A zero header id means no header. Otherwise the header view is inserted at index 0 so it
		// sits above the row's own content.
		if (headerId != 0) {
			View headerView = getHostActivity().createItemView(
					R.layout.base_list_row_header, (ViewGroup) v);
			((TextView) headerView.findViewById(R.id.tv_row_header))
					.setText(headerId);
			((ViewGroup) v).addView(headerView, 0);
		}
		container.addView(v);
		return v;
	}

	private void addClassRow(ViewGroup container, int headerId, int textId,
			int imageId, Class transport, Object arg) {
		View view = addRow(container, headerId, textId, imageId);

		view.setOnClickListener(new ItemClickListener(this, transport, arg));
	}

	private void addRunnableRow(ViewGroup container, int headerId, int textId,
			int imageId, Runnable action) {
		View view = addRow(container, headerId, textId, imageId);

		view.setOnClickListener(new RunnableClickListener(this, action));
	}

	@Override
	protected ViewRecyclingAdapter createAdapter() {
		return new FavoriteListAdapter(getHostActivity(), this,
				R.layout.row_one_line_image, R.layout.row_two_lines_loading,
				true, 0,
				R.drawable.more_icon_information, false);
	}

	@Override
	protected InfoDataset createDataset() {
		// The second argument depends on whether any social share items exist. Those items are
		// also the source of the social rows added in addHeaderToList.
		return new InfoDataset(
				null,
				(SocialLinks.buildShareItems((ItemHolder) getHostActivity())
						.size() > 0 ? 258 : 2));
	}

	@Override
	protected JoinedTable createDataSource() {
		JoinedTable query = new JoinedTable("infopage", "infopage",
				AppContext.getDatabase());
		// A LEFT join keeps info pages that have no category; their header columns come back null.
		query.addJoin("infopage_category", "type", "LEFT", new Condition(
				"infopage.infopage_category_id", "type.id"));
		query.setColumns("infopage.id AS transport_id",
				"infopage.title AS text", "infopage.icon AS image",
				"type.id AS header_id", "type.title AS header");
		// Sorting by category position first keeps each category's pages together under one
		// header, and within it they follow their own position.
		query.addOrderByAsc("type.position");
		query.addOrderByAsc("infopage.position");
		return query;
	}

	public InfoPageListFragment configure(Class transport) {
		super.configure(R.layout.infopage_list, 0, transport, 9, true);
		// A fixed logo resource takes precedence. Otherwise the logo is looked up by the
		// "more_header_image" type.
		if (Config.MORE_LOGO != null) {
			bigLogoRes = Config.MORE_LOGO;
		} else {
			this.bigLogoType = "more_header_image";
		}
		return this;
	}

	@Override
	public void markStarted() {
		super.markStarted();

		// Tapping the logo opens Config.MORE_LOGO_URL, so it is bound only when a URL is set.
		if (Config.MORE_LOGO_URL != null) {
			viewHelper.bind(R.id.big_logo, new LogoClickListener(this));
		}
	}

	@Override
	public void addHeaderToList() {
		ViewGroup container = (ViewGroup) ((ViewGroup) findHeaderView()).findViewById(
				R.id.container_additional);
		// Clearing first keeps repeated calls from adding each extra row twice.
		container.removeAllViewsInLayout();
		// Each entry is an Object[] with text id at [0] and icon id at [1]. Slot [2] holds either
		// a Runnable or the Class to open.
		for (Object entry : Config.EXTRA_MENU_ITEMS) {
			Object[] item = (Object[]) entry;
			// Runnable rows take their header id from [3].
			if (item[2] instanceof Runnable) {
				addRunnableRow(container, (Integer) item[3],
						(Integer) item[0], (Integer) item[1],
						(Runnable) item[2]);
			} else if (item.length == 5) {
				// Five-element class rows carry the transport argument at [3] and a header id at
				// [4].
				addClassRow(container, (Integer) item[4], (Integer) item[0],
						(Integer) item[1], (Class) item[2], item[3]);
			} else {
				// Shorter class rows get no header and pass [3] as the argument.
				addClassRow(container, 0, (Integer) item[0],
						(Integer) item[1], (Class) item[2], item[3]);
			}
		}
		// Only the first social row shows the social header; resetting headerId to 0 after it
		// leaves the rest bare.
		int headerId = R.string.menu_social;
		for (Object[] item : (ArrayList<Object[]>) SocialLinks
				.buildShareItems((ItemHolder) getHostActivity())) {
			addRunnableRow(container, headerId, (Integer) item[0],
					(Integer) item[1], (Runnable) item[2]);
			headerId = 0;
		}
		// Called after the container is filled, so the base class works with the complete header.
		super.addHeaderToList();
	}

}
