package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class FindPwdActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_find_pwd);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_find_pwd);
    }
}
