/*
 * Base RecyclerView adapter holding a list of items. onBindViewHolder looks up the item at each
 * position and passes it to the subclass through bindItem.
 */
package search.history;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<S, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> implements Filterable {
	public final LayoutInflater inflater;
    public List<S> items;
    public List<S> filteredItems;
	public int limit;

	@Override
	public final int getItemCount() {
		// The row count comes from items, not from filteredItems.
		return this.items.size();
	}

	public abstract int getMaxItems();

	public abstract void bindItem(S item, V holder, int position);

	@Override
	public Filter getFilter() {
		return null;
	}
	
	@Override
	public final void onBindViewHolder(V holder, final int position) {
		this.bindItem(this.items.get(position), holder, position);
	}

    public BaseListAdapter(LayoutInflater inflater) {
        // A new adapter starts with an empty list, so it shows no rows until items is filled, and
        // limit starts at 5.
        this.items = new ArrayList();
        this.limit = 5;
		this.inflater = inflater;
    }
	
	public interface SearchBarHost {}
}
