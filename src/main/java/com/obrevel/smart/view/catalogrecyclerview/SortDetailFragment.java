/*
 * Shows a category tree as a three-column grid of header and leaf rows and keeps it in step with
 * an outside selector through SortListener. loadCategory flattens the tree into sections, which
 * the adapter is built over when the view is set up. selectItem scrolls a chosen position to the
 * top, in one step when it is on screen and in two when it lies below, sharing pendingScroll and
 * targetPosition with ScrollListener. While the user drags, the category at the top is reported,
 * and taps on leaf rows are reported as clicks.
 */
package com.obrevel.smart.view.catalogrecyclerview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevel.smart.R;
import com.obrevel.smart.view.adapter.CategoryRightListAdapter;
import com.garrevan.bean.CategorySection;
import com.zcyun.machtalk.bean.export.Category;

import java.util.ArrayList;
import java.util.List;

public class SortDetailFragment extends Fragment {
    private final static String TAG = SortDetailFragment.class.getSimpleName();

    private RecyclerView recyclerView;




    /**
     * Inflated once and returned again on later onCreateView calls instead of inflating a new
     * layout.
     */
    private View cachedView;

    private Context context;
    private SortListener listener;


    /**
     * Flattened header and leaf rows; loadCategory rebuilds it and the adapter is built over it.
     */
    private List<CategorySection> sections = new ArrayList<>();
    private CategoryRightListAdapter categoryAdapter;
    private GridLayoutManager layoutManager;





    /**
     * Set when scrollToItem has only brought the target into view; ScrollListener clears it once
     * it aligns the target to the top.
     */
    private boolean pendingScroll = false;
    private int targetPosition = 0;
    /**
     * True after any touch on the list and false after selectItem, so only scrolling that follows
     * a touch is reported.
     */
    private boolean userScrolling = false;
    private ItemHeaderDecoration headerDecoration;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Reuse the cached view, detaching it from its previous parent
        if (cachedView != null) {
            // A View can have only one parent; adding the cached one to the new container while it
            // still has the old parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
        } else {
            cachedView = createView(inflater);
        }

        return cachedView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView must be found before setupRecyclerView uses it.
        initViews(view);
        setupState();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryRightListAdapter(sections);
        recyclerView.setAdapter(categoryAdapter);

