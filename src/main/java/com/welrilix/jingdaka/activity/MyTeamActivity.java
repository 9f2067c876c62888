/*
 * Shows a member list screen with two tabs, each backed by a MemberListFg in one container and
 * swapped by hide and show. initView binds views and click listeners; initData, which needs those
 * fields, sets the title, selects the first tab and adds its fragment with an empty filter. Each
 * fragment reports a count through an OrderSize callback that is cached in oneSize or twoSize and
 * drawn as a "(n)" badge beside the tab title, hidden when the count is 0.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.MemberListFg;
import com.welrilix.jingdaka.interface_all.OrderSize;

public class MyTeamActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_iv;
	private TextView top_title_tv;
	private com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView recyclerView;

	private ImageView show_round_one_iv;
	private TextView all_one_tv;
	private TextView all_two_tv;
	private ImageView show_round_two_iv;
	private TextView effective_one_tv;
	private TextView effective_two_tv;

	private LinearLayout show_all_lly;
	private LinearLayout show_effective_lly;
	/**
	 * Counts from the last callback of each fragment; a tab click draws these before a fresh
	 * report arrives.
	 */
	private int oneSize = 0;
	private int twoSize = 0;

	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * The first is created in initData, the second on the first click of its tab and reused after
	 * that.
	 */
	private MemberListFg memberListFg;
	private MemberListFg memberListFg2;

	@SuppressLint("SetTextI18n")
	@Override
	public void initData() {
		top_title_tv.setText("会员列表");
		all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
		all_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
		show_round_one_iv.setVisibility(View.VISIBLE);

		//默认
		manager = getSupportFragmentManager();
		// The initial add commits in its own transaction; onClick does not reuse this field but
		// begins a new one.
		transaction = manager.beginTransaction();
		memberListFg = MemberListFg.newInstance("");
		transaction.add(R.id.show_fragment_fl, memberListFg, "memberListFg");
		transaction.show(memberListFg);
		transaction.commit();

		all_two_tv.setVisibility(View.INVISIBLE);
		effective_two_tv.setVisibility(View.INVISIBLE);

		// Registered once here; a size of 4 shows "(4)" on the first tab and 0 keeps the badge
		// hidden.
		memberListFg.getOrderSize(new OrderSize() {
			@Override
			public void getOrderSize(int size) {
				oneSize = size;
				if (size == 0) {
					all_two_tv.setVisibility(View.INVISIBLE);
				} else {
					all_two_tv.setVisibility(View.VISIBLE);
					all_two_tv.setText("(" + size + ")");
				}
			}
		});
	}

	@Override
	public void initView() {
		back_iv = findViewById(R.id.back_iv);
		top_title_tv = findViewById(R.id.top_title_tv);
		recyclerView = findViewById(R.id.recyclerView);

		show_round_one_iv = findViewById(R.id.show_round_one_iv);
		all_one_tv = findViewById(R.id.all_one_tv);
		all_two_tv = findViewById(R.id.all_two_tv);
		show_round_two_iv = findViewById(R.id.show_round_two_iv);
		effective_one_tv = findViewById(R.id.effective_one_tv);
		effective_two_tv = findViewById(R.id.effective_two_tv);

		show_all_lly = findViewById(R.id.show_all_lly);
		show_effective_lly = findViewById(R.id.show_effective_lly);

		show_all_lly.setOnClickListener(this);
		show_effective_lly.setOnClickListener(this);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Hides any visible fragment and resets both tabs to the inactive colour with badges and
	 * markers hidden, then styles the clicked tab as active and shows its fragment in the same
	 * transaction. Any other view id commits nothing.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View view) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (memberListFg != null && !memberListFg.isHidden()) {
			transaction.hide(memberListFg);
		}
		if (memberListFg2 != null && !memberListFg2.isHidden()) {
			transaction.hide(memberListFg2);
		}
		show_round_one_iv.setVisibility(View.INVISIBLE);
		show_round_two_iv.setVisibility(View.INVISIBLE);

		all_two_tv.setVisibility(View.INVISIBLE);
		effective_two_tv.setVisibility(View.INVISIBLE);
		all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
		all_two_tv.setTextColor(getResources().getColor(R.color.black_four));
		effective_one_tv.setTextColor(getResources().getColor(R.color.black_four));
		effective_two_tv.setTextColor(getResources().getColor(R.color.black_four));

		switch (view.getId()) {
			//默认
			case R.id.show_all_lly:
				// memberListFg exists after initData, so this case only re-shows it with the
				// cached oneSize.
				if (oneSize == 0) {
					all_two_tv.setVisibility(View.INVISIBLE);
				} else {
					all_two_tv.setVisibility(View.VISIBLE);
					all_two_tv.setText("(" + oneSize + ")");
				}
				all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				all_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				show_round_one_iv.setVisibility(View.VISIBLE);
				transaction.show(memberListFg);
				transaction.commit();
				break;
			//有效
			case R.id.show_effective_lly:
				if (twoSize == 0) {
					effective_two_tv.setVisibility(View.INVISIBLE);
				} else {
					effective_two_tv.setVisibility(View.VISIBLE);
					effective_two_tv.setText("(" + twoSize + ")");
				}
				effective_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				effective_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				show_round_two_iv.setVisibility(View.VISIBLE);

				// The first visit adds the fragment with filter "1"; later visits only show it.
				if (memberListFg2 == null) {
					memberListFg2 = MemberListFg.newInstance("1");
					transaction.add(R.id.show_fragment_fl, memberListFg2, "memberListFg2");
				}
				transaction.show(memberListFg2);
				transaction.commit();
				// A new callback is registered on each visit; it updates twoSize and the badge
				// whenever the fragment reports a size.
				if (memberListFg2 != null) {
					memberListFg2.getOrderSize(new OrderSize() {
						@Override
						public void getOrderSize(int size) {
							twoSize = size;
							if (size == 0) {
								effective_two_tv.setVisibility(View.INVISIBLE);
							} else {
								effective_two_tv.setVisibility(View.VISIBLE);
								effective_two_tv.setText("(" + size + ")");
							}
						}
					});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Layout for this screen; it must provide every id looked up in initView and the
	 * show_fragment_fl container.
	 */
	@Override
	public int getLayout() {
		return R.layout.ac_my_team;
	}
}
