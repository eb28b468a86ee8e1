/*
 * Shows one content entry in detail: it binds the image, title, subtitle and description of the
 * ContentCache in components[0], and offers action bar items for sharing, e-mail, a Foursquare
 * check-in and a map. The options passed to configure choose which bar items exist.
 * updateBarActions then shows each one only when the entry has the data it needs, and it runs
 * again whenever a child component becomes ready, detached or removed. onReady sets an offline
 * flag, and refresh clears it and reloads while the entry is still unloaded. Through
 * OnListItemsListener, a report of items expands the description, and the expansion state, layout,
 * default image and options are kept in saved state.
 */
package belveza.OR2013.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ds.framework.v3.AppContext;
import ds.framework.v3.app.AbsDSActivity;
import ds.framework.v3.app.ComponentHostFragment;
import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.app.dsabar.DSABarActivity;
import ds.framework.v3.app.dsabar.ItemListDialog;
import ds.framework.v3.data.AbsBaseFragment;
import ds.framework.v3.io.CacheKey;
import ds.framework.v3.widget.ClickMovementMethod;
import ds.framework.v3.widget.ExpandableView;
import ds.framework.v3.widget.ImageRequest;
import ds.framework.v3.widget.ImageSizer;

import java.util.ArrayList;

import belveza.OR2013.R;
import belveza.OR2013.ScreenConfig;
import belveza.OR2013.data.ContentCache;
import belveza.OR2013.data.PageState;
import belveza.OR2013.data.SocialLinks;
import belveza.OR2013.screen.SocialShareOrCheckinActivity;

public abstract class BaseEntryDetailFragment extends ComponentHostFragment implements ActivityCallback, OnListItemsListener {

	/**
	 * Drawable shown in place of the entry image; configure turns a null argument into 0, so
	 * onSaveInstanceState can unbox it into an int.
	 */
	private Integer defaultImageRes;
	/**
	 * Bit flags: 1 adds the share item, 2 the e-mail item, 4 check-in and 8 map. Bit 2 also keeps
	 * e-mail out of the share popup, because e-mail then has its own bar item.
	 */
	private int barOptions;
	/**
	 * Bar items are created in updateSearchBar and stay null when their flag is off, which
	 * updateBarActions checks before changing visibility.
	 */
	private BarItem shareAction;
	private BarItem emailAction;
	private BarItem checkinAction;
	private BarItem mapAction;

	private int layoutId;

	@Override
	public final void restoreState(final Bundle state) {
		super.restoreState(state);
		// updateComponents creates the component array if needed, so the entry id can be restored
		// before the fragment has started; each key must match the one written in
		// onSaveInstanceState.
		updateComponents().setEntryId(state.getInt(fragmentId + "-entry-id"));
		defaultImageRes = state.getInt(fragmentId + "-entry-default-image");
		barOptions = state.getInt(fragmentId + "-entry-bar-options");
		layoutId = state.getInt(fragmentId + "-entry-layout");
		descriptionExpanded = state.getBoolean(fragmentId + "-description-expandable");
	}

	@Override
	public final void onComponentReady(final AbsBaseFragment child, final int type) {
		super.onComponentReady(child, type);
		updateBarActions();
	}

	@Override
	public final void onHasItemsChanged(final boolean hasItems) {
		// This only ever expands the description; a later report of no items does not collapse it.
		if (!descriptionExpanded && hasItems) {
			setDescriptionExpanded(true);
		}
	}

	@Override
	public final boolean onItemClicked(final BarItem item) {
		boolean handled;
		final MEEntryActivity hostActivity = (MEEntryActivity) getHostActivity();
		final ScreenConfig definition = hostActivity.screenDefinition;
		// The cases cover both the bar items added in updateSearchBar and the popup items built in
		// the share case; e-mail has two ids because it can appear in either place.
		switch (item.getId()) {
			case R.string.social_share_email:
			case R.drawable.x_ic_action_share_email:
				final Context context = getContext();

				// The subject is the title with <br/> tags removed, and the body is the
				// description converted from HTML to plain text.
				final String subject = ((ContentCache) components[0]).getString("title").replace("<br/>", "");
				final String body = buildPlainText((ContentCache) components[0]);
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, (String[]) null);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, body);
				context.startActivity(Intent.createChooser(intent, "Send mail..."));
				handled = true;
				break;

