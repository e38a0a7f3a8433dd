/*
 * Shows past search strings as rows of a MaterialSearchBar's suggestion list. Tapping a row puts
 * its text into the bar's edit field, and tapping the row's delete icon removes that string from
 * the bar's adapter.
 */
package search.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.ixbetra.R;

public final class RequestHistoryAdapter extends BaseListAdapter<String, RequestHistoryAdapter.HistoryItemHolder> {
	/**
	 * Both click handlers cast this to MaterialSearchBar, so it must be one by click time. Another
	 * type throws ClassCastException, and an unset field fails once a handler uses the bar.
	 */
	public BaseListAdapter.SearchBarHost searchBar;

    @Override
    public final HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryItemHolder(inflater.inflate(R.layout.item_last_request,
                parent, false));
    }

    @Override
    public final void bindItem(String item, HistoryItemHolder holder, int position) {
        // Reads the text by position from items, which is the same string that onBindViewHolder
        // passes in as item.
        holder.title.setText(items.get(position));
    }

	public RequestHistoryAdapter(LayoutInflater inflater) {
		super(inflater);
	}

    @Override
	public final int getMaxItems() {
		return 50;
	}

	public final class HistoryItemHolder extends RecyclerView.ViewHolder {
		public final TextView title;
		
		public HistoryItemHolder(View view) {
			super(view);

			title = view.findViewById(R.id.text);
			ImageView deleteIcon = view.findViewById(R.id.iv_delete);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping a row copies its string into the search bar's edit text. The
					// instanceof check guards the String cast; as for deleting, a row without a
					// position (-1 while detached or awaiting layout) does nothing.
					if (getPosition() < 0 || getPosition() >= items.size()) return;
					view.setTag(items.get(getPosition()));
					MaterialSearchBar bar = (MaterialSearchBar) RequestHistoryAdapter.this.searchBar;
					if (view.getTag() instanceof String) {
						bar.searchEdit.setText((String) view.getTag());
					}
				}
			});
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same guard as the row click: a holder with no position, or one past the end
					// of the list, does nothing.
					if (getPosition() >= 0 && getPosition() < items.size()) {
						view.setTag(items.get(getPosition()));
						int removedPosition = getPosition();
						MaterialSearchBar bar = (MaterialSearchBar) RequestHistoryAdapter.this.searchBar;
						if (view.getTag() instanceof String) {
							// Animates the suggestion list between the two heights the bar reports
							// for false and true before the row is removed.
							bar.animateSuggestions(bar.getListHeight(false), bar.getListHeight(true));
							BaseListAdapter adapter = bar.adapter;
							Object tag = view.getTag();
							// Works on the bar's adapter, and nothing changes if the string is no
							// longer in that adapter's list.
							if (tag != null && adapter.items.contains(tag)) {
								// Announces one row removed at the tapped position, then removes
								// the first equal string from items. filteredItems is then set to
								// the same list object, so later changes to either field show in
								// both.
								adapter.notifyItemRangeRemoved(removedPosition, 1);
								adapter.items.remove(tag);
								adapter.filteredItems = adapter.items;
							}
						}
					}
				}
			});
		}
	}
}
