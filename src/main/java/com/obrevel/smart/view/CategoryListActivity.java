/*
 * Shows the category tree from CategoryRegistry in two linked panes, plus a flat search of leaf
 * names. Tapping a top category on the left scrolls the right grid to a row found by counting grid
 * rows. The grid reports back a position or category, which highlights the matching left entry. A
 * tapped leaf, from the grid or the search list, opens the add guide with its model id and type.
 */
package com.obrevel.smart.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garrevan.base.CategoryRegistry;
import com.garrevan.garrevan.adapter.PageRouter;
import com.garrevan.garrevan.view.BaseActivity;
import com.obrevel.smart.R;
import com.obrevel.smart.view.adapter.CategorySearchResultAdapter;
import com.obrevel.smart.view.catalogrecyclerview.PositionCallback;
import com.obrevel.smart.view.catalogrecyclerview.SortAdapter;
import com.obrevel.smart.view.catalogrecyclerview.SortDetailFragment;
import com.obrevel.smart.view.catalogrecyclerview.SortListener;
import com.zcyun.machtalk.bean.export.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The product categories, to pick the model of a device to add: the top categories on the left,
 * the grid of their models on the right, and a search of the models by name.
 */
public class CategoryListActivity extends BaseActivity implements SortListener, PositionCallback {
    /**
     * Root of the category tree. Its children are the left-hand entries, and a node with null
     * children is a leaf.
     */
    private Category root;
    private SortAdapter sortAdapter;
    private SortDetailFragment detailFragment;
    /**
     * Passed to searchAdapter and rebuilt on every text change; clicks read it by position.
     */
    private final List<Category> results = new ArrayList<>();
    private CategorySearchResultAdapter searchAdapter;
    private RecyclerView searchList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_category_list);
    }

    @Override
    protected void setListener() {
        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed and lower-cased so matching ignores case and outer spaces;
                // for example, " Fan " searches for fan.
                search(s.toString().trim().toLowerCase());
            }
        });
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_category_list);
        root = CategoryRegistry.getInstance().getRoot();
        RecyclerView sortList = findViewById(R.id.rv_sort);
        sortList.setLayoutManager(new LinearLayoutManager(this));
        sortAdapter = new SortAdapter(this, root.getChildren(), this);
        sortList.setAdapter(sortAdapter);

        detailFragment = new SortDetailFragment();
        detailFragment.setListener(this);
        // The fragment gets the whole root, and onItemClicked relies on its rows following the
        // order of root's children.
        detailFragment.loadCategory(root);
        getSupportFragmentManager().beginTransaction().add(R.id.detail_container, detailFragment).commit();

        searchAdapter = new CategorySearchResultAdapter(results);
        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                onCategoryClicked(results.get(position));
            }
        });
        searchList = findViewById(R.id.rv_search);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setAdapter(searchAdapter);
    }

    private void search(String text) {
        // Empty text clears the results and hides the list without walking the tree.
        results.clear();
        if (!text.isEmpty()) {
            addMatches(root, text);
        }
        searchAdapter.notifyDataSetChanged();
        searchList.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void addMatches(Category category, String text) {
        // Only leaves are matched; inner nodes are walked through, but their own names are never
        // tested.
        if (category.getChildren() == null) {
            // Substring match on the lower-cased name; for example, fan matches Ceiling Fan.
            if (category.getName().toLowerCase().contains(text)) {
                results.add(category);
            }
            return;
        }
        for (Category child : category.getChildren()) {
            addMatches(child, text);
        }
    }

    // The rows of a category in the grid: a header above leaves, then the leaves
    private int rowCount(Category category) {
        List<Category> children = category.getChildren();
        if (children == null) {
            // A leaf counts as one row.
            return 1;
        }
        // A category adds one header row when its first child is a leaf, then the rows of each
        // child. Three leaves give 1 + 3 = 4. Two subcategories with 2 and 3 leaves give 0 + 3 + 4
        // = 7. An empty child list gives 0.
        int count = !children.isEmpty() && children.get(0).getChildren() == null ? 1 : 0;
        for (Category child : children) {
            count += rowCount(child);
        }
        return count;
    }

    private boolean contains(Category category, Category item) {
        boolean found = category == item;
        // Depth-first search by identity, not by equals. It stops at the first hit, and a leaf
        // matches only itself.
        for (int i = 0; !found && category.getChildren() != null && i < category.getChildren().size(); i++) {
            found = contains(category.getChildren().get(i), item);
        }
        return found;
    }

    @Override
    public void onItemClicked(int viewType, int position) {
        sortAdapter.setSelectedPosition(position);
        // The grid row of a tapped entry is the sum of the rows of every top category before it.
        // For example, tops with 4 and 7 rows put position 2 at row 11.
        int row = 0;
        for (int i = 0; i < position; i++) {
            row += rowCount(root.getChildren().get(i));
        }
        detailFragment.selectItem(row);
    }

    @Override
    public void onSelectionChanged(int pos, boolean animated) {
        // The grid reports the left index directly, so only the highlight changes and nothing is
        // sent back to the grid.
        sortAdapter.setSelectedPosition(pos);
    }

    @Override
    public void onCategorySelected(Category category) {
        // Highlights the first top category whose subtree holds the reported category; if none
        // holds it, nothing changes.
        List<Category> tops = root.getChildren();
        for (int i = 0; i < tops.size(); i++) {
            if (contains(tops.get(i), category)) {
                sortAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    @Override
    public void onCategoryClicked(Category category) {
        Intent intent = PageRouter.getIntent("app_add_guide");
        // The add guide is reached through the router by route name and opened in add mode.
        intent.putExtra("oper_type", AddGuideActivityNew.OPER_ADD);
        intent.putExtra("deviceModel", category.getModelId());
        intent.putExtra("deviceAddType", category.getType());
        startActivity(intent);
    }
}
