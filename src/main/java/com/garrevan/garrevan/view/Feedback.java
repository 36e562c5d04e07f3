/*
 * Collects a contact, a text and a model, then sends them with submitFeedback behind a loading
 * dialog. The model is picked from the models of DeviceManager's devices, in getSortedDevices
 * order. handleMsg receives the reply and closes that dialog either way: success closes the
 * screen, failure keeps it open with the inputs intact. The text watcher callbacks are empty, and
 * the submit button starts disabled.
 */
package com.garrevan.garrevan.view;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garrevan.base.core.CommonDialog;
import com.garrevan.base.domain.Device;
import com.garrevan.base.util.CommonUtils;
import com.garrevan.base.util.DialogFactory;
import com.garrevan.garrevan.adapter.DeviceCommands;
import com.garrevan.garrevan.service.DeviceManager;
import com.obrevel.smart.R;

import java.util.List;

/**
 * Sends the user's feedback (contact, text and, picked from the user's devices, a model) to the
 * platform: 1034 when it arrived, 1035 with the reason when not.
 */
public class Feedback extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView contactEdit;
    private TextView feedbackEdit;
    private TextView modelEdit;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void processLogic() throws Exception {
        titleText.setText(R.string.title_feedback);
        contactEdit = findViewById(R.id.contact_edit);
        feedbackEdit = findViewById(R.id.feedback_edit);
        modelEdit = findViewById(R.id.model_edit);
        contactEdit.addTextChangedListener(this);
        feedbackEdit.addTextChangedListener(this);
        findViewById(R.id.submit_btn).setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.model_edit) {
            chooseModel();
        }
    }

    private void chooseModel() {
        // A copy made under DeviceManager's lock, so later list changes do not shift the indexes
        // used below.
        final List<Device> devices = DeviceManager.getInstance().getSortedDevices();
        // models[i] matches devices[i]; two devices of one model appear twice, and no devices give
        // an empty list.
        final String[] models = new String[devices.size()];
        for (int i = 0; i < models.length; i++) {
            models[i] = devices.get(i).getModel();
        }
        final CommonDialog dialog = DialogFactory.createDialog(this, DialogFactory.TYPE_LIST);
        dialog.setTitleRes(R.string.feedback_model);
        dialog.setItems(models);
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes models directly, which holds because setItems received this
                // array.
                modelEdit.setText(models[position]);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void submit() {
        // The dialog has no timeout and stays until a 1034 or 1035 reply closes it.
        showDialog(getString(R.string.saving));
        // Empty fields are sent as getTextString reads them; no field is checked here.
        DeviceCommands.submitFeedback(CommonUtils.getTextString(contactEdit),
                CommonUtils.getTextString(feedbackEdit), CommonUtils.getTextString(modelEdit));
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 1034) {
            closeDialog();
            CommonUtils.showToast(R.string.feedback_sent);
            finish();
        } else if (msg.what == 1035) {
            closeDialog();
            // The screen stays with the inputs as typed, so the user can send again.
            showErrorMsg(msg.obj);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
