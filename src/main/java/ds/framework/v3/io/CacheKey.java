/*
 * Identifies a cache entry by namespace and key; two keys are equal when both strings match, and
 * the hash is the sum of the two strings' hashes.
 */
package ds.framework.v3.io;

public class CacheKey {

    public String namespace = "";
    
    public int version = 2;
    
    public String key;
    

    public CacheKey() {
        super();
    }
    
    
    public CacheKey(final String key) {
        super();
        this.key = key;
    }
    
    
    public CacheKey(final String namespace, final String key) {
        super();
        this.namespace = namespace;
        this.key = key;
    }
    
    
    @Override
    public boolean equals(final Object other) {
        // Version is not compared, so keys that differ only in version are equal.
        return key.equals(((CacheKey) other).key) && namespace.equals(((CacheKey) other).namespace);
    }
    
    
    @Override
    public int hashCode() {
        return namespace.hashCode() + key.hashCode();
    }
    
    
}
