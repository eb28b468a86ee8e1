/*
 * Keeps a list of FilterValue options, fixed ones first and then rows read by buildQuery, plus one
 * selected value. reset reloads the list from the database. showOptions shows the list in a
 * single-choice dialog whose OptionClickListener calls select and reports the pick, and clear
 * returns to the first fixed value. The bar methods find the item by the title id and hide or show
 * it rather than removing it.
 */
package ds.framework.v3.app.dsabar.filter;

import android.app.AlertDialog;
import android.database.Cursor;

import ds.framework.v3.AppContext;
import ds.framework.v3.ConstIds;
import ds.framework.v3.app.dsabar.ActionBar;
import ds.framework.v3.app.dsabar.BarItem;
import ds.framework.v3.data.FilterListener;
import ds.framework.v3.data.FilterValue;
import ds.framework.v3.database.Condition;
import ds.framework.v3.database.JoinedTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Filter whose options are the rows of a lookup table (aliased "filter"), after the fixed values
 * given to the constructor, the first of which is the cleared state. The bar item id is the title
 * id; the selection survives reloading the options.
 */
public class ActionFilter implements FilterAction, Serializable {
  private final int id;
  private final String title;
  private final String table;
  private final String columnTitle;
  private final String columnOrderBy;
  private final String vsTable;
  private final FilterValue[] fixedValues;
  /**
   * Replaced whole by reset rather than edited in place, so a reader sees either the old list or
   * the new full one.
   */
  private ArrayList values;
  /**
   * Held as an object and matched to the list by id in showOptions, so it stays checked after
   * reset builds new FilterValue objects.
   */
  private FilterValue value;

  public ActionFilter(int titleId, String globalTitle, String columnId, String columnTitle,
      String columnOrderBy, FilterValue[] values) {
    // The third argument, columnId, is used as the lookup table. There is no vsTable, so every row
    // of that table becomes an option.
    this(titleId, globalTitle, columnId, columnTitle, columnOrderBy, null, values);
  }

  /**
   * Lists only the rows of table that are linked from vsTable through its "[table]_id" column.
   */
  public ActionFilter(int titleId, String table, String vsTable, FilterValue[] values) {
    // The title comes from the string resource; the options show the table's "title" column,
    // unordered.
    this(titleId, AppContext.getContext().getString(titleId), table, "title", null, vsTable,
        values);
  }

  private ActionFilter(int titleId, String title, String table, String columnTitle,
      String columnOrderBy, String vsTable, FilterValue[] values) {
    this.id = titleId;
    this.title = title;
    this.table = table;
    this.columnTitle = columnTitle;
    this.columnOrderBy = columnOrderBy;
    this.vsTable = vsTable;
    this.fixedValues = values;
    // Until reset runs, the options are the fixed values alone.
    this.values = new ArrayList(Arrays.asList(values));
    clear();
  }

  /**
   * Selects the option id (column 0) and title (column 1) of every row, each once.
   */
  protected JoinedTable buildQuery() {
    JoinedTable query = new JoinedTable(table, "filter", AppContext.getDatabase());
    query.setColumns("filter.id", "filter." + columnTitle);
    // Distinct keeps one option per lookup row even when several vsTable rows link to it.
    query.setDistinct();
    if (vsTable != null) {
      // Joined as vs on filter.id = vs.<table>_id. For example, table "category" with vsTable
      // "item" keeps only the categories that some item row refers to through item.category_id.
      query.addJoin(vsTable, "vs", "", new Condition("filter.id", "vs." + table + "_id"));
    }
    if (columnOrderBy != null) {
      query.addOrderByAsc("filter." + columnOrderBy);
    }
    return query;
  }

  /**
   * Reloads the options from the database; called on the loader thread before each list load.
   */
  public void reset() {
    ArrayList list = new ArrayList(Arrays.asList(fixedValues));
    Cursor cursor = buildQuery().query();
    try {
      while (cursor.moveToNext()) {
        // Columns 0 and 1 are the id and title chosen in buildQuery.
        list.add(new FilterValue(cursor.getInt(0), cursor.getString(1)));
      }
    } finally {
      // Closed in finally, so a failing read does not leave the cursor open.
      cursor.close();
    }
    values = list;
  }

  final void select(int index) {
    // index is a position in the list that showOptions displayed, as the dialog reports it in
    // which.
    value = (FilterValue) values.get(index);
  }

  @Override
  public void clear() {
    // With no fixed values the cleared state is null, and getValue then returns null.
    value = fixedValues.length > 0 ? fixedValues[0] : null;
  }

  @Override
  public FilterValue getValue() {
    return value;
  }

  @Override
  public int getId() {
    return id;
  }

  @Override
  public int getOptionCount() {
    return values.size();
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public boolean isAddedTo(ActionBar bar) {
    BarItem item = bar.findItem(id);
    // Visibility counts because removeFrom hides the item instead of removing it.
    return item != null && item.isVisible();
  }

  @Override
  public void addTo(ActionBar bar, int index) {
    BarItem item = bar.findItem(id);
    if (item == null) {
      // index is used only on this first add; later addTo calls show the item again at its old
      // position.
      bar.addItem(id, title, ConstIds.filterIcon, index);
    } else {
      item.setVisible(true);
    }
  }

  @Override
  public void removeFrom(ActionBar bar) {
    BarItem item = bar.findItem(id);
    if (item != null) {
      item.setVisible(false);
    }
  }

  /**
   * Lists the options with the current one checked; a pick selects it and is reported.
   */
  @Override
  public void showOptions(FilterListener listener) {
    String[] names = new String[values.size()];
    // Stays -1, so no option is checked, when the selection is null or its id is not among the
    // options.
    int checked = -1;
    for (int i = 0; i < names.length; i++) {
      FilterValue option = (FilterValue) values.get(i);
      names[i] = option.name;
      if (value != null && option.id == value.id) {
        checked = i;
      }
    }
    AppContext.showDialog(new AlertDialog.Builder(AppContext.getCurrentActivity()).setTitle(title)
        .setSingleChoiceItems(names, checked, new OptionClickListener(this, listener)).show());
  }
}
