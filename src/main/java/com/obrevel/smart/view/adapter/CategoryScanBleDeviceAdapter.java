/*
 * Binds one row per scanned BLE device, showing its category icon and name and its MAC address.
 * Each bind walks DeviceManager's device list to decide whether the scanned device is already in
 * it. On a match, both the name and the MAC take ble_device_bound_name_color; otherwise they take
 * the plain colours. The caller supplies the row layout.
 */
package com.obrevel.smart.view.adapter;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obrevel.smart.R;
import com.obrevel.smart.c.BleScanDevice;
import com.garrevan.base.domain.Device;
import com.garrevan.base.util.AppContext;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.ImageUtils;
import com.garrevan.garrevan.service.DeviceManager;
import com.zcyun.machtalk.bean.export.Category;

import java.util.List;

public class CategoryScanBleDeviceAdapter extends BaseQuickAdapter<BleScanDevice, BaseViewHolder> {

    public CategoryScanBleDeviceAdapter(int layoutResId, List<BleScanDevice> devices) {
        super(layoutResId, devices);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleScanDevice item) {
        Category category = item.getCategory();
        boolean isBinding = false;
        // The whole list is walked on every bind, stopping at the first match, and stored devices
        // with a null MAC are skipped.
        List<Device> list = DeviceManager.getInstance().getDeviceList();
        // Set once an "MT-" device has been seen, then kept for the following devices
        String mac = null;
        for (Device device : list) {
            if (device.getMac() == null) {
                continue;
            }
            if (device.getMac().startsWith("MT-")) {
                mac = "MT-" + item.getSerialNumber();
            }
            // A match on any of four case-insensitive tests: the MT- form built from the serial
            // number, the raw MAC, the scanned MAC without colons, or the stored MAC without
            // colons. For example, a stored "aabbccddeeff" matches a scanned "AA:BB:CC:DD:EE:FF"
            // through the third test. While mac is still null the first test is always false.
            if (device.getMac().equalsIgnoreCase(mac)
                    || device.getMac().equalsIgnoreCase(item.getMac())
                    || device.getMac().equalsIgnoreCase(item.getMac().replaceAll(":", ""))
                    || device.getMac().replaceAll(":", "").equalsIgnoreCase(item.getMac())) {
                isBinding = true;
                break;
            }
        }
        // With no category, the icon and name views are not updated at all; only the MAC line
        // below is bound.
        if (category != null) {
            String categoryName = category.getName();
            Drawable drawable = ImageUtils.loadDrawable(category.getIcon());
            if (drawable != null) {
                CommonUtils.setImage(helper.getView(R.id.img_category), drawable);
            }
            // replaceFirst treats the WJL_pre string as a regular expression and removes only its
            // first match; a null name shows as empty text.
            helper.setText(R.id.tv_category_name, categoryName == null ? "" : categoryName.replaceFirst(AppContext.context.getString(R.string.WJL_pre), ""));
            if (isBinding) {
                helper.setTextColor(R.id.tv_category_name, ContextCompat.getColor(AppContext.context, R.color.ble_device_bound_name_color));
            } else {
                helper.setTextColor(R.id.tv_category_name, ContextCompat.getColor(AppContext.context, R.color.c6));
            }
        }
        // getMac() is used without a null check here and in the loop above, so every scanned
        // device must carry a MAC.
        helper.setText(R.id.tv_device_mac, item.getMac().toUpperCase());
        if (isBinding) {
            helper.setTextColor(R.id.tv_device_mac, ContextCompat.getColor(AppContext.context, R.color.ble_device_bound_name_color));
        } else {
            helper.setTextColor(R.id.tv_device_mac, ContextCompat.getColor(AppContext.context, R.color.cbcbcb));
        }
    }
}
