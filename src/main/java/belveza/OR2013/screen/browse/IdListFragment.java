package belveza.OR2013.screen.browse;

import java.util.ArrayList;

import belveza.OR2013.app.BaseEntryMapFragment;
import belveza.OR2013.data.PageState;

public final class IdListFragment extends BaseEntryMapFragment {

	@Override
	protected ArrayList loadItems(int selectedLevel) {
		ArrayList items = new ArrayList();
		items.add(selectedLevel);
		return items;
	}
	
	@Override
	protected PageState createMapState() {
		PageState t = super.createMapState();
		t.enabled = false;
		return t;
	}
	
	public IdListFragment refresh() {
		super.useMapLayout();
		return this;
	}
	
}
