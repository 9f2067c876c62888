/*
 * Hosts three tabs (InviteNewFrg, SharePosterFrg, QunMaFrg) that share the container
 * show_fragment_fl, and swaps among them by hiding and showing fragments. initData picks the
 * starting tab from the "typeFlag" intent extra. onClick then hides whichever panes are visible,
 * resets all three labels and indicator dots, and highlights the clicked tab. It adds that tab's
 * fragment the first time and only shows it afterwards. Each fragment is kept in a field once
 * created, so returning to a tab shows the same instance instead of rebuilding it.
 */
package com.welrilix.jingdaka.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.InviteNewFrg;
import com.welrilix.jingdaka.fragment.QunMaFrg;
import com.welrilix.jingdaka.fragment.SharePosterFrg;

public class ShareMaterialAc extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView top_title_tv;
    private String typeFlag = "";

    @Override
    public void initData() {
        // This manager and transaction are used only here. The transaction is committed once in
        // whichever branch runs.
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // Only the exact string "true" opens the third tab. A missing extra or any other value
        // falls through to the first tab. The null checks stop equals from being called on null.
        if (getIntent() != null && getIntent().getStringExtra("typeFlag") != null && getIntent().getStringExtra("typeFlag").equals("true")) {
            // Relies on initView having already assigned the labels and dots.
            null_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
            show_round_one_iv.setVisibility(View.INVISIBLE);
            show_round_two_iv.setVisibility(View.INVISIBLE);
            show_round_three_iv.setVisibility(View.VISIBLE);
            // The guard keeps a second QunMaFrg from being added if this field is already set.
            if (null == myInviteNewFrg3) {
                myInviteNewFrg3 = new QunMaFrg();
                // Added under the same tag string that onClick's third-tab branch uses, so both
                // paths register it the same way.
                transaction.add(R.id.show_fragment_fl, myInviteNewFrg3, "myInviteNewFrg2");
            }
            transaction.show(myInviteNewFrg3);
            transaction.commit();
        } else {
            all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
            show_round_one_iv.setVisibility(View.VISIBLE);
            show_round_two_iv.setVisibility(View.INVISIBLE);
            show_round_three_iv.setVisibility(View.INVISIBLE);
            // The default tab creates InviteNewFrg here. onClick later reuses it through the field
            // instead of adding another.
            myInviteNewFrg = new InviteNewFrg();
            transaction.add(R.id.show_fragment_fl, myInviteNewFrg, "myInviteNewFrg");
            transaction.show(myInviteNewFrg);
            transaction.commit();
        }
    }

    @Override
    public void initView() {
        top_title_tv = ((TextView) findViewById(R.id.top_title_tv));
        top_title_tv.setText("分享素材");
        top_title_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        back_iv = (ImageView) findViewById(R.id.back_iv);
        all_one_rly = (RelativeLayout) findViewById(R.id.all_one_rly);
        all_two_rly = (RelativeLayout) findViewById(R.id.all_two_rly);
        all_three_rly = (RelativeLayout) findViewById(R.id.all_three_rly);

        all_one_tv = (TextView) findViewById(R.id.all_one_tv);
        effective_one_tv = (TextView) findViewById(R.id.effective_one_tv);
        null_one_tv = (TextView) findViewById(R.id.null_one_tv);

        show_round_one_iv = (ImageView) findViewById(R.id.show_round_one_iv);
        show_round_two_iv = (ImageView) findViewById(R.id.show_round_two_iv);
        show_round_three_iv = (ImageView) findViewById(R.id.show_round_three_iv);
        // The back arrow just closes the screen.
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All three tab rows share this activity as their listener, and onClick tells them apart
        // by view id.
        all_one_rly.setOnClickListener(this);
        all_two_rly.setOnClickListener(this);
        all_three_rly.setOnClickListener(this);
    }


    @Override
    public int getLayout() {
        return R.layout.ac_share_material;
    }

    /**
     * Index one/two/three maps to InviteNewFrg, SharePosterFrg and QunMaFrg, in rows, labels and
     * dots alike.
     */
    private RelativeLayout all_one_rly, all_two_rly, all_three_rly;
    private TextView all_one_tv, effective_one_tv, null_one_tv;

    private ImageView show_round_one_iv, show_round_two_iv, show_round_three_iv;

    /**
     * Each fragment is null until its tab is first opened. After that it stays added and is only
     * hidden or shown.
     */
    private InviteNewFrg myInviteNewFrg;
    private SharePosterFrg myInviteNewFrg2;
    private QunMaFrg myInviteNewFrg3;
    private FragmentManager manager;
    private FragmentTransaction transaction;

    @Override
    public void onClick(View v) {
        // Each click needs a fresh transaction, because a transaction that has already been
        // committed cannot be committed again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hide every visible pane first so that only the selected one ends up shown. The null
        // checks skip tabs that were never opened.
        if (myInviteNewFrg != null && !myInviteNewFrg.isHidden()) {
            transaction.hide(myInviteNewFrg);
        }
        if (myInviteNewFrg2 != null && !myInviteNewFrg2.isHidden()) {
            transaction.hide(myInviteNewFrg2);
        }
        if (myInviteNewFrg3 != null && !myInviteNewFrg3.isHidden()) {
            transaction.hide(myInviteNewFrg3);
        }
        // Reset every dot and label to the unselected look before highlighting one. Without this,
        // the previous tab would stay highlighted.
        show_round_one_iv.setVisibility(View.INVISIBLE);
        show_round_two_iv.setVisibility(View.INVISIBLE);
        show_round_three_iv.setVisibility(View.INVISIBLE);
        all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
        effective_one_tv.setTextColor(getResources().getColor(R.color.black_four));
        null_one_tv.setTextColor(getResources().getColor(R.color.black_four));
        switch (v.getId()) {
            case R.id.all_one_rly:
                all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                show_round_one_iv.setVisibility(View.VISIBLE);
                // Example: opening tab two adds SharePosterFrg. Going to tab one and back to tab
                // two hides InviteNewFrg and shows that same SharePosterFrg without adding it
                // again.
                if (null == myInviteNewFrg) {
                    myInviteNewFrg = new InviteNewFrg();
                    transaction.add(R.id.show_fragment_fl, myInviteNewFrg, "myInviteNewFrg");
                }
                transaction.show(myInviteNewFrg);
                transaction.commit();
                break;
            case R.id.all_two_rly:
                effective_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                show_round_two_iv.setVisibility(View.VISIBLE);
                if (null == myInviteNewFrg2) {
                    myInviteNewFrg2 = new SharePosterFrg();
                    transaction.add(R.id.show_fragment_fl, myInviteNewFrg2, "myInviteNewFrg2");
                }
                transaction.show(myInviteNewFrg2);
                transaction.commit();
                break;
            case R.id.all_three_rly:
                null_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
                show_round_three_iv.setVisibility(View.VISIBLE);
                if (null == myInviteNewFrg3) {
                    myInviteNewFrg3 = new QunMaFrg();
                    transaction.add(R.id.show_fragment_fl, myInviteNewFrg3, "myInviteNewFrg2");
                }
                transaction.show(myInviteNewFrg3);
                transaction.commit();
                break;
        }
    }
}
