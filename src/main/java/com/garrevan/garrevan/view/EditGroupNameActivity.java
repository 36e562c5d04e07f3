/*
 * Prefills the field from the name extra and, on save, returns the trimmed text with RESULT_OK.
 */
package com.garrevan.garrevan.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garrevan.base.util.CommonUtils;
import com.obrevel.smart.R;

/**
 * Edits the name given in the "name" extra and returns the new one in the result's "name" extra.
 * An empty name is refused.
 */
public class EditGroupNameActivity extends BaseActivity {
    private EditText editName;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_edit_group_name);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        editName = findViewById(R.id.edit_name);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means "  Kitchen " is returned as "Kitchen", and an all-space entry
                // counts as empty.
                String name = editName.getText().toString().trim();
                if (name.isEmpty()) {
                    CommonUtils.showToast(R.string.device_name_empty);
                    return;
                }
                // Leaving by back or the arrow sets no result, so the caller gets RESULT_CANCELED
                // and no name.
                setResult(RESULT_OK, new Intent().putExtra("name", name));
                finish();
            }
        });
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_edit_group_name);
        // A missing extra sets null, which leaves the field empty.
        editName.setText(getIntent().getStringExtra("name"));
    }
}
