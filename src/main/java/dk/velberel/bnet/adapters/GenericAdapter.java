/*
 * Lets a RecyclerView show a list of T while a subclass supplies only holder creation and per-item
 * binding. The adapter's create and bind callbacks forward to the two abstract methods, and
 * binding passes along the item found at the bound position.
 */
package dk.velberel.bnet.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter whose subclass only makes the row holders and binds each item.
 */
public abstract class GenericAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    private final List<T> items;

    public GenericAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindData(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return setViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindData(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a bind and items.get is
        // never reached.
        return items == null ? 0 : items.size();
    }
}