        // The cached view keeps its listeners, so the one added on an earlier creation goes first.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new ScrollListener());
        // Any touch marks the scrolling as the user's; returning false leaves the event to the
        // RecyclerView so dragging still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userScrolling = true;
                return false;
            }
        });

        categoryAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                CategorySection categorySection = categoryAdapter.getItem(position);
                Category category = (Category) categorySection.getObject();
                // Header rows and rows without a Category are ignored; only leaves reach
                // onCategoryClicked.
                if (category == null || categorySection.isHeader()) {
                    return;
                }

                Log.d(TAG, "onItemClick name,modelId:" + category.getName() + "," + category.getModelId());
                if (listener != null) {
                    listener.onCategoryClicked(category);
                }
            }
        });


        refreshAdapter();
    }



    private void refreshAdapter() {
        if (!sections.isEmpty()) {
            // Stopping a running fling first keeps it from carrying on over the refreshed rows.
            recyclerView.stopScroll();
            categoryAdapter.notifyDataSetChanged();

        }
    }


    private View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_sort_detail, null);
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.rv);
    }



    private void setupState() {

    }

    private void scrollToItem(int index) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        Log.d("first--->", String.valueOf(first));
        Log.d("last--->", String.valueOf(last));
        // Example: with rows 4 to 10 visible, index 2 jumps directly, index 7 is aligned in place,
        // and index 15 is first brought into view and aligned later.
        if (index <= first) {
            // Target is above the current screen
            recyclerView.scrollToPosition(index);
        } else if (index <= last) {
            // Target is within the visible screen
            Log.d("pos---->", String.valueOf(index) + "VS" + first);
            // The child index is counted from the first visible position: for first 4 and index 7
            // it is child 3, and scrolling by that child's top moves it to the top edge.
            int top = recyclerView.getChildAt(index - first).getTop();
            Log.d("top---->", String.valueOf(top));
            recyclerView.scrollBy(0, top);
        } else {
            // Target is below the current screen; finish aligning it once scrolled
            recyclerView.scrollToPosition(index);
            // scrollToPosition only makes a row below the screen visible, so ScrollListener
            // finishes the move once targetPosition has a view.
            pendingScroll = true;
        }
    }


    public void setListener(SortListener sortListener) {
        this.listener = sortListener;
    }

    public void loadCategory(Category rootCategory) {
        sections.clear();
        // The list is cleared first, so reloading does not duplicate rows; every leaf is tagged
        // with the root's name.
        addCategorySections(rootCategory, rootCategory.getName());
    }

    // Flattens the category tree: a header for each category whose children are leaves, then its leaves
    public void addCategorySections(Category category, String rootPreName) {
        List<Category> children = category.getChildren();
        if (children != null) {
            // Only the first child is checked: a category gets a header when that child has no
            // children. Example: a root whose only child A has leaves a1 and a2 gives header A,
            // a1, a2, and the root gets no header because A has children.
            if (!children.isEmpty() && children.get(0).getChildren() == null) {
                sections.add(new CategorySection(true, category));
            }
            for (Category child : children) {
                addCategorySections(child, rootPreName);
            }
        } else {
            CategorySection section = new CategorySection(false, category);
            section.setRootPreName(rootPreName);
            sections.add(section);
        }
    }

    public void selectItem(int index) {
        Log.d(TAG, "changeItem index : " + index);
        // Cleared so the scroll this call starts is not reported back through onCategorySelected.
        userScrolling = false;
        targetPosition = index;
        recyclerView.stopScroll();
        scrollToItem(index);
    }



    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            // Once the scroll settles, the target row is smoothly moved to the top.
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScroll = false;
                // Turns targetPosition into a child index, e.g. target 15 with first visible 13
                // gives child 2; out-of-range results skip the alignment.
                int childIndex = targetPosition - layoutManager.findFirstVisibleItemPosition();

                Log.d("n---->", String.valueOf(childIndex));
                if (childIndex >= 0 && childIndex < SortDetailFragment.this.recyclerView.getChildCount()) {
                    int top = SortDetailFragment.this.recyclerView.getChildAt(childIndex).getTop();
                    Log.d("top--->", String.valueOf(top));
                    SortDetailFragment.this.recyclerView.smoothScrollBy(0, top);
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
            // Either callback may see pendingScroll first; clearing it here makes the alignment
            // run once, instantly with scrollBy instead of smoothScrollBy.
            if (pendingScroll) {
                pendingScroll = false;
                int childIndex = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (childIndex >= 0 && childIndex < SortDetailFragment.this.recyclerView.getChildCount()) {
                    int top = SortDetailFragment.this.recyclerView.getChildAt(childIndex).getTop();
                    SortDetailFragment.this.recyclerView.scrollBy(0, top);
                }
            } else if (userScrolling) {
                // Report the category at the top of the list while the user scrolls
                int currentPosition = layoutManager.findFirstVisibleItemPosition();
                Log.d(TAG, "onScrolled : " + currentPosition);
                if (currentPosition != RecyclerView.NO_POSITION && listener != null) {
                    if (categoryAdapter.getItem(currentPosition).isHeader()) {
                        listener.onCategorySelected((Category) categoryAdapter.getItem(currentPosition).getObject());
                    } else {
                        listener.onCategorySelected((Category) categoryAdapter.getItem(currentPosition).getObject());

                    }
                }
            }

        }
    }


    /**
     * Passes pos and animated straight to the listener; nothing happens when none is set.
     */
    public void dispatchSelection(int pos, boolean animated) {
        if (listener != null) {
            listener.onSelectionChanged(pos, animated);
        }
    }


}