			case R.string.social_share_facebook:
				// Facebook gets the bold title, two line breaks and the description still in HTML;
				// the screen title falls back to 0 when the activity has no screen definition.
				hostActivity.startTransportForResult(SocialShareOrCheckinActivity.class, new TransportData(definition != null ? (Integer) definition.title : 0,
					1, "<b>" + ((ContentCache) components[0]).getString("title") + "</b><br/><br/>" + getDescription((ContentCache) components[0])));
				handled = true;
				break;

			case R.string.social_share_twitter:
				hostActivity.startTransportForResult(SocialShareOrCheckinActivity.class, new TransportData(definition != null ? (Integer) definition.title : 0,
					2, buildTwitterText((ContentCache) components[0])));
				handled = true;
				break;

			case R.drawable.x_ic_action_share:
				final Context popupContext = getContext();
				final ArrayList<BarItem> barItems = new ArrayList<BarItem>(3);
				final AbsDSActivity barActivity = getHostActivity();
				// The popup lists only the networks whose link settings are present, plus e-mail
				// unless bit 2 already put e-mail on the bar; with no links and bit 2 set, it
				// opens with no items.
				if (SocialLinks.getFacebookShareUrl(popupContext) != null) {
					barItems.add(((DSABarActivity) barActivity).createItem(R.string.social_share_facebook, popupContext.getString(R.string.Facebook), R.drawable.ic_facebook));
				}
				if (SocialLinks.getTwitterHash(popupContext) != null) {
					barItems.add(((DSABarActivity) barActivity).createItem(R.string.social_share_twitter, popupContext.getString(R.string.Twitter), R.drawable.ic_twitter));
				}
				if ((barOptions & 2) == 0) {
					barItems.add(((DSABarActivity) barActivity).createItem(R.string.social_share_email, popupContext.getString(R.string.social_share_email), R.drawable.x_ic_action_share_email));
				}
				final ItemListDialog popup = new ItemListDialog(popupContext, true, 5, 1);
				popup.setItems(barItems, true);
				popup.show();
				handled = true;
				break;

			case R.drawable.x_ic_action_checkin:
				String title = ((ContentCache) components[0]).getString("title");
				String spotId = getFoursquareSpotId((ContentCache) components[0]);
				// An entry without its own spot id checks in to the venue id from SocialLinks and
				// passes a null title instead of the entry's title.
				if (spotId.length() == 0) {
					spotId = SocialLinks.getFoursquareVenueId(getContext());
					title = null;
				}
				hostActivity.startTransportForResult(SocialShareOrCheckinActivity.class, new TransportData(definition != null ? (Integer) definition.title : 0,
					title, getContext().getString(R.string.social_checkin_with),
					spotId));
				handled = true;
				break;

			case R.drawable.ic_location_map:
				// getCoordinates gives null for an entry without coordinates, and in that case
				// updateBarActions keeps the map item hidden.
				getHostActivity().startTransportForResult(MEMapActivity.class, 10, getCoordinates((ContentCache) components[0]));
				handled = true;
				break;

