package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(getIntent().getStringExtra("title"));
    }
}
