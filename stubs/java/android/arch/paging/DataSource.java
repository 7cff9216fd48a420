// Stand-in for the arch paging library's DataSource: a source of pages of items, made by a Factory.
package android.arch.paging;

/**
 * The real class also has invalidate().
 */
public abstract class DataSource<Key, Value> {

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
