/*
 * Looks up one stored message by id, fills in its title, formatted receive time and content, then
 * marks it read through DataManager.
 */
package com.garrevan.garrevan.view;

import android.widget.TextView;

import com.garrevan.base.domain.Msg;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DataManager;
import com.obrevel.smart.R;

/**
 * One message of the message centre (extra msgId): its title, time and text. Opening it marks it
 * read.
 */
public class MsgDetailActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_msg_detail);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_msg_detail);
        // The msgId extra must name a stored message, because the result is used without a null
        // check. Its receive time is numeric text, parsed to a long before formatting.
        Msg msg = DataManager.getMsg(getIntent().getStringExtra("msgId"));
        ((TextView) findViewById(R.id.msg_title)).setText(msg.getTitle());
        ((TextView) findViewById(R.id.msg_time)).setText(CommonUtils.formatDate(Long.parseLong(msg.getRecvTime()), "yyyy-MM-dd HH:mm"));
        ((TextView) findViewById(R.id.msg_content)).setText(msg.getContent());
        // This runs on every open, including for a message that is already read.
        DataManager.markRead(msg.getId());
    }
}
