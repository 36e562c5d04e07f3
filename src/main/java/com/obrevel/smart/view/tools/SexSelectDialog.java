/*
 * Shows three rows from R.layout.sex_dialog. A tap on a row stores SEX_MALE, SEX_FEMALE or
 * SEX_SECRET and then calls the listener; the listener takes no arguments, so it reads
 * getSelectedSex. onClick neither dismisses the dialog nor changes the icons, and callers reach
 * those through the getters.
 */
package com.obrevel.smart.view.tools;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrevel.smart.R;
import com.garrevan.base.core.CommonDialog;

/**
 * Description: 用于选择性别的dialog
 */

public class SexSelectDialog extends CommonDialog implements View.OnClickListener {

    public static final int SEX_MALE = 0;
    public static final int SEX_FEMALE = 1;
    public static final int SEX_SECRET = 2;


    private ImageView maleIcon;
    private ImageView femaleIcon;
    private ImageView secretIcon;

    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private RelativeLayout secretLayout;

    /**
     * Starts at 0, so getSelectedSex returns SEX_MALE before any row is tapped.
     */
    private int selectedSex;

    public SexSelectDialog(Context context) {
        super(context);

        // Cleared before the dialog content is swapped for sex_dialog; the inherited titleView and
        // contentView are then pointed at that layout's views.
        useDefaultLayout = false;

        dialog.setContentView(R.layout.sex_dialog);
        dialog.setCanceledOnTouchOutside(true);

        titleView = dialog.findViewById(R.id.title);
        contentView = dialog.findViewById(R.id.content);

        maleIcon = dialog.findViewById(R.id.sex_male_img);
        femaleIcon = dialog.findViewById(R.id.sex_female_img);
        secretIcon = dialog.findViewById(R.id.sex_secret_img);

        maleLayout = dialog.findViewById(R.id.sex_male_layout);
        femaleLayout = dialog.findViewById(R.id.sex_female_layout);
        secretLayout = dialog.findViewById(R.id.sex_secret_layout);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        secretLayout.setOnClickListener(this);

    }

    private OnSexSelectedListener listener;

    @Override
    public void onClick(View v) {
        // Only these three rows are given this listener, so one branch matches for any click they
        // raise; selectedSex is set before the listener runs.
        if (v.getId() == R.id.sex_male_layout) {
            selectedSex = SEX_MALE;
        } else if (v.getId() == R.id.sex_female_layout) {
            selectedSex = SEX_FEMALE;
        } else if (v.getId() == R.id.sex_secret_layout) {
            selectedSex = SEX_SECRET;
        }
        if (listener != null) {
            listener.onSexSelected();
        }
    }


    public interface OnSexSelectedListener {
        void onSexSelected();
    }

    public void setOnSexSelectedListener(OnSexSelectedListener listener) {
        this.listener = listener;
    }


    public ImageView getMaleIcon() {
        return maleIcon;
    }

    public ImageView getFemaleIcon() {
        return femaleIcon;
    }

    public ImageView getSecretIcon() {
        return secretIcon;
    }

    public RelativeLayout getMaleLayout() {
        return maleLayout;
    }

    public RelativeLayout getFemaleLayout() {
        return femaleLayout;
    }

    public RelativeLayout getSecretLayout() {
        return secretLayout;
    }

    public int getSelectedSex() {
        return selectedSex;
    }
}
