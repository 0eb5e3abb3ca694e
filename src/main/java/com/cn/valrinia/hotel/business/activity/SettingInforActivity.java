/*
 * Settings screen with three rows: two open other screens and the third logs the user out after a
 * confirmation dialog. On confirmation it updates the push alias and tags, clears the stored user
 * id and user name, opens the login screen, calls AppManager's finishAll and signs the profile off
 * in Umeng analytics. onPause and onResume bracket the page for analytics under one page name.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.R;
import com.cn.valrinia.hotel.business.library.alertview.AlertView;
import com.cn.valrinia.hotel.business.library.alertview.OnItemClickListener;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.Set;

public class SettingInforActivity extends SwipeBackMainActivity implements View.OnClickListener{
    /**
     * 修改密码按钮
     */
    private RelativeLayout updatePasswordBtn;
    /**
     * 关于按钮
     */
    private RelativeLayout aboutXxkBtn;
    /**
     * 退出按钮
     */
    private RelativeLayout exitBtn;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for the exit row, which only shows a dialog, so the startActivity at the end
        // runs only for the two navigation rows.
        Intent intent = null;
        switch (id){
            case R.id.update_password_btn:
                intent = new Intent(this,UpdatePasswordActivity.class);
                break;
            case R.id.about_xxk_btn:
                intent = new Intent(this,AboutXXKActivity.class);
                break;
            case R.id.exit_btn:
                new AlertView("退出登录", "是否确定退出?", null, null,
                        new String[] { "取消", "确定" }, this,
                        AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 1 is the second entry of the button array above, the confirm
                        // button; any other position leaves the user logged in.
                        if(position == 1) {
                            // The alias and tags update is sent without waiting for its result;
                            // the callback body is empty, so the logout steps below go on whatever
                            // the outcome.
                            JPushInterface.setAliasAndTags(SettingInforActivity.this, "", null, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                            // 清除用户id和用户名
                            AppHelper.clearPreference("userid", SettingInforActivity.this);
                            AppHelper.clearPreference("username", SettingInforActivity.this);
                            // The login screen is launched before finishAll closes the tracked
                            // activities, among them this one, which onCreate registered with
                            // AppManager.
                            startActivity(new Intent(SettingInforActivity.this, LoginActivity.class));
                            AppManager.getInstance().finishAll();
                            MobclickAgent.onProfileSignOff();
                            SettingInforActivity.this.finish();
                        }
                    }
                }).setCancelable(true).show();
                break;
        }
        if(intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.setting);
        setTitle("设置");
        initLeftButton();
        updatePasswordBtn = (RelativeLayout) findViewById(R.id.update_password_btn);
        aboutXxkBtn = (RelativeLayout) findViewById(R.id.about_xxk_btn);
        exitBtn = (RelativeLayout) findViewById(R.id.exit_btn);

        updatePasswordBtn.setOnClickListener(this);
        aboutXxkBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    /**
     * These MobclickAgent calls mirror onResume with the same page name, so keep the two in step.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置");
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置");
        MobclickAgent.onResume(this);
    }
}
