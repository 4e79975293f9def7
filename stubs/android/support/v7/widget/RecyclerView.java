package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView, on a framework ScrollView holding a column of
 * rows. Rows are made and bound at the next layout after the adapter is set or reports a change;
 * a row keeps its holder while its view type stays the same.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout column;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private Adapter adapter;
    private OnScrollListener scrollListener;
    private boolean changed;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The layout manager is ignored and rows always stack in one column, whereas the support
     * library stores the manager and lays rows out through it.
     */
    public void setLayoutManager(LinearLayoutManager layout) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.list = null;
        }
        this.adapter = adapter;
        // A null adapter throws here; the support library accepts null and empties the list.
        adapter.mObservable.list = this;
        holders.clear();
        types.clear();
        column.removeAllViews();
        dataChanged();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    void dataChanged() {
        changed = true;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (changed && adapter != null) {
            changed = false;
            int count = adapter.getItemCount();
            while (holders.size() > count) {
                holders.remove(holders.size() - 1);
                types.remove(types.size() - 1);
                column.removeViewAt(column.getChildCount() - 1);
            }
            // Every row is made and bound at once, not only the visible ones as in the support
            // library.
            for (int position = 0; position < count; position++) {
                int type = adapter.getItemViewType(position);
                if (position == holders.size() || types.get(position) != type) {
                    ViewHolder holder = adapter.onCreateViewHolder(column, type);
                    if (position == holders.size()) {
                        holders.add(holder);
                        types.add(type);
                    } else {
                        holders.set(position, holder);
                        types.set(position, type);
                        column.removeViewAt(position);
                    }
                    column.addView(holder.itemView, position);
                }
                ViewHolder holder = holders.get(position);
                holder.mPosition = position;
                adapter.onBindViewHolder(holder, position);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, left - oldLeft, top - oldTop);
        }
    }

    /** Stand-in for RecyclerView.Adapter. */
    public abstract static class Adapter<VH extends ViewHolder> {
        /** Tells the attached list that the data changed. */
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    /** Stand-in for RecyclerView.AdapterDataObservable: the adapter's observers. */
    public static final class AdapterDataObservable {
        RecyclerView list;

        public void notifyChanged() {
            if (list != null) {
                list.dataChanged();
            }
        }
    }

    /** Stand-in for RecyclerView.ViewHolder. */
    public abstract static class ViewHolder {
        public final View itemView;
        public int mPosition = -1;
        /** The row's position before the pending layout, or -1 when none is pending. */
        public int mPreLayoutPosition = -1;

        /**
         * A null view is kept here; the support library's ViewHolder throws for it.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Stand-in for RecyclerView.OnScrollListener. */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
