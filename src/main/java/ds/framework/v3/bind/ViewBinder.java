/*
 * Binds values to views under a root view, with an integer code choosing the action: text, html,
 * colors, backgrounds, images, visibility, listeners, adapters, headers, footers or padding.
 * Callers go through bind, which finds the view by id, guesses a code from the value's and view's
 * types when given 0, and passes on to applyValue, whose switch does the work. Values may be raw
 * objects or ValueBase wrappers, and most cases accept either. The host supplies the instance id
 * tagged onto views for the click listeners in this package and inflates header and footer views.
 */
package ds.framework.v3.bind;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ds.framework.v3.AppContext;
import ds.framework.v3.ConstIds;
import ds.framework.v3.Tags;
import ds.framework.v3.app.ItemHolder;
import ds.framework.v3.util.Logger;
import ds.framework.v3.util.SpinnerAnimator;
import ds.framework.v3.value.IntValue;
import ds.framework.v3.value.Pair;
import ds.framework.v3.value.StringValue;
import ds.framework.v3.value.ValueBase;
import ds.framework.v3.widget.BothScrollView;
import ds.framework.v3.widget.Callback;
import ds.framework.v3.widget.CollectionAdapter;
import ds.framework.v3.widget.HtmlTextView;
import ds.framework.v3.widget.ImageRequest;
import ds.framework.v3.widget.LaizyImageFlipAnimationLayout;
import ds.framework.v3.widget.LaizyImageView;
import ds.framework.v3.widget.Marker;
import ds.framework.v3.widget.MiniListView;
import ds.framework.v3.widget.Slider;
import ds.framework.v3.widget.ViewRecyclingAdapter;

public final class ViewBinder {

    /**
     * Supplies the instance id stored on views for the click listeners and inflates the header and
     * footer views of codes 41 and 42.
     */
    private ItemHolder host;
    /**
     * Tree that findView searches; replaced through setRoot.
     */
    private View root;

    public ViewBinder(ItemHolder host, View root) {
        this.host = host;
        this.root = root;
    }

