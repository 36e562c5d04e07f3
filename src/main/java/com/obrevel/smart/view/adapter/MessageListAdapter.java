/*
 * Feeds a ListView of messages that grows one page of 20 at a time. onScrollNext pulls the next
 * page from DataManager for the adapter's type and filter, appends it to the shared messages list,
 * scrolls, and tells the base class whether more pages remain. Each row shows a title, body,
 * received time, a read-state colour and an icon chosen from the message type and level. In edit
 * mode a checkbox is added and ticked from selectedIds. formatTime turns epoch milliseconds into a
 * short label relative to now.
 */
package com.obrevel.smart.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevel.smart.R;
import com.garrevan.base.domain.Msg;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DataManager;
import com.garrevan.base.util.Logger;
import com.garrevan.view.widget.page.InfiniteScrollListAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends InfiniteScrollListAdapter {
    // 一页消息数量
    private static final int PAGE_SIZE = 20;

    /**
     * The caller's list: pages are appended to it and rows are read from it, so it must not be
     * null.
     */
    private List<Msg> messages;
    private TextView emptyView;
    private int curPage = 0;
    private String type = null;
    private Context context;
    private ListView listView;
    /**
     * True until the first page request has returned.
     */
    private boolean firstLoad = true;
    private boolean editMode = false;
    /**
     * Only read here, to tick the checkbox of each message whose id it contains.
     */
    private List<String> selectedIds;
    private String msgFilter;

    public MessageListAdapter(ListView listView, Context context,
                              List<Msg> messages, List<String> selectedIds, TextView emptyView, String type, String msgFilter) {
        super();
        this.listView = listView;
        this.context = context;
        this.messages = messages;
        this.selectedIds = selectedIds;
        this.emptyView = emptyView;
        this.type = type;
        this.msgFilter = msgFilter;
    }

    public class MessageViewHolder {
        public ImageView icon;
        public TextView time;
        public TextView title;
        public TextView content;
        public CheckBox checkBox;
        public View selectContainer;
    }


    /**
     * Chooses a label by comparing the message's year, WEEK_OF_YEAR and DAY_OF_WEEK with those of
     * now, using Calendar's default time zone and locale; Calendar numbers Sunday 1 through
     * Saturday 7.
     */
    private String formatTime(Long time) {
        Calendar msgCalendar = Calendar.getInstance();
        msgCalendar.setTimeInMillis(time);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());

        int msgYear = msgCalendar.get(Calendar.YEAR);
        int nowYear = nowCalendar.get(Calendar.YEAR);

        // A different calendar year always gets the full date, so a message from the last day of
        // one year, read on the first day of the next, shows "yyyy-MM-dd HH:mm".
        if (msgYear != nowYear) {
            return CommonUtils.formatDate(time, "yyyy-MM-dd HH:mm");
        } else {

            int msgWeekOfYear = msgCalendar.get(Calendar.WEEK_OF_YEAR);
            int nowWeekOfYear = nowCalendar.get(Calendar.WEEK_OF_YEAR);

            int msgDayOfWeek = msgCalendar.get(Calendar.DAY_OF_WEEK);
            int nowDayOfWeek = nowCalendar.get(Calendar.DAY_OF_WEEK);

            // Same week with the message not on a Sunday. The same day shows only HH:mm, the day
            // before shows the yesterday string followed directly by HH:mm, and other days show
            // the weekday name. For example, now Wednesday (4) and a message on Tuesday (3) at
            // 09:30 gives yesterday + "09:30".
            if (msgWeekOfYear == nowWeekOfYear && msgDayOfWeek != Calendar.SUNDAY) {
                if (msgDayOfWeek == nowDayOfWeek) {
                    return CommonUtils.formatDate(time, "HH:mm");
                } else if (msgDayOfWeek == nowDayOfWeek - 1) {
                    return CommonUtils.getString(R.string.yesterday)
                            + CommonUtils.formatDate(time, "HH:mm");
                } else {
                    String timeStr = CommonUtils.formatDate(time, "EEEE HH:mm");
                    // When the formatted weekday contains the msg_week string, every occurrence is
                    // swapped for msg_week1.
                    if (timeStr.contains(CommonUtils.getString(R.string.msg_week))) {
                        timeStr = timeStr.replaceAll(CommonUtils.getString(R.string.msg_week), CommonUtils.getString(R.string.msg_week1));
                    }
                    return timeStr;
                }

            } else if (msgWeekOfYear == nowWeekOfYear && nowDayOfWeek == Calendar.SUNDAY) {
                // Reached only for a Sunday message in the same week when now is also Sunday, so
                // it is today's message and shows just HH:mm.
                return CommonUtils.formatDate(time, "HH:mm");
            } else if (msgWeekOfYear == nowWeekOfYear && msgDayOfWeek == Calendar.SUNDAY && nowDayOfWeek == Calendar.MONDAY) {
                // Now is Monday and the message is from the Sunday before it.
                return CommonUtils.getString(R.string.yesterday)
                        + CommonUtils.formatDate(time, "HH:mm");
            } else if (msgWeekOfYear == (nowWeekOfYear - 1) && nowDayOfWeek == Calendar.SUNDAY && msgDayOfWeek != Calendar.SUNDAY) {
                // Now is Sunday and the message is from Monday to Saturday of the previous
                // WEEK_OF_YEAR. Saturday counts as yesterday; other days show the weekday name
                // with only the first msg_week occurrence replaced.
                if (msgDayOfWeek == Calendar.SATURDAY) {
                    return CommonUtils.getString(R.string.yesterday)
                            + CommonUtils.formatDate(time, "HH:mm");
                } else {
                    String timeStr = CommonUtils.formatDate(time, "EEEE HH:mm");
                    if (timeStr.contains(CommonUtils.getString(R.string.msg_week))) {
                        timeStr = timeStr.replaceFirst(CommonUtils.getString(R.string.msg_week), CommonUtils.getString(R.string.msg_week1));
                    }
                    return timeStr;
                }
            } else {
                // Anything else in the same year, such as a message two weeks old, shows month,
                // day and time.
                return CommonUtils.formatDate(time, "MM-dd HH:mm");
            }
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getInfiniteScrollListView(final int position, View convertView,
                                          ViewGroup parent) {

        final MessageViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent; the holder cached in the tag lets recycled rows skip
            // findViewById.
            convertView = View.inflate(context, R.layout.msg_list_item, null);
            holder = new MessageViewHolder();
            holder.icon = convertView.findViewById(R.id.img_msg_icon);
            holder.title = convertView.findViewById(R.id.txt_title);
            holder.content = convertView.findViewById(R.id.txt_content);
            holder.time = convertView.findViewById(R.id.txt_msg_recv_time);
            holder.checkBox = convertView.findViewById(R.id.select_flag);
            holder.selectContainer = convertView.findViewById(R.id.select_flag_container);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // The checkbox is set in both outcomes of the test below because the row view may be
        // recycled from another message.
        if (editMode) {
            holder.selectContainer.setVisibility(View.VISIBLE);
            if (selectedIds.contains(messages.get(position).getId())) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.selectContainer.setVisibility(View.GONE);
        }

        Msg msg = messages.get(position);
        // Fault messages use the description as the title. Title, description and content are
        // trimmed without null checks, so whichever field is used must be non-null.
        if ("levelFault".equals(msg.getLevel())) {
            holder.title.setText(msg.getDescription().trim());
        } else {
            holder.title.setText(msg.getTitle().trim());
        }
        // Official normal and URL messages prefer the description and fall back to the content
        // when the description is null or empty.
        if ("levelOfficialNormal".equals(msg.getLevel())
                || "levelOfficialUrl".equals(msg.getLevel())) {
            String description = msg.getDescription();
            if (TextUtils.isEmpty(description)) {
                description = msg.getContent();
            }
            holder.content.setText(description.trim());
        } else {
            holder.content.setText(msg.getContent().trim());
        }
        String time = "";
        if (msg.getRecvTime() != null) {
            // A time containing T is shown as given, with the T replaced by a space. Any other
            // value must parse as epoch milliseconds, or Long.parseLong throws
            // NumberFormatException. A null time shows an empty label.
            if (msg.getRecvTime().contains("T")) {
                time = msg.getRecvTime().replace("T", " ");
            } else {
                time = this.formatTime(Long.parseLong(msg.getRecvTime()));
            }
        }
        holder.time.setText(time);

        // isRead is true when getIsRead() equals "0". That value selects tip_text_light for the
        // title and the _on icon variants; any other value selects tip_text_dark and the _off
        // variants.
        boolean isRead = "0".equals(msg.getIsRead());
        if (isRead) {
            holder.title.setTextColor(context.getResources().getColor(R.color.tip_text_light));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.tip_text_dark));
        }
        // Device levels "levelNotify" or "5", "6", and "levelFault" each map to their own icon
        // pair, and official messages with a level to the official pair. Any other message shows
        // no icon.
        holder.icon.setImageDrawable(null);
        if ("typeDevice".equals(msg.getType()) && msg.getLevel() != null) {
            String level = msg.getLevel();
            if ("levelNotify".equals(level) || "5".equals(level)) {
                // 提示通知
                if (isRead) {
                    holder.icon.setImageResource(R.drawable.msg_notify_on);
                } else {
                    holder.icon.setImageResource(R.drawable.msg_notify_off);
                }
            } else if ("6".equals(level)) {
                // 报警
                if (isRead) {
                    holder.icon.setImageResource(R.drawable.msg_alarm_on);
                } else {
                    holder.icon.setImageResource(R.drawable.msg_alarm_off);
                }
            } else if ("levelFault".equals(level)) {
                // 故障
                if (isRead) {
                    holder.icon.setImageResource(R.drawable.msg_fault_on);
                } else {
                    holder.icon.setImageResource(R.drawable.msg_fault_off);
                }
            }
        } else if ("typeOfficial".equals(msg.getType()) && msg.getLevel() != null) {
            // Both branches set the same official icon pair, so reply and non-reply official
            // messages look alike.
            if ("levelOfficialReply".equals(msg.getLevel())) {
                // 官方回复
                if (isRead) {
                    holder.icon.setImageResource(R.drawable.msg_official_on);
                } else {
                    holder.icon.setImageResource(R.drawable.msg_official_off);
                }
            } else {
                // 官方通知
                if (isRead) {
                    holder.icon.setImageResource(R.drawable.msg_official_on);
                } else {
                    holder.icon.setImageResource(R.drawable.msg_official_off);
                }
            }
        }

        return convertView;
    }

    @Override
    public void onScrollNext() {
        Logger.debug(TAG, "curPage = " + curPage);
        lock();
        // Fetches page number curPage, starting at 0, of PAGE_SIZE messages on the calling thread.
        List<Msg> msgs = DataManager.getMessages(type, curPage, PAGE_SIZE, msgFilter);
        if (firstLoad) {
            firstLoad = false;
            if (msgs == null || msgs.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // An empty first page shows the empty view and ends paging. On later pages, a null result
        // ends paging without appending or calling notifyDataSetChanged, while an empty list goes
        // on to the short-page path.
        if (curPage == 0 && (msgs == null || msgs.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            notifyEndOfList();
        } else {
            emptyView.setVisibility(View.GONE);
            if (msgs == null) {
                notifyEndOfList();
                return;
            }
            // A full page means more may follow, so the page number advances only then; a short
            // page, for example 7 of 20, is appended and ends paging.
            if (msgs.size() < PAGE_SIZE) {
                notifyEndOfList();
            } else {
                notifyHasMore();
                curPage++; // 页号增1
            }

            messages.addAll(msgs);
            // After a full page this lands one past the first new row: with 40 rows after the
            // second page the target is 21.
            listView.smoothScrollToPosition(getCount() - PAGE_SIZE + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the page counter changes; the messages list and firstLoad keep their state.
     */
    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Does not redraw; the checkbox column changes only on the next notifyDataSetChanged or row
     * bind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
