package android.support.v7.widget;

import android.view.ViewGroup;

/** Stand-in for the support library's RecyclerView.Adapter under its shrunk name. */
public abstract class dj<VH extends ef> {
    /** Tells the attached list that the data changed. */
    public final Observers a = new Observers();

    /** The adapter's observers. */
    public static final class Observers {
        RecyclerView list;

        /** notifyDataSetChanged */
        public void a() {
            if (list != null) {
                list.dataChanged();
            }
        }
    }

    /** getItemCount */
    public abstract int a();

    /** getItemViewType */
    public int a(int position) {
        return 0;
    }

    /** onCreateViewHolder */
    public abstract VH a(ViewGroup parent, int viewType);

    /** onBindViewHolder */
    public abstract void a(VH holder, int position);
}