    /**
     * Null and a null ValueBase are false, while a ValueBase holding an Integer counts when above
     * 0, one holding a Boolean counts as that Boolean, and one holding anything else, e.g. a
     * String, is true. A raw Boolean counts as itself, a String is true when non-empty, and an
     * Integer is true when above 0, so 0 and -1 are false. Any other raw type throws
     * ClassCastException to the caller.
     */
    private static boolean isTruthy(Object o) {
        if (o != null) {
            try {
                if (((ValueBase) o).isNull())
                    return false;
            } catch (ClassCastException e) {
                try {
                    return (Boolean) o;
                } catch (ClassCastException e1) {
                    if (o instanceof String)
                        return ((String) o).length() > 0;
                    return ((Integer) o).intValue() > 0;
                }
            }
            try {
                return ((Integer) ((ValueBase) o).getValue()).intValue() > 0;
            }
            catch (ClassCastException e) {
                try {
                    return ((Boolean) ((ValueBase) o).getValue()).booleanValue();
                }
                catch (ClassCastException e1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads an int from a raw Integer or from a ValueBase holding one, with null giving 0, so a
     * null padding or color binds as 0; other types throw ClassCastException.
     */
    private static Integer asInteger(Object o) {
        if (o == null)
            return 0;
        try {
            return (Integer) ((ValueBase) o).getValue();
        }
        catch (ClassCastException e) {
            return (Integer) o;
        }
    }

    // id 0 stands for the root view itself
    public final View findView(int id) {
        return id == 0 ? root : root.findViewById(id);
    }

    public final Object bind(int id, Object value) {
        return bind(id, value, 0, null);
    }

    public final Object bind(int id, Object value, int bindAs) {
        return bind(id, value, bindAs, null);
    }

    /**
     * dataId only feeds the warning text, which shows the missing id in hex; the result is
     * applyValue's, or null when the view is missing.
     */
    public final Object bind(int id, Object value, int bindAs, String dataId) {
        View view = findView(id);
        if (view == null) {
            Logger.warn("template", "View (" + Integer.toHexString(id) + ") not found for (" + dataId + ")!");
            return null;
        }
        int what = bindAs;
        // 0 means the kind of binding is guessed from the value and the view, plain text by default
        if (what == 0) {
            what = 1;
            // Strings keep code 1, and an Integer keeps it too, showing its digits, unless the
            // view is an ImageView, where it is taken as an image resource; e.g. 5 on a TextView
            // shows "5".
            if ((value instanceof String) || (value instanceof StringValue)) {
                what = 1;
            } else if ((value instanceof Integer) || (value instanceof IntValue)) {
                if (view instanceof ImageView)
                    what = 20;
            } else if (((view instanceof AdapterView) || (view instanceof MiniListView)) && (value instanceof Pair)) {
                what = 101;
            } else if (value instanceof ImageRequest) {
                what = 22;
            } else if (value instanceof Pair) {
                what = 100;
            } else if (value instanceof View.OnClickListener) {
                what = 200;
            } else if (value instanceof AdapterView.OnItemClickListener) {
                what = 204;
            } else if (value instanceof View.OnLongClickListener) {
                what = 201;
            } else if (value instanceof Runnable) {
                what = 105;
            } else if ((view instanceof AdapterView) || (view instanceof MiniListView)) {
                what = 40;
            }
        }
        return applyValue(view, value, what);
    }

    /**
     * Returns null except for codes 41 and 42, which return the header or footer view they add.
     * Every Throwable, including a failed cast when the value or view does not fit the code, is
     * logged and swallowed, so a bad binding leaves the view partly or wholly unchanged; unknown
     * codes do nothing.
     */
    public final Object applyValue(final View view, Object value, int what) {
        try {
            switch (what) {
                case 32: // visible only when truthy
                    view.setVisibility(isTruthy(value) ? View.VISIBLE : View.GONE);
                    break;
                case 31: // invisible when truthy
                    view.setVisibility(isTruthy(value) ? View.INVISIBLE : View.VISIBLE);
                    break;
                case 30: // gone when truthy
                    view.setVisibility(isTruthy(value) ? View.GONE : View.VISIBLE);
                    break;
                case 1: // text
                    ((TextView) view).setText("");
                    if (value == null)
                        break;
                    try {
                        ((TextView) view).setText(String.valueOf(value));
                    } catch (ClassCastException e) {
                        //noop
                    }
                    break;
                case 2: // text resource
                    // An Integer is a string resource id, with 0 meaning no text, and a ValueBase
                    // is unwrapped the same way, with a null one clearing the text; a null value
                    // fails on unboxing and also clears it.
                    try {
                        if (((Integer) value).intValue() == 0)
                            ((TextView) view).setText("");
                        else
                            ((TextView) view).setText(((Integer) value));
                    } catch (ClassCastException e) {
                        if (((ValueBase) value).isNull())
                            ((TextView) view).setText("");
                        else
                            ((TextView) view).setText(((Integer) ((ValueBase) value).getValue()));
                    } catch (NullPointerException npe) {
                        ((TextView) view).setText("");
                    }
                    break;
                case 4: // clickable links, then rendered as html
                    ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                    // fall through
                case 3: // html
                    // The html source is a string resource when the value is an Integer or a
                    // ValueBase holding one, and otherwise the value's string form; a null value
                    // fails the resource lookup with NullPointerException, which clears the text.
                    try {
                        String text = null;
                        try {
                            text = AppContext.getContext().getString(((Integer) value));
                        } catch (ClassCastException e) {
                            try {
                                text = AppContext.getContext().getString(((Integer) ((ValueBase) value).getValue()));
                            } catch (ClassCastException ee) {
                                text = String.valueOf(value);
                            }
                        }
                        // An HtmlTextView renders through its own setHtml with the shared
                        // placeholder resource, while other TextViews get Html.fromHtml.
                        if (view instanceof HtmlTextView)
                            ((HtmlTextView) view).setHtml(text, ConstIds.HTML_PLACEHOLDER);
                        else
                            ((TextView) view).setText(Html.fromHtml(text));
                    } catch (NullPointerException e) {
                        ((TextView) view).setText("");
                    }
                    break;
                case 6: // underline the current text
                    // Works on the text already on the view and never reads the value, so it must
                    // run after the text is bound.
                    CharSequence origText = ((TextView)view).getText();
                    if (origText.length() == 0)
                        break;
                    SpannableString content = new SpannableString(origText);
                    content.setSpan(new UnderlineSpan(), 0, origText.length(), 0);
                    ((TextView)view).setText(content, TextView.BufferType.SPANNABLE);
                    break;
                case 10: // background resource
                    try {
                        view.setBackgroundResource(((Integer) value));
                    } catch (ClassCastException e) {
                        view.setBackgroundResource(((Integer)((ValueBase) value).getValue()));
                    }
                    break;
                case 11: // background color
                    // The value is a color int, not a resource id, and null paints 0, which is
                    // fully transparent.
                    view.setBackgroundColor(asInteger(value));
                    break;
                case 12: // background drawable
                    try {
                        view.setBackgroundDrawable((Drawable) value);
                    } catch (ClassCastException e) {
                        view.setBackgroundDrawable((Drawable) ((ValueBase) value).getValue());
                    }
                    break;
                case 13: // animated background
                    // The resource must inflate to an AnimationDrawable for SpinnerAnimator to
                    // start; any other drawable fails the cast and is logged after the background
                    // is already set.
                    view.setBackgroundResource(asInteger(value));
                    SpinnerAnimator.start((AnimationDrawable) view.getBackground());
                    break;
                case 20: { // image resource
                    Integer resId = asInteger(value);
                    if (resId != null) {
                        ((ImageView) view).setImageResource(resId);
                    } else {
                        ((ImageView) view).setImageResource(ConstIds.NO_IMAGE);
                    }
                    break;
                }
                case 21: // image drawable
                    // A ValueBase is unwrapped first, a raw Drawable fails that cast and is set
                    // directly, and a null value falls back to the placeholder image.
                    try {
                        ((ImageView) view).setImageDrawable((Drawable) ((ValueBase) value).getValue());
                    } catch (ClassCastException e) {
                        ((ImageView) view).setImageDrawable((Drawable) value);
                    } catch (NullPointerException e) {
                        ((ImageView) view).setImageResource(ConstIds.NO_IMAGE);
                    }
                    break;
                case 23: // start animated image
                    // Starts the drawable already on the ImageView only when the value is truthy;
                    // a falsy value leaves it as it is.
                    if (!isTruthy(value))
                        break;
                    SpinnerAnimator.start((AnimationDrawable) ((ImageView) view).getDrawable());
                    break;
                case 24: // image color filter from a color resource
                    ((ImageView) view).setColorFilter(AppContext.getContext().getResources().getColor((Integer)value));
                    break;
                case 102:
                case 100: {
                    Pair command = (Pair) value;
                    // The instance id lets TagClickListener ignore clicks once another activity is
                    // current, and what is passed on so that 100 and 102 choose different
                    // transports.
                    view.setTag(Tags.INSTANCE_ID, host.getInstanceId());
                    view.setOnClickListener(new TagClickListener(this, what, command));
                    break;
                }
                case 101: {
                    Pair command = (Pair) value;
                    // The same tag is checked by ItemClickListener against the current activity
                    // before it resolves the row.
                    view.setTag(Tags.INSTANCE_ID, host.getInstanceId());
                    ((AdapterView) view).setOnItemClickListener(new ItemClickListener(this, command));
                    break;
                }
                case 35:
                    view.setEnabled(isTruthy(value));
                    break;
                case 500:
                    view.setSelected(isTruthy(value));
                    break;
                case 51:
                    ((CheckBox) view).setChecked(isTruthy(value));
                    break;
                case 501:
                    view.setTag(value);
                    break;
                case 200:
                    view.setOnClickListener((View.OnClickListener) value);
                    // setOnClickListener makes a view clickable even for a null listener, so
                    // clickable is cleared again to unbind clicks.
                    if (value == null)
                        view.setClickable(false);
                    break;
                case 105:
                    Runnable task = (Runnable) value;
                    view.setOnClickListener(new RunnableClickListener(this, task));
                    break;
                case 106:
                    // A click then finishes the matching activity with this value as its data.
                    view.setTag(Tags.INSTANCE_ID, host.getInstanceId());
                    view.setOnClickListener(new ValueClickListener(this, value));
                    break;
                case 204:
                    ((AdapterView) view).setOnItemClickListener((AdapterView.OnItemClickListener) value);
                    break;
                case 201:
                    view.setOnLongClickListener((View.OnLongClickListener) value);
                    break;
                case 206:
                    view.setOnTouchListener((View.OnTouchListener) value);
                    break;
                case 62:
                    view.setOnKeyListener((View.OnKeyListener) value);
                    break;
                case 205:
                    view.setOnFocusChangeListener((View.OnFocusChangeListener) value);
                    break;
                case 209:
                    ((CompoundButton) view).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) value);
                    break;
                case 208: // scroll listener
                    // An AbsListView takes a standard scroll listener and a BothScrollView takes a
                    // Callback, while other views are left alone.
                    if (view instanceof AbsListView)
                        ((AbsListView) view).setOnScrollListener((AbsListView.OnScrollListener) value);
                    else if (view instanceof BothScrollView)
                        ((BothScrollView) view).setScrollCallback((Callback) value);
                    break;
                case 203:
                    ((AdapterView) view).setOnItemSelectedListener((AdapterView.OnItemSelectedListener) value);
                    break;
                case 5: // text color, parsed or as an int
                    // String.valueOf lets a color string such as "#FF0000" parse, while an Integer
                    // such as 16711680 becomes digits that parseColor rejects with
                    // IllegalArgumentException, so it is applied as a color int instead.
                    try {
                        ((TextView) view).setTextColor(Color.parseColor(String.valueOf(value)));
                    } catch (IllegalArgumentException e) {
                        ((TextView)view).setTextColor(((Integer)value).intValue());
                    }
                    break;
                case 22: // lazily loaded image
                    // LaizyImageView and LaizyImageFlipAnimationLayout each take the ImageRequest
                    // themselves, and any failure falls back to the placeholder image.
                    try {
                        if (view instanceof LaizyImageView)
                            ((LaizyImageView) view).setImage((ImageRequest) value);
                        else
                            ((LaizyImageFlipAnimationLayout)view).setImage((ImageRequest)value);
                    } catch (Throwable e) {
                        ((ImageView) view).setImageResource(ConstIds.NO_IMAGE);
                    }
                    break;
                case 10000: // repeat the background bitmap
                    if (!isTruthy(value))
                        break;
                    try {
                        // Only a bitmap background can tile, so a missing background is ignored
                        // and any other drawable type is skipped quietly.
                        BitmapDrawable image = (BitmapDrawable) view.getBackground();
                        if (image != null)
                            image.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    } catch (ClassCastException e) {
                    }
                    break;
                case 40:
                case 45: // adapter
                    try {
                        // A ListView with headers or footers wraps its adapter in
                        // HeaderViewListAdapter, so it is unwrapped before being compared with the
                        // value.
                        Adapter current = ((AdapterView) view).getAdapter();
                        if (current != null && (current instanceof HeaderViewListAdapter))
                            current = ((HeaderViewListAdapter) current).getWrappedAdapter();
                        // Binding the same adapter again only notifies it of changed data, while a
                        // new adapter is set and a CollectionAdapter is told which view shows it.
                        if (current == value) {
                            if (value instanceof BaseAdapter)
                                ((BaseAdapter) value).notifyDataSetChanged();
                        } else {
                            ((AdapterView) view).setAdapter((Adapter) value);
                            if (value instanceof CollectionAdapter)
                                ((CollectionAdapter) value).setAdapterView((AdapterView) view);
                        }
                    } catch (ClassCastException e) {
                        ((MiniListView) view).setAdapter((ViewRecyclingAdapter) value);
                    }
                    break;
                case 41: // header view: layout id adds, view removes
                    if (value == null)
                        break;
                    // A header is added only when the list has none and the value is a layout id;
                    // the inflated view is returned so the caller can later bind it back to remove
                    // it, and an Integer while a header exists does nothing.
                    if (((ListView)view).getHeaderViewsCount() == 0 && (value instanceof Integer)) {
                        View header = host.createItemView(((Integer)value).intValue(), ((ListView)view));
                        ((ListView)view).addHeaderView(header);
                        return header;
                    } else {
                        if (value instanceof View)
                            ((ListView)view).removeHeaderView((View)value);
                    }
                    break;
                case 42: // footer view: layout id adds, view removes
                    if (value == null)
                        break;
                    // Footers follow the same rules as headers.
                    if (((ListView)view).getFooterViewsCount() == 0 && (value instanceof Integer)) {
                        View footer = host.createItemView(((Integer)value).intValue(), ((ListView)view));
                        ((ListView)view).addFooterView(footer);
                        return footer;
                    } else {
                        if (value instanceof View)
                            ((ListView)view).removeFooterView((View)value);
                    }
                    break;
                case 207:
                    ((Slider) view).setMarker((Marker) value);
                    break;
                case 600: { // padding on all sides
                    int padding = asInteger(value);
                    view.setPadding(padding, padding, padding, padding);
                    break;
                }
                case 601: { // left padding
                    int val = asInteger(value);
                    // Each single-side code keeps the other three paddings as they are.
                    view.setPadding(val, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                    break;
                }
                case 602: { // right padding
                    int val = asInteger(value);
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), val, view.getPaddingBottom());
                    break;
                }
                case 603: { // bottom padding
                    int val = asInteger(value);
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), val);
                    break;
                }
                case 604: { // top padding
                    int val = asInteger(value);
                    view.setPadding(view.getPaddingLeft(), val, view.getPaddingRight(), view.getPaddingBottom());
                    break;
                }
                default:
                    return null;
            }
        } catch (Throwable t) {
            Logger.log(t);
        }
        return null;
    }

    /**
     * Later bind and findView calls search the new root, while views bound earlier keep what was
     * applied to them.
     */
    public final void setRoot(View root) {
        this.root = root;
    }

}
