/*
 * Base adapter that creates item views through an ItemHolder and lets subclasses bind each item
 * through a shared ViewBinder. A recycled view is reused only when it came from the same layout.
 * getView picks or creates the view, points the binder at it, then calls bindView with the item
 * and position.
 */
package ds.framework.v3.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.bind.ViewBinder;
import ds.framework.v3.util.InputUtils;

public abstract class ViewRecyclingAdapter extends BaseAdapter implements DataSource
{
    public ItemHolder	  viewFactory;
    protected ViewBinder  viewBinder;
    /**
     * Boxed so that equals can compare it with the Integer tag stored on created views.
     */
    private Integer		  layoutId;

    public ViewRecyclingAdapter(ItemHolder theViewFactory, int theListRowItemLayoutId)
    {
        viewFactory = theViewFactory;
        layoutId = theListRowItemLayoutId;
        viewBinder = new ViewBinder(viewFactory, null);
    }

    protected View createView(int position, ViewGroup parent)
    {
        View view = viewFactory.createItemView(position, parent);
        // getView calls this with layoutId, so the tag holds the layout id that getView compares
        // against on reuse.
        view.setTag(new Integer(position));
        return view;
    }

    public abstract Object getItemArgs(int position);

    protected abstract void bindView(Object item, int position);

    /**
     * Item ids are simply the positions.
     */
    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (convertView == null)
            view = createView(layoutId, parent);
        else if (!layoutId.equals(convertView.getTag()))
        {
            // The recycled view was inflated from another layout, so it is released and replaced
            if ((convertView instanceof ViewGroup))
                InputUtils.releaseViews((ViewGroup)convertView);
            view = createView(layoutId, parent);
        }
        else
        {
            view = convertView;
        }
        // The binder is pointed at the returned view before bindView runs, so binding writes into
        // this view.
        viewBinder.setRoot(view);
        bindView(getItem(position), position);
        return view;
    }

    public void refresh()
    {
        // Notifies the adapter's observers that the data changed.
        notifyDataSetChanged();
    }
}
