package com.zcyun.machtalk.bean.export;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device-cloud SDK's category bean: a node of the product category tree. Leaves
 * are device models, with the way they are added (see the TYPE_ constants).
 */
public class Category {
    public static final int TYPE_WIFI_SMART_CONFIG = 1;
    public static final int TYPE_WIFI_AP = 2;
    public static final int TYPE_BLUETOOTH = 3;

    private String code;
    private String name;
    private String modelId;
    private String icon;
    private int type;
    private List<Category> children;

    public Category(JSONObject json) {
        code = json.optString("code", null);
        name = json.optString("name");
        modelId = json.optString("model", null);
        icon = json.optString("icon", null);
        type = json.optInt("type");
        JSONArray list = json.optJSONArray("children");
        if (list != null) {
            children = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                children.add(new Category(list.optJSONObject(i)));
            }
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getModelId() {
        return modelId;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public List<Category> getChildren() {
        return children;
    }
}
