/*
 * Collection adapter base that passes null up as its collection. isInUse is true while refCount is
 * above zero.
 */
package ds.framework.v3.widget;

public abstract class ReferenceHolder extends CollectionAdapter {

    private int refCount;

    public final boolean isInUse() {
        return refCount > 0;
    }

    protected ReferenceHolder(){
    	super(null);
    }
    
}
