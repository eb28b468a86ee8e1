package ds.framework.v3.widget;

public interface Callback {
}
