package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class NickActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_nick);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_nick);
    }
}
