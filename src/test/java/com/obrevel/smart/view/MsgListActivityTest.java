/*
 * Tests the message list: the messages stored on login, their icons and read state, the detail
 * screen, edit mode and paging. row maps a list position to a laid-out child by subtracting the
 * first visible position. receive feeds a 9017 payload straight to DeviceMessageListener, with id
 * x<n>, title T<n> and content C<n>, and recvTime as a string of milliseconds.
 */
package com.obrevel.smart.view;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DataManager;
import com.garrevan.garrevan.adapter.DeviceMessageListener;
import com.obrevel.smart.AppTestCase;
import com.obrevel.smart.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MsgListActivityTest extends AppTestCase {

    private static View row(MsgListActivity screen, int position) {
        ListView list = screen.findViewById(R.id.msg_list);
        // getChildAt returns null for a position outside the visible window, so callers must pass
        // a position that is on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_msg_icon)).getDrawable()).getCreatedFromResId();
    }

    private static int count(MsgListActivity screen) {
        return ((ListView) screen.findViewById(R.id.msg_list)).getCount();
    }

    private static void receive(int n, String type, String level, String description, long time) throws Exception {
        new DeviceMessageListener().onMessage(9017, new JSONObject().put("id", "x" + n).put("type", type)
                .put("level", level).put("title", "T" + n).put("description", description)
                .put("content", "C" + n).put("recvTime", String.valueOf(time)));
    }

    @Test
    public void cloudMessagesAreStoredCountedListedAndReadInTheirDetail() throws Exception {
        login(ALEX);
        // After login, ALEX has two unread typeOfficial messages and one unread typeDevice
        // message, and a 9018 is sent after the 9017.
        assertEquals(2, DataManager.getUnreadCount("typeOfficial"));
        assertEquals(1, DataManager.getUnreadCount("typeDevice"));
        assertTrue(sent.lastIndexOf(9018) > sent.indexOf(9017));

        MsgListActivity screen = start(MsgListActivity.class);
        assertEquals(3, count(screen));
        assertEquals("Living room heater", text(row(screen, 0), R.id.txt_title));
        // Unread rows use the _off icons; the official row at position 1 is then clicked open.
        assertEquals(R.drawable.msg_alarm_off, icon(row(screen, 0)));
        View reply = row(screen, 1);
        assertEquals(R.drawable.msg_official_off, icon(reply));

        ((ListView) screen.findViewById(R.id.msg_list)).performItemClick(reply, 1, 1);
        View detail = startNext(screen).getWindow().getDecorView();
        assertEquals("Your feedback", text(detail, R.id.msg_title));
        assertEquals("Thank you, the kettle issue is fixed in firmware 2.1.0.", text(detail, R.id.msg_content));
        // After the detail opens, m2's isRead is the string 0 and the official unread count falls
        // from 2 to 1, so in this store 0 marks a message as read.
        assertEquals("0", DataManager.getMsg("m2").getIsRead());
        assertEquals(1, DataManager.getUnreadCount("typeOfficial"));
        idle();
        // After idle(), row 1 is redrawn with the _on icon and the tip_text_light title color.
        assertEquals(R.drawable.msg_official_on, icon(row(screen, 1)));
        assertEquals(ContextCompat.getColor(screen, R.color.tip_text_light), ((TextView) row(screen, 1).findViewById(R.id.txt_title)).getCurrentTextColor());

        // The msgType extra typeOfficial limits the list to the two official messages.
        assertEquals(2, count(start(MsgListActivity.class, new Intent().putExtra("msgType", "typeOfficial"))));
    }

    @Test
    public void editModeTicksRowsInsteadOfOpeningThem() {
        login(ALEX);
        MsgListActivity screen = start(MsgListActivity.class);
        TextView edit = screen.findViewById(R.id.edit_text);
        // In edit mode, rows show select_flag_container; clicking a row ticks its CheckBox and
        // starts no activity; tapping edit again hides the boxes.
        edit.performClick();
        idle();
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.select_flag_container).getVisibility());
        ((ListView) screen.findViewById(R.id.msg_list)).performItemClick(row(screen, 0), 0, 0);
        idle();
        assertTrue(((CheckBox) row(screen, 0).findViewById(R.id.select_flag)).isChecked());
        assertNull(shadowOf(screen).getNextStartedActivity());
        edit.performClick();
        idle();
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.select_flag_container).getVisibility());
    }

    @Test
    public void listShowsTheEmptyViewThenPagesTwentyAtATime() throws Exception {
        login(SAM);
        MsgListActivity screen = start(MsgListActivity.class);
        // SAM starts with no messages, so the empty view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());

        long now = System.currentTimeMillis();
        // 25 messages arrive with falling recvTime: 0 is a fault described as Blocked, 1 has level
        // 5, 2 to 23 are official URL messages, and 24 carries the fixed time 1580000000000L, the
        // oldest.
        receive(0, "typeDevice", "levelFault", "Blocked", now);
        receive(1, "typeDevice", "5", "", now - 1);
        for (int n = 2; n < 24; n++) {
            receive(n, "typeOfficial", "levelOfficialUrl", "", now - n);
        }
        receive(24, "typeOfficial", "levelOfficialNormal", "D24", 1580000000000L);
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());
        // Only the first page of 20 rows loads. The fault row shows its description as title and
        // an HH:mm time, row 1 gets msg_notify_off, and row 2 shows C2 as content.
        assertEquals(20, count(screen));
        assertEquals("Blocked", text(row(screen, 0), R.id.txt_title));
        assertEquals(R.drawable.msg_fault_off, icon(row(screen, 0)));
        assertEquals(CommonUtils.formatDate(now, "HH:mm"), text(row(screen, 0), R.id.txt_msg_recv_time));
        assertEquals(R.drawable.msg_notify_off, icon(row(screen, 1)));
        assertEquals("C2", text(row(screen, 2), R.id.txt_content));

        ListView list = screen.findViewById(R.id.msg_list);
        // Selecting position 19, the last of the page, loads the next page and brings the count to
        // 25. Row 24's time uses the full yyyy-MM-dd HH:mm pattern rather than HH:mm.
        list.setSelection(19);
        idle();
        assertEquals(25, count(screen));
        list.setSelection(24);
        idle();
        assertEquals("D24", text(row(screen, 24), R.id.txt_content));
        assertEquals(CommonUtils.formatDate(1580000000000L, "yyyy-MM-dd HH:mm"), text(row(screen, 24), R.id.txt_msg_recv_time));
    }
}
