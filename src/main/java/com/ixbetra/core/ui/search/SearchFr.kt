/*
 * Provides a base fragment for a search screen that shows entity suggestions under a
 * MaterialSearchBar. Typed text starts a number or name search in the view model. The view model's
 * suggestions flow fills the bar through a private adapter and its holders. A tapped row, or a
 * confirmed query that matches the first suggestion, goes through saveRecentSuggestion, which
 * updates recentRequests and then calls onEntitySelected. All views and the adapter are set in
 * onViewCreated, so the listeners, the holders and saveRecentSuggestion rely on it having run.
 */
package com.ixbetra.core.ui.search

import search.history.BaseListAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseFragment
import com.bumptech.glide.Glide
import com.miderel.base.ui.rv.BindableHolder
import com.mancj.materialsearchbar.MaterialSearchBar
import com.ixbetra.R
import com.ixbetra.core.domain.model.InternalData
import com.ixbetra.manager.ui.viewmodels.ManagerViewModel
import kotlinx.android.synthetic.main.fragment_search.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import utils.cancelAll
import utils.setOnClick
import viewmodel.SearchViewModel

/**
 * SuggestionType is the item type the suggestion list binds; InternalData.User and
 * InternalData.Car are the only types rows are drawn for.
 */
abstract class SearchFr<SuggestionType : InternalData.Entity, VM : SearchViewModel> : BaseFragment() {
    /**
     * The layout is final, so subclasses cannot swap it; every view id looked up below must exist
     * in fragment_search.
     */
    final override val layoutId: Int = R.layout.fragment_search

    lateinit var noNetworkContainer: View
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var statusView: TextView
    lateinit var suggestionsList: RecyclerView
    lateinit var emptyView: TextView
    /**
     * This is created in onViewCreated before any listener is attached, because the text watcher,
     * the confirm handler and every holder click read or filter it.
     */
    private lateinit var suggestionsAdapter: SuggestionsAdapter

    /**
     * Search jobs, the suggestions flow and recentRequests all come from this view model, not from
     * the VM type parameter.
     */
    abstract val viewModel: ManagerViewModel

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        suggestionsList = requireView().findViewById(R.id.rv1)
        emptyView = requireView().findViewById(R.id.list_empty)
        refreshLayout = requireView().findViewById(R.id.refresh)
        statusView = requireView().findViewById(R.id.statusTf)

        suggestionsAdapter = SuggestionsAdapter(layoutInflater)
        requireView().searchBar.setCustomSuggestionAdapter(suggestionsAdapter)
        requireView().searchBar.setText("")

        noNetworkContainer = requireView().findViewById<ConstraintLayout>(R.id.no_network_container)

