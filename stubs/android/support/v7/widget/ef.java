package android.support.v7.widget;

import android.view.View;

/** Stand-in for the support library's RecyclerView.ViewHolder under its shrunk name. */
public abstract class ef {
    /** The row's view. */
    public final View a;
    /** The row's position. */
    public int b = -1;
    /** The row's position before the pending layout, or -1 when none is pending. */
    public int f = -1;

    public ef(View itemView) {
        a = itemView;
    }
}
