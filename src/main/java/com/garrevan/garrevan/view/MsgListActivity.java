/*
 * Lists messages through MessageListAdapter, which gets this activity's messages and selectedIds
 * lists and fills the list page by page. processLogic asks for the first page at once. In edit
 * mode a tap toggles the message's id in selectedIds; otherwise it opens the detail screen with
 * the msgId extra. Message 9018 empties the list and reloads it from page 0.
 */
package com.garrevan.garrevan.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrevan.base.domain.Msg;
import com.obrevel.smart.R;
import com.obrevel.smart.view.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre: the messages of the msgType extra (every type without it), newest first,
 * a page at a time. A tap opens the message; in edit mode it ticks the message instead.
 */
public class MsgListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Handed to the adapter at creation. onItemClick reads rows from it by position, so it must
     * line up with the rows shown.
     */
    protected final List<Msg> messages = new ArrayList<>();
    /**
     * Ids ticked in edit mode. Each id appears at most once, because a tap removes the id when
     * present and adds it only otherwise.
     */
    protected final List<String> selectedIds = new ArrayList<>();
    protected MessageListAdapter adapter;
    private TextView editText;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_msg_list);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_msg_list);
        ListView listView = findViewById(R.id.msg_list);
        editText = findViewById(R.id.edit_text);
        adapter = new MessageListAdapter(listView, this, messages, selectedIds,
                findViewById(R.id.empty_view), getIntent().getStringExtra("msgType"), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        editText.setOnClickListener(this);
        // Asks the adapter for the first page right away.
        adapter.onScrollNext();
    }

    /**
     * Edit shows the check boxes, Done hides them.
     */
    @Override
    public void onClick(View v) {
        adapter.setEditMode(!adapter.isEditMode());
        // Ticks are dropped on every switch, whether into or out of edit mode.
        selectedIds.clear();
        editText.setText(adapter.isEditMode() ? R.string.msg_done : R.string.msg_edit);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String msgId = messages.get(position).getId();
        if (adapter.isEditMode()) {
            // remove returns false when the id was not ticked, so one tap adds the id and the next
            // tap removes it.
            if (!selectedIds.remove(msgId)) {
                selectedIds.add(msgId);
            }
            adapter.notifyDataSetChanged();
        } else {
            // The detail screen is given by its fully qualified class name.
            Intent intent = new Intent(this, com.obrevel.smart.view.MsgDetailActivity.class);
            intent.putExtra("msgId", msgId);
            startActivity(intent);
        }
    }

    /**
     * 9018, a message came or was read: the list starts again from its first page.
     */
    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 9018) {
            messages.clear();
            // The rows are emptied and the page is set back to 0 before onScrollNext runs, so the
            // reload starts with the first page.
            adapter.setCurPage(0);
            adapter.notifyHasMore();
            adapter.onScrollNext();
        }
    }
}
