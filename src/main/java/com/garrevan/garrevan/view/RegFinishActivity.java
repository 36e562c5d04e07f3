package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class RegFinishActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_reg_finish);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_reg_finish);
    }
}
