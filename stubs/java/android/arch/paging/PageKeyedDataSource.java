// Stand-in for the arch paging library's PageKeyedDataSource: loads the first page, then the pages
// before and after it by the keys each loaded page hands back.
package android.arch.paging;

import java.util.List;

public abstract class PageKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Key, Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public static class LoadInitialParams<Key> {
        public final int requestedLoadSize;

        public LoadInitialParams(int requestedLoadSize) {
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public static class LoadParams<Key> {
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    /**
     * Lacks the real callback's onResult taking a position and a total count.
     */
    public abstract static class LoadInitialCallback<Key, Value> {
        /** The first page, with the keys of the pages before and after it (null where there is none). */
        public abstract void onResult(List<Value> data, Key previousPageKey, Key nextPageKey);
    }

    public abstract static class LoadCallback<Key, Value> {
        /** A page, with the key of the page next to it in the load's direction (null at the end). */
        public abstract void onResult(List<Value> data, Key adjacentPageKey);
    }
}
