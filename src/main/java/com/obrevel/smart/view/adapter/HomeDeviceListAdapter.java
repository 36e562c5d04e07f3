/*
 * Binds device rows with their name, icon, online state and an upgrade indicator with a spinning
 * image. A full bind runs convert, which calls each bind step in turn. A bind that carries an
 * Integer payload reruns just one step, so a single field can be refreshed without redrawing the
 * whole row. All rows share one rotation Animation, which stopRotation cancels.
 */
package com.obrevel.smart.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obrevel.smart.R;
import com.garrevan.base.domain.Device;
import com.garrevan.base.util.AppContext;
import com.garrevan.garrevan.manager.DeviceIconLoader;

import java.util.List;

public class HomeDeviceListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    /**
     * One instance shared by every upgrading row, so all spinners turn in step and a single cancel
     * stops them all.
     */
    private Animation rotateAnimation;

    public HomeDeviceListAdapter(List<Device> devices) {
        super(R.layout.home_device_list_item, devices);
        rotateAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.rotate_repeat);
        // A 4000 ms duration and a linear interpolator are set after loading, replacing whatever
        // the resource defines, so the spin speed stays constant.
        rotateAnimation.setDuration(4000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }


    private void bindName(BaseViewHolder helper, Device device) {
        if (device != null) {
            helper.setText(R.id.tv_device_name, device.getName());
        }
    }

    private void bindIcon(BaseViewHolder helper, Device device) {
        if (device != null) {
            helper.setImageDrawable(R.id.img_device, loadIcon(device));
        }
    }

    private void bindStatus(BaseViewHolder helper, Device device) {
        if (device != null) {
            TextView statusText = helper.getView(R.id.tv_device_status);
            // A device counts as online when either its online flag or its LAN-online flag is set;
            // online text uses theme_color_red and offline text uses c9.
            if (device.isOnline() || device.isLanOnline()) {
                statusText.setText(R.string.device_online);
                statusText.setTextColor(ContextCompat.getColor(AppContext.context, R.color.theme_color_red));
            } else {
                statusText.setText(R.string.device_offline);
                statusText.setTextColor(ContextCompat.getColor(AppContext.context, R.color.c9));
            }
        }
    }

    private void bindUpgrade(BaseViewHolder helper, Device device) {
        if (device != null) {
            // The else branch also clears the animation because a recycled row may have been bound
            // to an upgrading device before.
            if (device.isUpgrading()) {
                helper.getView(R.id.device_upgrade_layout).setVisibility(View.VISIBLE);
                helper.getView(R.id.img_device_upgrading).startAnimation(rotateAnimation);
            } else {
                helper.getView(R.id.device_upgrade_layout).setVisibility(View.GONE);
                helper.getView(R.id.img_device_upgrading).clearAnimation();
            }
        }
    }

    /**
     * Cancels the shared animation; a later bind of an upgrading row starts it again.
     */
    public void stopRotation() {
        if (rotateAnimation != null)
            rotateAnimation.cancel();
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        bindName(helper, item);
        bindIcon(helper, item);
        bindStatus(helper, item);
        bindUpgrade(helper, item);
        bindExtra(helper, item);
    }

    /**
     * Falls back to ic_device_default when the device is null or DeviceIconLoader returns no
     * drawable, so the row shows the default icon instead.
     */
    private Drawable loadIcon(Device device) {
        Drawable drawable = null;
        if (device != null) {
            drawable = DeviceIconLoader.getIconDrawable(device.getIcon(), false);
        }
        if (drawable == null) {
            return ContextCompat.getDrawable(AppContext.context, R.drawable.ic_device_default);
        } else {
            return drawable;
        }
    }

    private void bindExtra(BaseViewHolder helper, Device device) {

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            // Payload binds need the data position, so the header row count is subtracted from the
            // adapter position; a null item ends the bind with nothing changed.
            Device item = getItem(position - getHeaderLayoutCount());
            if (item == null)
                return;
            // Only the first payload is read, even when several updates were queued. The codes are
            // 0 icon, 1 name, 2 status, 3 upgrade and 4 extra; any other Integer changes nothing.
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                switch ((Integer) payload) {
                    case 0:
                        bindIcon(holder, item);
                        break;
                    case 1:
                        bindName(holder, item);
                        break;
                    case 2:
                        bindStatus(holder, item);
                        break;
                    case 3:
                        bindUpgrade(holder, item);
                        break;
                    case 4:
                        bindExtra(holder, item);
                        break;
                }
            } else {
                // A non-Integer payload falls back to a full bind by passing null payloads.
                super.onBindViewHolder(holder, position, null);
            }
        } else {
            // With no payloads, the base class does a full bind through convert.
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
