/*
 * Shows an order list screen with three tabs, each backed by its own MyOrderFragment placed in one
 * container and swapped by hide and show rather than replace. initView binds views and click
 * listeners; initData, which reads those fields, adds the first fragment with an empty filter and
 * wires the search box. Each fragment reports a count through an OrderSize callback; the count is
 * cached in oneSize, twoSize or threeSize and drawn as a "(n)" badge beside the tab title. Search
 * text goes through showSearchData to whichever fragment is visible.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.KeyboardUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.MyOrderFragment;
import com.welrilix.jingdaka.interface_all.OrderSize;

public class MyOrderAc extends BaseActivity implements View.OnClickListener {

	private TextView top_title_tv;
	private ImageView back_iv;

	private LinearLayout show_all_lly;
	private LinearLayout show_effective_lly;
	private LinearLayout show_null_lly;

	private TextView all_one_tv;
	private TextView all_two_tv;
	private TextView effective_one_tv;
	private TextView effective_two_tv;
	private TextView null_one_tv;
	private TextView null_two_tv;

	private ImageView show_round_one_iv;
	private ImageView show_round_two_iv;
	private ImageView show_round_three_iv;

	/**
	 * Last counts reported by the first, second and third fragments. onClick draws these at once
	 * when a tab is chosen, before any fresh report arrives, and each stays 0 with its badge
	 * hidden until a callback reports a size.
	 */
	private int oneSize = 0;
	private int twoSize = 0;
	private int threeSize = 0;
	private TextView submit_order_tv;

	private FragmentManager manager;
	/**
	 * Used only for the initial add in initData; onClick begins its own local transaction each
	 * time.
	 */
	private FragmentTransaction transaction;
	/**
	 * Each is created once and reused: the first in initData, the second and third on the first
	 * click of their tab, so later clicks only show them again.
	 */
	private MyOrderFragment myOrderFragment;
	private MyOrderFragment myOrderFragment2;
	private MyOrderFragment myOrderFragment3;
	private EditText edSearch;
	private TextView search_tv;

	/**
	 * Selects the first tab by default. Every view it touches is assigned in initView, so that
	 * method has to run before this one or these calls would throw.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void initData() {
		all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
		all_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
		show_round_one_iv.setVisibility(View.VISIBLE);

		//默认
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		// The first fragment gets an empty filter plus the current trimmed search text.
		myOrderFragment = MyOrderFragment.newInstance("", edSearch.getText().toString().trim());
		transaction.add(R.id.show_fragment_fl, myOrderFragment, "mOrderFragment");
		transaction.show(myOrderFragment);
		transaction.commit();

		// All badges start hidden; the callback below reveals the first only for a non-zero size,
		// so size 5 shows "(5)" and size 0 keeps it hidden.
		all_two_tv.setVisibility(View.INVISIBLE);
		effective_two_tv.setVisibility(View.INVISIBLE);
		null_two_tv.setVisibility(View.INVISIBLE);

		myOrderFragment.getOrderSize(new OrderSize() {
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

		// Searches on a keyboard action only when no KeyEvent comes with it, so an action
		// delivered as a key press is ignored. Returning false leaves the action to default
		// handling too.
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(event == null){
					String input = edSearch.getText().toString().trim();
					showSearchData(input);
				}
				return false;
			}
		});
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box, or leaving only spaces, re-runs the search so the visible list
				// drops its filter. The untrimmed text is passed, so "  " is sent as is; non-empty
				// edits wait for the search button or keyboard action.
				if(s.toString().trim().isEmpty()){
					showSearchData(s.toString());
				}
			}
		});
	}

	@Override
	public void initView() {
		top_title_tv = findViewById(R.id.top_title_tv);
		top_title_tv.setText("我的订单");
		top_title_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		back_iv = findViewById(R.id.back_iv);
		show_all_lly = findViewById(R.id.show_all_lly);
		show_effective_lly = findViewById(R.id.show_effective_lly);
		show_null_lly = findViewById(R.id.show_null_lly);
		all_one_tv = findViewById(R.id.all_one_tv);
		all_two_tv = findViewById(R.id.all_two_tv);
		effective_one_tv = findViewById(R.id.effective_one_tv);
		effective_two_tv = findViewById(R.id.effective_two_tv);
		null_one_tv = findViewById(R.id.null_one_tv);
		null_two_tv = findViewById(R.id.null_two_tv);
		show_round_one_iv = findViewById(R.id.show_round_one_iv);
		show_round_two_iv = findViewById(R.id.show_round_two_iv);
		show_round_three_iv = findViewById(R.id.show_round_three_iv);
		submit_order_tv = findViewById(R.id.submit_order_tv);

		edSearch = findViewById(R.id.ed);
		search_tv = findViewById(R.id.search_tv);

		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		show_all_lly.setOnClickListener(this);
		show_effective_lly.setOnClickListener(this);
		show_null_lly.setOnClickListener(this);
		submit_order_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyOrderAc.this, SubmitOrderAc.class));
			}
		});
		search_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = edSearch.getText().toString().trim();
				showSearchData(input);
			}
		});

		// Hides the soft keyboard if it is already showing when the views are set up.
		if(KeyboardUtils.isSoftInputVisible(this)){
			KeyboardUtils.hideSoftInput(this);
		}
	}

	/**
	 * Sends the query to the first of the three fragments, in that order, that exists and is not
	 * hidden, so at most one receives it. A hidden or not-yet-created fragment keeps its old text,
	 * though one created later in onClick is seeded from the box.
	 */
	private void showSearchData(String input) {
		if(myOrderFragment != null && !myOrderFragment.isHidden()){
			myOrderFragment.setSearchShowData(input);
		} else {
			if(myOrderFragment2 != null && !myOrderFragment2.isHidden()){
				myOrderFragment2.setSearchShowData(input);
			} else {
				if(myOrderFragment3 != null && !myOrderFragment3.isHidden()){
					myOrderFragment3.setSearchShowData(input);
				}
			}
		}
	}


	/**
	 * Switches tabs in one transaction: hides every visible fragment, resets all titles to the
	 * inactive colour and hides all badges and markers, then restyles the clicked tab and shows
	 * its fragment. Any other view id reaches default, where nothing is committed.
	 */
	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View view) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (myOrderFragment != null && !myOrderFragment.isHidden()) {
			transaction.hide(myOrderFragment);
		}
		if (myOrderFragment2 != null && !myOrderFragment2.isHidden()) {
			transaction.hide(myOrderFragment2);
		}
		if (myOrderFragment3 != null && !myOrderFragment3.isHidden()) {
			transaction.hide(myOrderFragment3);
		}

		show_round_one_iv.setVisibility(View.INVISIBLE);
		show_round_two_iv.setVisibility(View.INVISIBLE);
		show_round_three_iv.setVisibility(View.INVISIBLE);

		all_two_tv.setVisibility(View.INVISIBLE);
		effective_two_tv.setVisibility(View.INVISIBLE);
		null_two_tv.setVisibility(View.INVISIBLE);
		all_one_tv.setTextColor(getResources().getColor(R.color.black_four));
		all_two_tv.setTextColor(getResources().getColor(R.color.black_four));
		effective_one_tv.setTextColor(getResources().getColor(R.color.black_four));
		effective_two_tv.setTextColor(getResources().getColor(R.color.black_four));
		null_one_tv.setTextColor(getResources().getColor(R.color.black_four));
		null_two_tv.setTextColor(getResources().getColor(R.color.black_four));

		switch (view.getId()) {
			//默认
			case R.id.show_all_lly:
				// The first fragment exists after initData, so this case only re-shows it and
				// redraws the badge from oneSize; its callback was registered once in initData.
				if (oneSize == 0) {
					all_two_tv.setVisibility(View.INVISIBLE);
				} else {
					all_two_tv.setVisibility(View.VISIBLE);
					all_two_tv.setText("(" + oneSize + ")");
				}
				all_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				all_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				show_round_one_iv.setVisibility(View.VISIBLE);
				transaction.show(myOrderFragment);
				transaction.commit();

				break;
			//有效
			case R.id.show_effective_lly:
				effective_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				effective_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				show_round_two_iv.setVisibility(View.VISIBLE);

				// On first use the fragment is added with filter "1" and the current search text,
				// and is shown in the same transaction that hid the others.
				if (myOrderFragment2 == null) {
					myOrderFragment2 = MyOrderFragment.newInstance("1", edSearch.getText().toString().trim());
					transaction.add(R.id.show_fragment_fl, myOrderFragment2, "myOrderFragment2");
				}
				transaction.show(myOrderFragment2);
				transaction.commit();

				// The cached count is drawn at once, then a fresh callback is registered on every
				// visit; it overwrites twoSize and the badge whenever the fragment reports.
				if (twoSize == 0) {
					effective_two_tv.setVisibility(View.INVISIBLE);
				} else {
					effective_two_tv.setVisibility(View.VISIBLE);
					effective_two_tv.setText("(" + twoSize + ")");
				}
				if (myOrderFragment2 != null) {
					myOrderFragment2.getOrderSize(new OrderSize() {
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
			//无效
			case R.id.show_null_lly:
				null_one_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				null_two_tv.setTextColor(getResources().getColor(R.color.yellow_one));
				show_round_three_iv.setVisibility(View.VISIBLE);

				// Same steps as the second tab, but with filter "0", its own tag and the threeSize
				// cache.
				if (myOrderFragment3 == null) {
					myOrderFragment3 = MyOrderFragment.newInstance("0", edSearch.getText().toString().trim());
					transaction.add(R.id.show_fragment_fl, myOrderFragment3, "myOrderFragment3");
				}
				transaction.show(myOrderFragment3);
				transaction.commit();

				if (threeSize == 0) {
					null_two_tv.setVisibility(View.INVISIBLE);
				} else {
					null_two_tv.setVisibility(View.VISIBLE);
					null_two_tv.setText("(" + threeSize + ")");
				}
				if (myOrderFragment3 != null) {
					myOrderFragment3.getOrderSize(new OrderSize() {
						@Override
						public void getOrderSize(int size) {
							threeSize = size;
							if (size == 0) {
								null_two_tv.setVisibility(View.INVISIBLE);
							} else {
								null_two_tv.setVisibility(View.VISIBLE);
								null_two_tv.setText("(" + size + ")");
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
	 * Layout for this screen; it must hold every id looked up in initView, including the
	 * show_fragment_fl container.
	 */
	@Override
	public int getLayout() {
		return R.layout.ac_my_order;
	}
}
