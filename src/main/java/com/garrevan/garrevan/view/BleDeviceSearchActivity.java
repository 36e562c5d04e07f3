/*
 * Starts a Bluetooth scan for the deviceModel extra and turns each 2024 reply into BleScanDevice
 * rows. A tap opens the bind screen with that row's mac added to the forwarded extras. The devices
 * list is shared with the adapter, so it is refilled in place and the adapter is told afterwards.
 */
package com.garrevan.garrevan.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garrevan.base.CategoryRegistry;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.obrevel.smart.R;
import com.obrevel.smart.c.BleScanDevice;
import com.obrevel.smart.view.adapter.CategoryScanBleDeviceAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth devices of the model around the phone; a tap connects to one.
 */
public class BleDeviceSearchActivity extends AddDeviceActivity {
    /**
     * The same list object the adapter displays; swapping in a new list would leave the adapter
     * showing the old one.
     */
    private final List<BleScanDevice> devices = new ArrayList<>();
    private CategoryScanBleDeviceAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ble_device_search);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_ble_device_search);
        adapter = new CategoryScanBleDeviceAdapter(R.layout.item_ble_device, devices);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = next("BleConfigStatusActivity");
                // position indexes devices directly, which holds because the adapter is built on
                // this list.
                intent.putExtra("mac", devices.get(position).getMac());
                startActivity(intent);
            }
        });
        RecyclerView list = findViewById(R.id.rv_device);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        DeviceCommands.scanBle(getIntent().getStringExtra("deviceModel"));
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 2024) {
            JSONArray found = (JSONArray) msg.obj;
            // Each reply replaces the whole result, so a device missing from a later scan
            // disappears from the list.
            devices.clear();
            for (int i = 0; i < found.length(); i++) {
                JSONObject json = found.optJSONObject(i);
                // Missing keys read as empty strings through optString, so a device with no model
                // gets the category looked up for an empty model.
                BleScanDevice device = new BleScanDevice(CategoryRegistry.getInstance().getCategory(json.optString("model")),
                        json.optString("name"), json.optString("model"));
                device.setMac(json.optString("mac"));
                device.setSerialNumber(json.optString("serial"));
                devices.add(device);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
