/*
 * Menu for adding a customer: each of three rows opens a different add flow, and this screen then
 * finishes.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 新建客户时的选择页面
 */

public class CustomerAddListActicity extends BaseActivity implements View.OnClickListener{
    private HeaderLayout headerLayout;
    /**
     * All these rows share onClick, so a new row needs its id both here and in the switch.
     */
    private int[] rl_ids = {R.id.rl_sdcj,R.id.rl_txldr,R.id.rl_smmp};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add_list);
        initView();
        initData();
    }

    private void initView(){
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新增客户");
        for (int pos : rl_ids){
            findViewById(pos).setOnClickListener(this);
        }
    }

    private void initData(){

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch(view.getId()){
            case R.id.rl_sdcj:
                intent.setClass(this,CustomerAddActicity.class);
                break;
            case R.id.rl_txldr:
                intent.setClass(this,ShareUnifyActivity.class);
                // The type extra 2 is passed on to ShareUnifyActivity for this row.
                intent.putExtra("type",2);
                break;
            case R.id.rl_smmp:
                intent.setClass(this,CardScanActivity.class);
                break;
        }
        startActivity(intent);
        // finish() drops this menu, so pressing Back in the chosen flow skips past it.
        finish();
    }
}
