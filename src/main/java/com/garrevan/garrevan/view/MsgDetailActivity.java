package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class MsgDetailActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_msg_detail);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_msg_detail);
    }
}
