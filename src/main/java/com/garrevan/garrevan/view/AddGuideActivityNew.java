package com.garrevan.garrevan.view;

import com.obrevel.smart.R;

public class AddGuideActivityNew extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_guide_new);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_add_guide_new);
    }
}
