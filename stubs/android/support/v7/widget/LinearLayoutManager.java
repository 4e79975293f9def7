package android.support.v7.widget;

/** Stand-in for the support library's LinearLayoutManager: RecyclerView lays its rows out in a column. */
public class LinearLayoutManager {
}
