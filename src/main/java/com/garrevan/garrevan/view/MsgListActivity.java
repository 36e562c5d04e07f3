package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class MsgListActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_msg_list);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_msg_list);
    }
}
