// Stand-in for the MaterialSearchBar library's search bar view, with only the members the app calls.
// Built in code: an edit text on top and a suggestions list (RecyclerView) below it.
package com.mancj.materialsearchbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import search.history.BaseListAdapter;

public class MaterialSearchBar extends LinearLayout implements BaseListAdapter.SearchBarHost {

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        // The bar has no buttons of its own, so it never calls this.
        void onButtonClicked(int buttonCode);
    }

    public final EditText searchEdit;
    public BaseListAdapter<?, ?> adapter;

    private final RecyclerView suggestionsList;
    private OnSearchActionListener onSearchActionListener;
    private boolean searchEnabled;
    private ValueAnimator heightAnimator;

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library styles the bar from its own XML attributes; here attrs reaches only
     * LinearLayout, and the look and icon are fixed in code.
     */
    public MaterialSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        setBackground(background);
        setElevation(dp(2));

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setBackground(null);
        searchEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        searchEdit.setCompoundDrawablePadding(dp(8));
        searchEdit.setPadding(dp(12), dp(8), dp(12), dp(8));
        addView(searchEdit, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        suggestionsList = new RecyclerView(context);
        suggestionsList.setLayoutManager(new LinearLayoutManager(context));
        suggestionsList.setVisibility(GONE);
        addView(suggestionsList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
            if (enter && event.getAction() != KeyEvent.ACTION_DOWN) return true;
            if (onSearchActionListener != null) onSearchActionListener.onSearchConfirmed(searchEdit.getText());
            return true;
        });
        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) enableSearch();
        });
        searchEdit.setOnClickListener(v -> enableSearch());
        setOnClickListener(v -> {
            searchEdit.requestFocus();
            enableSearch();
        });
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        onSearchActionListener = listener;
    }

    /**
     * Takes the app's own BaseListAdapter, not the library's SuggestionsAdapter, and keeps it in
     * the public adapter field.
     */
    public void setCustomSuggestionAdapter(BaseListAdapter<?, ?> suggestionAdapter) {
        adapter = suggestionAdapter;
        suggestionsList.setAdapter(suggestionAdapter);
    }

    /**
     * Updates the suggestions: replaces the adapter's items (at most getMaxItems() of them) and
     * resizes the open list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateLastSuggestions(List<? extends Object> suggestions) {
        if (adapter == null) return;
        int from = getListHeight(false);
        List items = new ArrayList(suggestions.subList(0, Math.min(suggestions.size(), adapter.getMaxItems())));
        BaseListAdapter rawAdapter = adapter;
        // Writes the adapter's items and filteredItems fields directly, where the library hands
        // the list to its adapter's setSuggestions.
        rawAdapter.items = items;
        rawAdapter.filteredItems = items;
        adapter.notifyDataSetChanged();
        if (searchEnabled) animateSuggestions(from, getListHeight(false));
    }

    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public void setText(CharSequence text) {
        searchEdit.setText(text);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    /**
     * Closes the search: hides the suggestions and the keyboard and reports the closed state.
     */
    public void closeSearch() {
        animateSuggestions(suggestionsList.getLayoutParams().height, 0);
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        if (!searchEnabled) return;
        searchEnabled = false;
        if (onSearchActionListener != null) onSearchActionListener.onSearchStateChanged(false);
    }

    /**
     * Height of the suggestions list for the adapter's items, or for one item fewer when
     * withoutOne is true (a row about to be removed). Capped at half the screen; the list scrolls.
     */
    public int getListHeight(boolean withoutOne) {
        if (adapter == null) return 0;
        int rows = Math.max(0, adapter.getItemCount() - (withoutOne ? 1 : 0));
        View firstRow = suggestionsList.getChildAt(0);
        int rowHeight = firstRow != null && firstRow.getHeight() > 0 ? firstRow.getHeight() : dp(48);
        return Math.min(rows * rowHeight, getResources().getDisplayMetrics().heightPixels / 2);
    }

    /** Animates the suggestions list's height from one value to another; 0 hides the list. */
    public void animateSuggestions(int from, int to) {
        if (heightAnimator != null) heightAnimator.cancel();
        if (to > 0) suggestionsList.setVisibility(VISIBLE);
        heightAnimator = ValueAnimator.ofInt(from, to);
        heightAnimator.setDuration(200);
        heightAnimator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            suggestionsList.getLayoutParams().height = height;
            if (height == 0 && to == 0) suggestionsList.setVisibility(GONE);
            suggestionsList.requestLayout();
        });
        heightAnimator.start();
    }

    private void enableSearch() {
        if (searchEnabled) return;
        searchEnabled = true;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        animateSuggestions(0, getListHeight(false));
        if (onSearchActionListener != null) onSearchActionListener.onSearchStateChanged(true);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
