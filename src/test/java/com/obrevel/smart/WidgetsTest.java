/*
 * Drives the app's custom views inside started blank activities and checks what they draw,
 * measure, scroll or report. Recorder is a Canvas that writes captions and bitmap draws down as
 * strings instead of rendering them. draw lays a view out at exactly 100 by 100 before drawing
 * into a fresh Recorder, so drawing asserts compare strings. Other tests feed touch events,
 * adapters, parcels and the login helper and compare exact positions, colours and message codes.
 */
package com.obrevel.smart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrevan.base.util.CommonUtils;
import com.garrevan.view.util.font.TypefaceLoader;
import com.obrevel.smart.b.LoginHelper;
import com.obrevel.smart.util.IconTextView;
import com.obrevel.smart.util.MyListView;
import com.obrevel.smart.view.AboutActivity;
import com.obrevel.smart.view.LoginActivity;
import com.obrevel.smart.view.adapter.CategorySortAdapter;
import com.obrevel.smart.view.adapter.CustomRecyclerLinearDecoration;
import com.obrevel.smart.view.catalogrecyclerview.SortAdapter;
import com.obrevel.smart.view.catalogrecyclerview.SortBean;
import com.obrevel.smart.view.tools.ScrollLinearLayout;
import com.obrevel.smart.view.tools.SexSelectDialog;
import com.obrevel.smart.view.tools.SoftKeyboardResizer;
import com.zcyun.machtalk.MachtalkSDK;
import com.zcyun.machtalk.bean.export.Category;
import com.zcyun.machtalk.bean.export.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetsTest extends AppTestCase {

    /**
     * Records each caption as "text colour alpha" and each bitmap drawn into a rect as "icon rect".
     */
    private static class Recorder extends Canvas {
        final List<String> drawn = new ArrayList<>();
        Typeface typeface;

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // The colour is masked to its low 24 bits and the alpha is read separately, so a
            // half-faded #0000ff caption reads "0000ff 127".
            drawn.add(String.format("%s %06x %d", text, paint.getColor() & 0xffffff, paint.getAlpha()));
            // Only the typeface of the last caption drawn is kept.
            typeface = paint.getTypeface();
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            // Only the target rect is recorded, written by toShortString as
            // "[left,top][right,bottom]".
            drawn.add("icon " + dst.toShortString());
        }
    }

    private static Recorder draw(View view) {
        // An exact 100 by 100 size fixes where the icon lands, so its rect can be asserted.
        view.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(100, EXACTLY));
        view.layout(0, 0, 100, 100);
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return canvas;
    }

    private IconTextView iconText(Activity activity) {
        // Builds the attributes without a layout file; font_name must resolve to the typeface
        // TypefaceLoader returns, as the first test asserts.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.icon, "@drawable/ic_menu_home")
                .addAttribute(R.attr.text, "Home").addAttribute(R.attr.text_color, "#0000ff")
                .addAttribute(R.attr.icon_color, "#ff0000").addAttribute(R.attr.font_name, "caption.ttf").build();
        IconTextView view = new IconTextView(activity, attrs);
        // Without an id, saveHierarchyState would skip the view and the restore below would have
        // nothing to apply.
        view.setId(R.id.title);
        return view;
    }

    @Test
    public void iconTextViewCrossFadesItsCaptionAndKeepsTheAlphaAcrossState() {
        Activity activity = start(Activity.class);
        IconTextView view = iconText(activity);
        Recorder plain = draw(view);
        // The 48 by 48 icon is centred at (100 - 48) / 2 = 26 to 74. The caption is drawn twice,
        // in the text colour at alpha 255 and the icon colour at alpha 0.
        assertEquals("[icon [26,26][74,74], Home 0000ff 255, Home ff0000 0]", plain.drawn.toString());
        assertSame(TypefaceLoader.getTypeface(activity, "caption.ttf"), plain.typeface);

        view.setIconAlpha(0.5f);
        Recorder half = draw(view);
        // At 0.5 the two alphas split 255 into 127 and 128, so together they stay fully opaque.
        assertEquals("[icon [26,26][74,74], Home 0000ff 127, Home ff0000 128]", half.drawn.toString());

        // Set to 1 and saved; a fresh view with the same id restores it and draws the caption only
        // in the icon colour, which proves the alpha went through saved state.
        view.setIconAlpha(1f);
        SparseArray<Parcelable> state = new SparseArray<>();
        view.saveHierarchyState(state);
        IconTextView restored = iconText(activity);
        restored.restoreHierarchyState(state);
        Recorder tinted = draw(restored);
        assertEquals("[icon [26,26][74,74], Home 0000ff 0, Home ff0000 255]", tinted.drawn.toString());
    }

    @Test
    public void myListViewMeasuresEveryRow() {
        Activity activity = start(Activity.class);
        MyListView list = new MyListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d", "e", "f"}));
        // The asserts require all six rows laid out and the list ending exactly at the last row's
        // bottom, whatever the AT_MOST limit of 60 would allow.
        list.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(60, AT_MOST));
        list.layout(0, 0, 300, list.getMeasuredHeight());
        assertEquals(6, list.getChildCount());
        assertEquals(list.getMeasuredHeight(), list.getChildAt(5).getBottom());
    }

    private static void touch(View view, int action, long time, float y) {
        // Down time 0 and x fixed at 50, inside the 100-wide children; only the event time, action
        // and y vary.
        MotionEvent event = MotionEvent.obtain(0, time, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void scrollLinearLayoutDragsAndFlingsWithinTheLastChild() {
        Activity activity = start(Activity.class);
        ScrollLinearLayout layout = new ScrollLinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        List<Integer> clicks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View child = new View(activity);
            child.setOnClickListener(v -> clicks.add(layout.indexOfChild(v)));
            layout.addView(child, new LinearLayout.LayoutParams(100, 100));
        }
        // The layout is 150 tall while its three children stack to 300, so the furthest scroll is
        // 300 - 150 = 150.
        activity.setContentView(layout, new ViewGroup.LayoutParams(100, 150));
        idle();

        touch(layout, MotionEvent.ACTION_DOWN, 0, 140);
        // The finger moves up from 140 to 40, scrolling by 100.
        touch(layout, MotionEvent.ACTION_MOVE, 100, 40);
        assertEquals(100, layout.getScrollY());
        // A further 140 up would reach 240 but stops at the 150 maximum.
        touch(layout, MotionEvent.ACTION_MOVE, 200, -100);
        assertEquals(150, layout.getScrollY());
        // Moving down 500 clamps at 0.
        touch(layout, MotionEvent.ACTION_MOVE, 300, 400);
        assertEquals(0, layout.getScrollY());
        touch(layout, MotionEvent.ACTION_UP, 400, 400);

        // Times start from the current uptime, so the fling runs on the same clock the looper is
        // advanced by below.
        long now = SystemClock.uptimeMillis();
        touch(layout, MotionEvent.ACTION_DOWN, now, 140);
        touch(layout, MotionEvent.ACTION_MOVE, now + 10, 120);
        touch(layout, MotionEvent.ACTION_UP, now + 20, 100);
        // Right after the up, scrollY holds the 20 pixels of the move from 140 to 120; the fling
        // has not advanced yet.
        assertEquals(20, layout.getScrollY());
        // Five seconds let the fling finish, and computeScroll applies its end, clamped at 150.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        layout.computeScroll();
        assertEquals(150, layout.getScrollY());
        // a drag is no click; a tap is
        assertTrue(clicks.isEmpty());
        // A still tap at y 40 while scrolled to 150 hits content y 190, inside the middle child
        // (100 to 200), so index 1 is clicked.
        touch(layout, MotionEvent.ACTION_DOWN, now + 6000, 40);
        touch(layout, MotionEvent.ACTION_UP, now + 6050, 40);
        idle();
        assertEquals("[1]", clicks.toString());
    }

    @Test
    public void softKeyboardResizerFitsTheContentToTheVisibleWindow() {
        Activity activity = start(Activity.class);
        View content = new View(activity);
        activity.setContentView(content);
        SoftKeyboardResizer.attach(activity);
        idle();
        int full = content.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // With the display half as tall, the content must shrink to half after a relayout;
        // restoring the height brings it back to full.
        display.setHeight(full / 2);
        content.requestLayout();
        idle();
        assertEquals(full / 2, content.getHeight());
        display.setHeight(full);
        content.requestLayout();
        idle();
        assertEquals(full, content.getHeight());
    }

    @Test
    public void sexSelectDialogRecordsTheTappedChoice() {
        Activity activity = start(Activity.class);
        final SexSelectDialog dialog = new SexSelectDialog(activity);
        final List<Integer> chosen = new ArrayList<>();
        dialog.setOnSexSelectedListener(new SexSelectDialog.OnSexSelectedListener() {
            @Override
            public void onSexSelected() {
                chosen.add(dialog.getSelectedSex());
            }
        });
        dialog.show();
        // Female, secret and male are tapped in turn and recorded as 1, 2 and 0, so each tap
        // reports right away through the listener.
        dialog.getFemaleLayout().performClick();
        dialog.getSecretLayout().performClick();
        dialog.getMaleLayout().performClick();
        assertEquals("[1, 2, 0]", chosen.toString());
    }

    @Test
    public void categoryListsShowTheSelectedRowWhiteWithItsMarker() {
        Activity activity = start(Activity.class);
        // Categories come from the SDK's category tree, whose first child is named Heating.
        List<Category> categories = MachtalkSDK.getMessageManager().getCategoryTree().getChildren();
        CategorySortAdapter adapter = new CategorySortAdapter(activity, categories);
        // With row 1 selected, row 0 is drawn grey (F1F1F1) with its marker hidden, and row 1
        // white with its marker shown.
        adapter.setSelectedIndex(1);
        // A null convertView makes getView inflate a fresh row on each call.
        View grey = adapter.getView(0, null, null);
        View white = adapter.getView(1, null, null);
        assertEquals("Heating", ((TextView) grey.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(0xFFF1F1F1, ((ColorDrawable) grey.getBackground()).getColor());
        assertEquals(View.INVISIBLE, grey.findViewById(R.id.img_pre).getVisibility());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) white.getBackground()).getColor());
        assertEquals(View.VISIBLE, white.findViewById(R.id.img_pre).getVisibility());

        RecyclerView row = new RecyclerView(activity);
        row.setLayoutManager(new LinearLayoutManager(activity));
        // With the decoration of 10, the first row stays at left 0 and the second is indented by
        // 10.
        row.addItemDecoration(new CustomRecyclerLinearDecoration(10));
        row.setAdapter(new SortAdapter(activity, categories, null));
        activity.setContentView(row);
        idle();
        assertEquals(0, row.getChildAt(0).getLeft());
        assertEquals(10, row.getChildAt(1).getLeft());
    }

    @Test
    public void sortBeanSurvivesAParcel() {
        SortBean bean = new SortBean("100");
        bean.setLabel("Heating");
        bean.setSelected(true);
        bean.setName("heating");
        bean.setAlias("Warmth");
        bean.setIcon("heating.png");
        SortBean.CategoryOneArrayBean child = new SortBean.CategoryOneArrayBean();
        child.setCode("101");
        List<SortBean.CategoryOneArrayBean> children = new ArrayList<>();
        children.add(child);
        bean.setChildren(children);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Written after the bean, so reading "next" back proves createFromParcel read exactly what
        // writeToParcel wrote.
        parcel.writeString("next");
        // Rewinds to the start before reading.
        parcel.setDataPosition(0);
        SortBean copy = SortBean.CREATOR.createFromParcel(parcel);
        assertEquals("100", copy.getCode());
        assertEquals("Heating", copy.getLabel());
        assertTrue(copy.isSelected());
        assertEquals("heating Warmth heating.png 101", copy.getName() + " " + copy.getAlias() + " "
                + copy.getIcon() + " " + copy.getChildren().get(0).getCode());
        assertEquals("next", parcel.readString());
    }

    @Test
    public void loginWithExistingDialogTimesOutTheOpenDialogOrLogsInWithoutOne() {
        User alex = new User(ALEX, CommonUtils.hash("123456", 32));
        // The about screen leaves the login answer alone, so its dialog waits for the timeout.
        AboutActivity about = start(AboutActivity.class);
        about.showDialog("Wait", 0, false);
        LoginHelper.loginWithExistingDialog(about, 10001, alex);
        idle();
        assertTrue(sent.contains(1007));
        // At 29 seconds the dialog still shows with no toast, and one more second (30 in all)
        // closes it with the timeout tip.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertTrue(about.getDialog().isShowing());
        assertNull(toast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(about.getDialog().isShowing());
        assertEquals(about.getString(R.string.tip_login_timeout), toast());

        // Cleared so that the second half sees only codes sent after this point.
        sent.clear();
        LoginActivity login = start(LoginActivity.class);
        LoginHelper.loginWithExistingDialog(login, 10001, alex);
        idle();
        // The login screen had no dialog and none is made, yet the login still goes out (1007) and
        // the screen finishes.
        assertNull(login.getDialog());
        assertTrue(sent.contains(1007));
        assertTrue(login.isFinishing());
    }
}