        requireView().searchBar.addTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // For "a", no search starts and the previous suggestions stay. For "ab", searchByName
            // starts. For "a1", searchByNumber starts. Clearing the text empties the suggestion
            // list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length >= 2) {
                    val query = s.toString()
                    // Queries containing digits are searched by number, the rest by name
                    viewModel.run {
                        if (query.length >= 2) {
                            if (Regex("\\d").containsMatchIn(query)) {
                                if (query.length >= 2 && Regex("\\d").containsMatchIn(query)) {
                                    // Earlier jobs go to cancelAll before the new launch. The jobs
                                    // run in viewModelScope, so they are tied to the view model,
                                    // not to this view.
                                    searchJobs.cancelAll()
                                    searchJobs.add(viewModelScope.launch { searchByNumber(query) })
                                }
                            } else if (query.length >= 2) {
                                searchJobs.cancelAll()
                                searchJobs.add(viewModelScope.launch { searchByName(query) })
                            }
                        }
                    }
                } else if (s.length == 0){
                    requireView().searchBar.updateLastSuggestions(emptyList())
                }

                // This runs on every change, including lengths 0 and 1. The filter republishes the
                // adapter's current items and redraws the list.
                SuggestionsFilter(suggestionsAdapter).filter(requireView().searchBar.text)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        // A tap on the dim overlay closes the search, which in turn hides the overlay through
        // onSearchStateChanged.
        requireView().shadow.setOnClick {
            requireView().searchBar.closeSearch()
        }



        requireView().searchBar.setOnSearchActionListener(object : MaterialSearchBar.OnSearchActionListener {
            override fun onSearchConfirmed(text: CharSequence?) {
                // Confirming empty text just closes the bar, with no selection and no error toast.
                if (text.isNullOrEmpty()) return requireView().searchBar.closeSearch()

                val oldSuggestions = suggestionsAdapter.items
                if (oldSuggestions.isNotEmpty()) {
                    val guessedChoice = text.toString()

                    // Only the first suggestion is tested. A user named Anna Berg matches "berg
                    // anna", "anna b" or "nna", in either name order and any case. A car matches
                    // when the text is contained in its number.
                    val guessedFirstItemValid = when (val item = oldSuggestions[0]) {
                        is InternalData.User -> "${item.firstName} ${item.lastName}".contains(guessedChoice, ignoreCase = true) || "${item.lastName} ${item.firstName}".contains(guessedChoice, ignoreCase = true)

                        is InternalData.Car -> item.number.contains(guessedChoice, ignoreCase = true)

                        else -> false
                    }

                    // A match is treated like a tap on that row. It is recorded as recent, the bar
                    // closes and onEntitySelected receives it.
                    if (guessedFirstItemValid) return saveRecentSuggestion(oldSuggestions[0])
                }

                // When nothing matches, or there are no suggestions, the bar closes and an error
                // toast follows.
                requireView().searchBar.closeSearch()

                lifecycleScope.launch {
                    // The toast runs 200 ms later in the fragment's lifecycleScope. By then
                    // requireContext can throw, and the catch below absorbs that.
                    delay(200)
                    try {
                        Toast.makeText(requireContext(), R.string.search_error, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        // The fragment may already be detached
                    }
                }
            }

            override fun onButtonClicked(buttonCode: Int) = Unit

            override fun onSearchStateChanged(enabled: Boolean) {
                // The shadow overlay is visible only while the search bar is open.
                requireView().shadow.visibility = if (enabled) View.VISIBLE else View.GONE
            }
        })

        // The cast does not check the elements, so a list of another entity type only fails once
        // its items are read as SuggestionType. The collection ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission replaces the bar's whole suggestion list. Nothing is merged with
            // earlier results.
            viewModel.suggestions.collect {
                @Suppress("UNCHECKED_CAST")
                requireView().searchBar.updateLastSuggestions(it as MutableList<SuggestionType>)
            }
        }

    }

    /**
     * recentRequests stays newest-first, without duplicates (same type and id), and at most 3 long.
     * Adding B to [A, B, C] gives [B, A, C]; adding D gives [D, A, B].
     */
    open fun saveRecentSuggestion(suggestion: SuggestionType) {
        viewModel.run {
            // Removing the existing entry first means re-selecting an item moves it to the front
            // instead of duplicating it.
            if (recentRequests.contains(suggestion)) recentRequests.remove(suggestion)

            recentRequests.add(0, suggestion)
            // After the insert at index 0, the list is at most 4 long. Dropping the last entry
            // discards the oldest.
            if (recentRequests.size > 3) recentRequests.removeLast()
        }

        // The bar is closed and the shadow hidden before the subclass callback runs, so
        // onEntitySelected sees the search already dismissed.
        requireView().searchBar.closeSearch()

        requireView().shadow.visibility = View.GONE
        onEntitySelected(suggestion)
    }

    /**
     * Called when a suggestion has been chosen.
     */
    open fun onEntitySelected(entity: SuggestionType) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private inner class SuggestionsAdapter constructor(inflater: LayoutInflater) : BaseListAdapter<SuggestionType, RecyclerView.ViewHolder>(inflater) {

        /**
         * BaseListAdapter is told 90 is the maximum number of items.
         */
        override fun getMaxItems(): Int {
            return 90
        }

        override fun getFilter(): Filter {
            return SuggestionsFilter(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = inflater.inflate(R.layout.li_search, parent, false)
            return SuggestionsHolder(itemView)
        }

        override fun bindItem(item: SuggestionType, holder: RecyclerView.ViewHolder, index: Int) {
            val entity = item
            // onCreateViewHolder only ever creates SuggestionsHolder, so this cast matches every
            // holder this adapter makes.
            val vh = holder as SearchFr<SuggestionType, VM>.SuggestionsHolder
            vh.bind(entity)
        }
    }

    /**
     * One holder type draws both users and cars. Its click listener is attached once, when the
     * holder is created.
     */
    inner class SuggestionsHolder @Keep constructor(itemView: View) : BindableHolder<SuggestionType>(itemView) {
        init {
            itemView.setOnClick {
                // adapterPosition is read at click time, so the click maps to whatever item
                // currently sits in that row of the adapter's list.
                suggestionsAdapter.items[adapterPosition].let(::saveRecentSuggestion)
            }
        }

        override fun bind(item: SuggestionType) {
            // Rows for other entity types get no new text or image in this call.
            when (item) {
                is InternalData.User -> {
                    // Users show "first last" as the title and the phone number below, with the
                    // driver icon.
                    itemView.findViewById<TextView>(R.id.title).text = "${item.firstName} ${item.lastName}"
                    itemView.findViewById<TextView>(R.id.desc).text = item.phone

                    val imageView = itemView.findViewById<ImageView>(R.id.img)
                    Glide.with(imageView).load(R.mipmap.driver).into(imageView)
                }

                is InternalData.Car -> {
                    // Cars show "brand model" as the title and the plate number below, with the
                    // car icon.
                    itemView.findViewById<TextView>(R.id.title).text = "${item.brand} ${item.model}"
                    itemView.findViewById<TextView>(R.id.desc).text = item.number

                    val imageView = itemView.findViewById<ImageView>(R.id.img)
                    Glide.with(imageView).load(R.mipmap.car).into(imageView)
                }
                else -> {

                }
            }
        }
    }
}
