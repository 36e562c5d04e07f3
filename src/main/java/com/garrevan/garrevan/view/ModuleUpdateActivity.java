package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class ModuleUpdateActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_module_update);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_module_update);
    }
}
