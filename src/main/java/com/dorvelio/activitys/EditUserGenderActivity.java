/*
 * Lets the user pick a gender from three checkable rows and saves the choice as soon as one is
 * tapped. The session User supplies the starting value, and onCreate expects a non-null user. A
 * tap unchecks all rows, checks the tapped one, and saves through saveGender. The screen finishes,
 * the gender is written to the shared User object, and a UserModifyRequest is queued with
 * GenderResponseListener as the callback.
 */
package com.dorvelio.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.dorvelio.R;
import com.dorvelio.widgets.TitleView;
import com.dorvelio.widgets.swipebacklayout.lib.app.SwipeBackActivity;

import unnamed.ApiCallback;
import unnamed.GenderCloseClickListener;
import unnamed.GenderResponseListener;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserModifyRequest;
import unnamed.UserSession;

public class EditUserGenderActivity extends SwipeBackActivity implements View.OnClickListener {
    private CheckedTextView maleCheck, femaleCheck, unknownCheck;
    private TitleView titleView;
    /**
     * savedGender keeps the value from onCreate and is never changed afterwards; selectedGender
     * tracks the latest choice.
     */
    private int savedGender, selectedGender;
    private User user;
    private View.OnClickListener titleBackListener = new GenderCloseClickListener(this);
    private ApiCallback<ApiResult> saveCallback = new GenderResponseListener(this);

    /****************************Instance Method Start********************************/

    public static int getSavedGender(EditUserGenderActivity instance) {
        return instance.savedGender;
    }

    public static User getUser(EditUserGenderActivity instance) {
        return instance.user;
    }
    /*******************************Instance Method End*******************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_gender);
        user = UserSession.getUser();
        savedGender = user.getGender();
        selectedGender = user.getGender();
        titleView = (TitleView) findViewById(R.id.edit_user_gender_title);
        maleCheck = (CheckedTextView) findViewById(R.id.edit_user_gender_male);
        femaleCheck = (CheckedTextView) findViewById(R.id.edit_user_gender_female);
        unknownCheck = (CheckedTextView) findViewById(R.id.edit_user_gender_unknown);
        femaleCheck.setOnClickListener(this);
        maleCheck.setOnClickListener(this);
        unknownCheck.setOnClickListener(this);

        titleView.setLeftBtnClick(titleBackListener);
        // Values other than 1, 2 or 3 leave every row unchecked.
        if (1 == selectedGender) {
            maleCheck.setChecked(true);
        } else if (2 == selectedGender) {
            femaleCheck.setChecked(true);
        }else if(3==selectedGender){
            unknownCheck.setChecked(true);
        }
    }

    private void saveGender(int genderType) {
        // finish only schedules closing, so the update and request below still run; the request
        // outlives the screen.
        finish();
        user.setGender(genderType);
        new UserModifyRequest(saveCallback, user).addToQueue();
    }

    @Override
    public void onClick(View v) {
        // All rows are cleared first, so at most one stays checked.
        femaleCheck.setChecked(false);
        maleCheck.setChecked(false);
        unknownCheck.setChecked(false);
        switch (v.getId()) {
            case R.id.edit_user_gender_male:
                maleCheck.setChecked(true);
                selectedGender = 1;
                break;
            case R.id.edit_user_gender_female:
                femaleCheck.setChecked(true);
                selectedGender = 2;
                break;
            case R.id.edit_user_gender_unknown:
                unknownCheck.setChecked(true);
                selectedGender = 3;
                break;
        }
        saveGender(selectedGender);
    }

}
