package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class AddFailReasonActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_fail_reason);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_add_fail_reason);
    }
}
