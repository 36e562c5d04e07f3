package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class ModifyPwdActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_modify_pwd);
    }
}
