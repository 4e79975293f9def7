package android.support.v7.widget;

/** Stand-in for the support library's RecyclerView.OnScrollListener under its shrunk name. */
public abstract class du {
    /** onScrolled */
    public void a(RecyclerView recyclerView, int dx, int dy) {
    }
}
