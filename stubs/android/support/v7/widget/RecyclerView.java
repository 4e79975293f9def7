package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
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
    private final List<ef> holders = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private dj adapter;
    private du scrollListener;
    private boolean changed;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layout) {
    }

    public void setAdapter(dj adapter) {
        if (this.adapter != null) {
            this.adapter.a.list = null;
        }
        this.adapter = adapter;
        adapter.a.list = this;
        holders.clear();
        types.clear();
        column.removeAllViews();
        dataChanged();
    }

    public void setOnScrollListener(du listener) {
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
            int count = adapter.a();
            while (holders.size() > count) {
                holders.remove(holders.size() - 1);
                types.remove(types.size() - 1);
                column.removeViewAt(column.getChildCount() - 1);
            }
            for (int position = 0; position < count; position++) {
                int type = adapter.a(position);
                if (position == holders.size() || types.get(position) != type) {
                    ef holder = adapter.a(column, type);
                    if (position == holders.size()) {
                        holders.add(holder);
                        types.add(type);
                    } else {
                        holders.set(position, holder);
                        types.set(position, type);
                        column.removeViewAt(position);
                    }
                    column.addView(holder.a, position);
                }
                ef holder = holders.get(position);
                holder.b = position;
                adapter.a(holder, position);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            scrollListener.a(this, left - oldLeft, top - oldTop);
        }
    }
}
