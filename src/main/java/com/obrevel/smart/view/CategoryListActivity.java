package com.obrevel.smart.view;

import com.garrevan.garrevan.view.BaseActivity;
import com.obrevel.smart.R;

/**
 * The product categories, to pick the model of a device to add.
 */
public class CategoryListActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_category_list);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_category_list);
    }
}
