package ds.framework.v3.widget;

/**
 * Minimal list-data contract: a count, items by index, an emptiness test and change notification.
 */
public interface DataSource {
   
    int getCount();

    Object getItem(int i);

    boolean isEmpty();

    void notifyDataSetChanged();
}