			default:
				handled = super.onItemClicked(item);
		}
		return handled;
	}

	private static String getFoursquareSpotId(final ContentCache component) {
		// Trimmed so that a blank value counts as no spot; callers test the length and not null.
		return component.getString("spot_id_foursquare").trim();
	}

	private static PageState getCoordinates(final ContentCache component) {
		final String coordinates = component.getString("coordinates").trim();
		// Non-empty coordinates give a PageState built from 0 and the entry id, which the map
		// screen receives; the coordinate text itself is not passed on.
		return !coordinates.isEmpty() ? new PageState(0, Integer.valueOf(component.getEntryId())) : null;
	}

	private String buildPlainText(final ContentCache component) {
		// An unloaded entry gives an empty description here, which keeps the share and e-mail
		// items hidden.
		return Html.fromHtml(getDescription(component)).toString();
	}

	@Override
	public final void onComponentDetached(final AbsBaseFragment child, final int type) {
		super.onComponentDetached(child, type);
		updateBarActions();
	}

	@Override
	public final void onComponentRemoved(final AbsBaseFragment child, final int type) {
		super.onComponentRemoved(child, type);
		updateBarActions();
	}

	@Override
	public void markStarted() {
		super.markStarted();
		// Created once and reused if markStarted runs again.
		if (this.imageSizer == null) {
			this.imageSizer = new ImageSizer();
		}
		// Runs before the binding so that the loader and the no-connection notice match whether
		// components[0] has loaded.
		updateConnectionState();
		final ContentCache component = (ContentCache) components[0];
		final String image = getImage(component);
		viewHelper.bind(R.id.iv_image, new ImageRequest(new CacheKey(image), defaultImageRes), 22, "");
		viewHelper.bind(R.id.tv_title, component.getString("title"));
		viewHelper.bind(R.id.tv_subtitle, getSubtitle(component));
		viewHelper.bind(R.id.tv_entry_fragment_header, R.string.description_title, 2);
		expandableView = fragmentView.findViewById(R.id.expandable_description);
		final String description = getDescription(component);
		// With an ExpandableView in the layout the description goes into its container; otherwise
		// it is bound straight to tv_description.
		if (expandableView != null && expandableView instanceof ExpandableView) {
			// A non-empty description is bound with clickable links, and the stored expansion is
			// applied now that expandableView is known; an empty one instead binds the container
			// and expand button with mode 30.
			if (description.length() > 0) {
				viewHelper.bind(R.id.container_description, description, 32);
				final TextView view = (TextView) viewHelper.findView(R.id.tv_description);
				viewHelper.applyValue(view, description, 3);
				view.setMovementMethod(ClickMovementMethod.getInstance());
				setDescriptionExpanded(descriptionExpanded);
			} else {
				viewHelper.bind(R.id.container_description, true, 30);
				viewHelper.bind(R.id.expand_button, true, 30);
			}
			((ExpandableView) fragmentView.findViewById(R.id.expandable_description)).reset();
			viewHelper.bind(R.id.container_description, description, 32);
		} else {
			viewHelper.bind(R.id.tv_description, description, 4);
		}
		// The blurred background is given the measured height of the block that holds the title,
		// so it covers that block.
		final View container = (View) fragmentView.findViewById(R.id.container_title).getParent();
		container.measure((int) AppContext.getScreenWidth() + View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST), View.MeasureSpec.getMode(View.MeasureSpec.UNSPECIFIED));
		fragmentView.findViewById(R.id.iv_blurred).getLayoutParams().height = container.getMeasuredHeight();
		viewHelper.bind(R.id.iv_blurred, new ImageRequest(new CacheKey(image), R.drawable.default_image_entry_blurred));
	}

	private String buildTwitterText(final ContentCache component) {
		final String hash = SocialLinks.getTwitterHash(getContext());
		String link = null;
		try {
			// A lookup that throws leaves link null, which then falls back to the title just as an
			// empty value does.
			link = component.getString("short_link");
		} catch (Throwable t) {
			// never mind
		}
		if (link == null || link.length() == 0) {
			link = component.getString("title");
		}
		// The result is the link or title, a space, then the hashtag from SocialLinks.
		return new StringBuilder(String.valueOf(link)).append(" ").append(hash).toString();
	}

	/**
	 * Subclasses may override these getters to read other fields of the entry.
	 */
	protected String getImage(final ContentCache component) {
		return component.getString("image");
	}

	protected String getSubtitle(final ContentCache component) {
		return component.getString("subtitle");
	}

	protected String getDescription(final ContentCache component) {
		// Gives an empty string until the entry has loaded, so the share text, bar visibility and
		// binding all treat an unloaded entry as having no description.
		return component.isLoaded() ? component.getString("description").trim() : "";
	}

	private void updateConnectionState() {
		// Once loaded, both the loader and the notice are hidden. Before that, the notice follows
		// the offline flag: offline binds the loader with mode 30, and online shows it with the
		// loading animation.
		if (components[0].isLoaded()) {
			viewHelper.bind(R.id.content_loader, false, 32);
			viewHelper.bind(R.id.tv_no_connection, false, 32);
		} else {
			viewHelper.bind(R.id.tv_no_connection, offline, 32);
			if (offline) {
				viewHelper.bind(R.id.content_loader, true, 30);
			} else {
				viewHelper.bind(R.id.content_loader, true, 32);
				viewHelper.bind(R.id.content_loader, R.drawable.x_loading_animation,
					13);
			}
		}
	}

	/**
	 * Set by onReady and cleared by refresh; it only changes what updateConnectionState shows
	 * while the entry is unloaded.
	 */
	private boolean offline;
	/**
	 * Null until markStarted finds it, so setDescriptionExpanded called earlier only records the
	 * flag and markStarted applies it later.
	 */
	private View expandableView;
	protected boolean descriptionExpanded = false;

	private void setDescriptionExpanded(final boolean expanded) {
		this.descriptionExpanded = expanded;
		if (expandableView != null) {
			// Expansion is shown by enabling the ExpandableView.
			expandableView.setEnabled(this.descriptionExpanded);
		}
	}

	@Override
	public final void refresh() {
		this.offline = false;
		// An entry that has already loaded needs nothing more; otherwise the notice is bound with
		// mode 30 and reinitialize is called.
		if (!components[0].isLoaded()) {
			viewHelper.bind(R.id.tv_no_connection, true, 30);
			reinitialize();
		}
	}

	public BaseEntryDetailFragment configure(final int layoutId, final Integer defaultImageRes, final int options) {
		this.defaultImageRes = defaultImageRes != null ? defaultImageRes : 0;
		this.barOptions = options;
		this.layoutId = layoutId;
		return this;
	}

	@Override
	public final void onReady() {
		// Any failure is swallowed; the flag stays set and the next markStarted applies it.
		this.offline = true;
		try {
			updateConnectionState();
		} catch (Throwable t) {
			// can't do anything about this;
		}
	}

	protected ImageSizer imageSizer;

	@Override
	protected final View createView(final LayoutInflater inflater, final ViewGroup container) {
		return inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same keys that restoreState reads.
		outState.putInt(fragmentId + "-entry-id", updateComponents().getEntryId());
		outState.putInt(fragmentId + "-entry-default-image", defaultImageRes);
		outState.putInt(fragmentId + "-entry-bar-options", barOptions);
		outState.putInt(fragmentId + "-entry-layout", layoutId);
		outState.putBoolean(fragmentId + "-description-expandable", descriptionExpanded);
	}

	@Override
	protected final void updateSearchBar() {
		super.updateSearchBar();

		final ActionBar actionBar = getBarSection();
		// Each action is added hidden; the updateBarActions call at the end shows the ones whose
		// data is present.
		if ((barOptions & 1) > 0) {

			shareAction = actionBar.addAction(R.drawable.x_ic_action_share, getContext()
				.getString(R.string.social_share),
				R.drawable.x_ic_action_share);
			shareAction.setVisible(false);
		}
		if ((barOptions & 2) > 0) {
			emailAction = actionBar.addAction(R.drawable.x_ic_action_share_email,
					getContext().getString(R.string.social_share_email),
					R.drawable.x_ic_action_share_email);
			emailAction.setVisible(false);
		}
		if ((barOptions & 4) > 0) {
			checkinAction = actionBar.addAction(R.drawable.x_ic_action_checkin, getContext()
				.getString(R.string.social_foursquare_checkin), R.drawable.x_ic_action_checkin);
			checkinAction.setVisible(false);
		}
		if ((barOptions & 8) > 0) {
			mapAction = actionBar.addAction(R.drawable.ic_location_map, getContext()
				.getString(R.string.location_to_map), R.drawable.ic_location_map);
			mapAction.setVisible(false);
		}
		updateBarActions();
	}

	private void updateBarActions() {
		if (shareAction != null) {
			// Share and e-mail need a non-empty plain-text description, check-in needs a spot id,
			// and map needs coordinates.
			shareAction.setVisible(buildPlainText((ContentCache) components[0]).length() > 0);
		}
		if (emailAction != null) {
			emailAction.setVisible(buildPlainText((ContentCache) components[0]).length() > 0);
		}
		if (checkinAction != null) {
			checkinAction.setVisible(getFoursquareSpotId((ContentCache) components[0]).length() > 0);
		}
		if (mapAction != null) {
			mapAction.setVisible(getCoordinates((ContentCache) components[0]) != null);
		}
	}

	public final ContentCache updateComponents() {
		// Creates the components on first use, so callers such as restoreState always get
		// components[0].
		if (components == null) {
			components = createComponents();
		}
		return (ContentCache) components[0];
	}

}
