/*
 * Hosts three fragments for electricity, water and hot water in one container and switches between
 * them with a row of three tabs. onCreate runs initView first, which finds the views, wires the
 * tabs to onClick and adds or recovers the fragments; it then runs hide() and shows the one
 * fragment named by the "Type" intent extra. Each tab click hides all three, shows the tapped one
 * in a fresh transaction, greys every tab with resetlaybg and then highlights the tapped tab. A
 * public static field exposes the most recently created screen.
 */
package com.lorrovio.hydropower;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrovio.vlife.R;

public class HydropowerPaymentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate to the newest screen; nothing in this class clears it.
     */
    public static HydropowerPaymentActivity instance;
    /**
     * Tabs pair up by number: ac1 with Viwe1, Tv_Bao and electricity, ac2 with Viwe2, Tv_Fa and
     * water, ac3 with Viwe3, Tv_Fa1 and hot water.
     */
    private LinearLayout ac1, ac2, ac3;
    private View Viwe1, Viwe2, Viwe3;
    private TextView Tv_Bao, Tv_Fa, Tv_Fa1;

    private ElectricityFragment electricityFragment;
    private WaterFragment waterFragment;
    private HotWaterMainFragment hotWaterMainFragment;
    private FragmentManager fragmentManager;
    /**
     * Reassigned before each use, because a committed transaction cannot be committed a second
     * time.
     */
    private FragmentTransaction fragmentTransaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hydropower_payment);
        instance = this;
        // "Water", "Electricity" and "HotWater" choose the first tab; any other non-null value
        // leaves all three fragments hidden.
        String Type = getIntent().getStringExtra("Type");
        initView();
        // The commits from initView, hide and the show below are queued on one manager and run in
        // that order, so the show is applied last.
        hide();
        // With no extra the electricity fragment is shown, but no tab colours are changed, so the
        // tabs keep their layout colours.
        if (Type == null) {
            fragmentManager.beginTransaction().show(electricityFragment).commit();
        } else {
            if (Type.equals("Water")) {
                fragmentManager.beginTransaction().show(waterFragment).commit();
                resetlaybg();
                // Black text and a yellow bar mark the selected tab once resetlaybg has greyed all
                // three.
                Tv_Fa.setTextColor(Color.rgb(0, 0, 0));
                Viwe2.setBackgroundColor(Color.rgb(254, 218, 60));
                fragmentTransaction.show(waterFragment);
            } else if (Type.equals("Electricity")) {
                fragmentManager.beginTransaction().show(electricityFragment).commit();
                resetlaybg();
                Tv_Bao.setTextColor(Color.rgb(0, 0, 0));
                Viwe1.setBackgroundColor(Color.rgb(254, 218, 60));
                fragmentTransaction.show(electricityFragment);
            } else if (Type.equals("HotWater")) {
                fragmentManager.beginTransaction().show(hotWaterMainFragment).commit();
                resetlaybg();
                Tv_Fa1.setTextColor(Color.rgb(0, 0, 0));
                Viwe3.setBackgroundColor(Color.rgb(254, 218, 60));
                fragmentTransaction.show(hotWaterMainFragment);
            }
        }
    }

    private void initView() {

        ac1 = (LinearLayout) findViewById(R.id.ac1);
        ac2 = (LinearLayout) findViewById(R.id.ac2);
        ac3 = (LinearLayout) findViewById(R.id.ac3);
        Viwe1 = findViewById(R.id.Viwe1);
        Viwe2 = findViewById(R.id.Viwe2);
        Viwe3 = findViewById(R.id.Viwe3);
        Tv_Bao = (TextView) findViewById(R.id.Tv_Bao);
        Tv_Fa = (TextView) findViewById(R.id.Tv_Fa);
        Tv_Fa1 = (TextView) findViewById(R.id.Tv_Fa1);
        ac1.setOnClickListener(this);
        ac2.setOnClickListener(this);
        ac3.setOnClickListener(this);

        electricityFragment = new ElectricityFragment();
        waterFragment = new WaterFragment();
        hotWaterMainFragment = new HotWaterMainFragment();
        // Keeps an existing manager if one is already set; on first creation it is always null.
        if (fragmentManager == null) {
            //获取fragmentManager管理器
            fragmentManager = getSupportFragmentManager();
        }
        //开启事物
        fragmentTransaction = fragmentManager.beginTransaction();
        // All three fragments share one container and are only hidden or shown afterwards, never
        // replaced, so each keeps its state when the user switches tabs. A recreated screen (after
        // a rotation) takes back the three the manager restored instead of adding three more.
        if (fragmentManager.findFragmentByTag("electricity") != null) {
            electricityFragment = (ElectricityFragment) fragmentManager.findFragmentByTag("electricity");
            waterFragment = (WaterFragment) fragmentManager.findFragmentByTag("water");
            hotWaterMainFragment = (HotWaterMainFragment) fragmentManager.findFragmentByTag("hotWater");
        } else {
            fragmentTransaction.add(R.id.home_hydropower, electricityFragment, "electricity");
            fragmentTransaction.add(R.id.home_hydropower, waterFragment, "water");
            fragmentTransaction.add(R.id.home_hydropower, hotWaterMainFragment, "hotWater");
        }
        //提交事物
        fragmentTransaction.commit();
    }

    /**
     * Hides all three in one transaction, so that after the next show only one fragment is
     * visible.
     */
    public void hide() {
        fragmentManager.beginTransaction().hide(electricityFragment).hide(waterFragment).hide(hotWaterMainFragment).commit();

    }


    /**
     * The hide commits first and the show is committed in a second transaction; an id other than
     * the three tabs commits an empty transaction and leaves everything hidden.
     */
    public void onClick(View v) {
        hide();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.ac1:
                resetlaybg();
                Tv_Bao.setTextColor(Color.rgb(0, 0, 0));
                Viwe1.setBackgroundColor(Color.rgb(254, 218, 60));
                //隐藏当前的fragment，显示下一个
                fragmentTransaction.show(electricityFragment);

                break;
            case R.id.ac2:
                resetlaybg();
                Tv_Fa.setTextColor(Color.rgb(0, 0, 0));
                Viwe2.setBackgroundColor(Color.rgb(254, 218, 60));
                //隐藏当前的fragment，显示下一个
                fragmentTransaction.show(waterFragment);

                break;
            case R.id.ac3:
                resetlaybg();
                Tv_Fa1.setTextColor(Color.rgb(0, 0, 0));
                Viwe3.setBackgroundColor(Color.rgb(254, 218, 60));
                //隐藏当前的fragment，显示下一个
                fragmentTransaction.show(hotWaterMainFragment);
                break;

            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Unselected look: every bar becomes grey 221 and every label grey 102, before the caller
     * highlights one tab.
     */
    public void resetlaybg() {
        Viwe1.setBackgroundColor(Color.rgb(221, 221, 221));
        Viwe2.setBackgroundColor(Color.rgb(221, 221, 221));
        Viwe3.setBackgroundColor(Color.rgb(221, 221, 221));
        Tv_Bao.setTextColor(Color.rgb(102, 102, 102));
        Tv_Fa.setTextColor(Color.rgb(102, 102, 102));
        Tv_Fa1.setTextColor(Color.rgb(102, 102, 102));
    }

    /**
     * Not called in this class; its (View) signature fits a layout onClick attribute.
     */
    public void back(View v) {
        finish();
    }
}
