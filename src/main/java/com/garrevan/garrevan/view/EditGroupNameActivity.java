package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class EditGroupNameActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_edit_group_name);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_edit_group_name);
    }
}
