/*
 * Runs a search screen with three result tabs, each a fragment (JDSearchFrg, TBSearchFrg,
 * PDDSearchFrg) hosted in show_fragment_fl. It also keeps a search history and fetches keyword
 * suggestions from a remote endpoint while the user types. initData relies on the views that
 * initView looks up, so initView must run first. Every search path (search button, keyboard
 * action, history row, suggestion row) adds the keyword to mTitleList and shows the JDSearchFrg
 * tab. mTitleList is shared by the history adapter, the click handlers and onDestroy, which writes
 * it back to SPUtils under "searchHistory" as one comma-joined string. The screen switches between
 * history (his_ll), suggestions (associated_words_recly) and results (data_ll) by toggling their
 * visibility.
 */
package com.welrilix.jingdaka.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;
import com.welrilix.jingdaka.fragment.JDSearchFrg;
import com.welrilix.jingdaka.fragment.PDDSearchFrg;
import com.welrilix.jingdaka.fragment.TBSearchFrg;
import com.welrilix.jingdaka.utils.Config;
import com.welrilix.jingdaka.utils.JDKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全网搜索
 */
public class AllSearchAc extends BaseActivity implements View.OnClickListener {

    private RelativeLayout jd_rly, tb_rly, pdd_rly;
    private TextView tb_title_tv, pdd_title_tv, jd_title_tv;
    private JDSearchFrg jdSearchFrg;
    private TBSearchFrg tbSearchFrg;
    private PDDSearchFrg pddSearchFrg;
    private ImageView back_iv, clear_iv, show_round_one_iv, show_round_two_iv, show_round_three_iv;
    private TextView search_tv, top_title_tv, zonghe_tv, quanhj_tv, qunaje_tv;
    private EditText edSearch;
    private LinearLayout his_ll, data_ll;
    private RecyclerView associated_words_recly;
    private RecyclerView tag_flow_recly;
    private TagFlowAdapter tagFlowAdapter;
    AssociatedWordsAdapter associatedWordsAdapter;

    /**
     * Raw comma-separated history read in initData. After loading, it is only tested for emptiness
     * to choose a branch when adding keywords, and it is reset to an empty string when the history
     * is cleared.
     */
    private String historyData = "";
    /**
     * Reused buffer for joining the history in onDestroy. It is emptied after each save so a
     * second save does not append to the first.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * History keywords in the order they were added, shown by TagFlowAdapter. Keywords are added
     * only if absent, so each appears once.
     */
    private ArrayList<String> mTitleList;
    /**
     * When true, switching to a tab whose fragment already exists hands it the new keyword through
     * setData. When false, the fragment keeps its current results. Touching the search box sets it
     * to true.
     */
    private boolean isClickNewSearch = true;
    private long newTime;
    /**
     * Time of the last suggestion request. It starts at construction time, so text typed within
     * 500 ms of the activity being created sends no request.
     */
    private long oldTime = TimeUtils.getNowMills();
    /**
     * Suggestions are fetched only while this is true. Picking a suggestion sets it to false, so
     * later edits fetch nothing until the box is touched again.
     */
    private boolean firstType = true;
    /**
     * Suggestion words from the latest successful response. The list is created once and refilled
     * in place on later responses.
     */
    private List<String> stringList;


    /**
     * Sets a vertical layout for the suggestion list and creates its adapter. The adapter is not
     * attached until the first successful response in getAssociatedWords. Also installs the
     * watcher that drives suggestion requests.
     */
    private void associatedWords() {
        LinearLayoutManager gridlayoutmanager = new LinearLayoutManager(this);
        gridlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        associated_words_recly.setLayoutManager(gridlayoutmanager);
        associatedWordsAdapter = new AssociatedWordsAdapter(this);

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text goes back to the history view and hides
                // suggestions. No request is sent.
                if (s.toString().trim().isEmpty()) {
                    his_ll.setVisibility(View.VISIBLE);
                    associated_words_recly.setVisibility(View.GONE);
                } else {
                    if (firstType) {
                        newTime = TimeUtils.getNowMills();
                        // throttle suggestion requests to one per 500 ms
                        if (newTime - oldTime > 500L) {
                            // oldTime moves only when a request is sent, so the window counts from
                            // the last request. With a request at 0 ms and keystrokes at 300 ms
                            // and 700 ms, only the 700 ms keystroke sends one, carrying the full
                            // current text.
                            oldTime = newTime;
                            his_ll.setVisibility(View.GONE);
                            associated_words_recly.setVisibility(View.VISIBLE);
                            getAssociatedWords(s.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a transaction that hides every created, visible result fragment, then resets all
     * three tab indicators and title colours. It returns the transaction uncommitted, so the
     * caller highlights one tab, adds or shows its fragment and commits. The hide and the show
     * then take effect in a single commit.
     */
    private FragmentTransaction initShowFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (tbSearchFrg != null && !tbSearchFrg.isHidden()) {
            fragmentTransaction.hide(tbSearchFrg);
        }
        if (jdSearchFrg != null && !jdSearchFrg.isHidden()) {
            fragmentTransaction.hide(jdSearchFrg);
        }
        if (pddSearchFrg != null && !pddSearchFrg.isHidden()) {
            fragmentTransaction.hide(pddSearchFrg);
        }
        show_round_one_iv.setVisibility(View.INVISIBLE);
        show_round_two_iv.setVisibility(View.INVISIBLE);
        show_round_three_iv.setVisibility(View.INVISIBLE);
        tb_title_tv.setTextColor(getResources().getColor(R.color.black_four));
        jd_title_tv.setTextColor(getResources().getColor(R.color.black_four));
        pdd_title_tv.setTextColor(getResources().getColor(R.color.black_four));
        return fragmentTransaction;
    }

    /**
     * Runs a search from the current text: hides the keyboard, rejects blank input, records the
     * keyword in history, switches to results and shows the JDSearchFrg tab.
     */
    private void keySortStar() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a keyboard that is showing is hidden here.
        if (m.isActive()) {
            m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        String keyword = edSearch.getText().toString().trim();
        // Spaces are removed before the emptiness test, so input such as "   " is rejected with a
        // prompt to enter something.
        if (StringUtils.isEmpty(edSearch.getText().toString().replace(" ", ""))) {
            JDKUtils.showShort(AllSearchAc.this, "请输入搜索内容");
        } else {
            his_ll.setVisibility(View.GONE);
            associated_words_recly.setVisibility(View.GONE);
            data_ll.setVisibility(View.VISIBLE);
            // Both branches add the trimmed keyword only when it is not already present. With
            // history "a,b", searching "b" leaves the list unchanged and searching "c" gives [a,
            // b, c].
            if (!StringUtils.isEmpty(historyData)) {
                if (mTitleList != null) {
                    if (!mTitleList.contains(keyword)) {
                        mTitleList.add(keyword);
                    }
                }
            } else if (!mTitleList.contains(keyword)) {
                mTitleList.add(keyword);
            }
            tagFlowAdapter.notifyDataSetChanged();
            // Passes the untrimmed text, so any leading or trailing spaces reach the fragment,
            // while history stores the trimmed form.
            showJdFrg(edSearch.getText().toString());
        }
    }

    /**
     * Highlights the JDSearchFrg tab. On first use it creates the fragment with the keyword and
     * adds it under the tag "jdSearchFrg". On later calls it reuses the same instance and updates
     * its keyword when isClickNewSearch is set.
     */
    private void showJdFrg(String data) {
        FragmentTransaction fragmentTransaction = initShowFragment();
        jd_title_tv.setTextColor(getResources().getColor(R.color.yellow_one));
        show_round_two_iv.setVisibility(View.VISIBLE);
        if (jdSearchFrg == null) {
            jdSearchFrg = JDSearchFrg.newInstance(AllSearchAc.this, data);
            fragmentTransaction.add(R.id.show_fragment_fl, jdSearchFrg, "jdSearchFrg");
        } else {
            if (isClickNewSearch) jdSearchFrg.setData(data);
        }
        fragmentTransaction.show(jdSearchFrg);
        fragmentTransaction.commit();
    }

    /**
     * Same pattern as showJdFrg for PDDSearchFrg, using the third indicator and the tag
     * "pddSearchFrg".
     */
    private void showPddFrg(String data) {
        FragmentTransaction fragmentTransaction = initShowFragment();
        pdd_title_tv.setTextColor(getResources().getColor(R.color.yellow_one));
        show_round_three_iv.setVisibility(View.VISIBLE);
        if (pddSearchFrg == null) {
            pddSearchFrg = PDDSearchFrg.newInstance(AllSearchAc.this, data);
            fragmentTransaction.add(R.id.show_fragment_fl, pddSearchFrg, "pddSearchFrg");
        } else {
            if (isClickNewSearch) pddSearchFrg.setData(data);
        }
        fragmentTransaction.show(pddSearchFrg);
        fragmentTransaction.commit();
    }

    /**
     * Same pattern as showJdFrg for TBSearchFrg, using the first indicator and the tag
     * "tbSearchFrg".
     */
    private void showTbFrg(String data) {
        FragmentTransaction fragmentTransaction = initShowFragment();
        tb_title_tv.setTextColor(getResources().getColor(R.color.yellow_one));
        if (tbSearchFrg == null) {
            tbSearchFrg = TBSearchFrg.newInstance(AllSearchAc.this, data);
            fragmentTransaction.add(R.id.show_fragment_fl, tbSearchFrg, "tbSearchFrg");
        } else {
            if (isClickNewSearch) tbSearchFrg.setData(data);
        }
        show_round_one_iv.setVisibility(View.VISIBLE);
        fragmentTransaction.show(tbSearchFrg);
        fragmentTransaction.commit();
    }

    @Override
    public int getLayout() {
        // Layout that BaseActivity inflates for this screen.
        return R.layout.ac_all_search;
    }

    @Override
    public void initData() {
        top_title_tv.setText("搜索");
        his_ll.setVisibility(View.VISIBLE);
        data_ll.setVisibility(View.INVISIBLE);
        // SPUtils returns an empty string when the key is missing, so a first launch yields "".
        historyData = SPUtils.getInstance().getString("searchHistory");
        mTitleList = new ArrayList<>();
        // "".split(",") yields a one-element list holding "". The emptiness checks below keep that
        // from becoming a history entry. For example, "a,,b" gives [a, "", b], which loads as [a,
        // b].
        List<String> listBean = Arrays.asList(historyData.split(","));
        if (!StringUtils.isEmpty(historyData) && listBean != null && listBean.size() > 0) {
            for (int i = 0; i < listBean.size(); i++) {
                if (!StringUtils.isEmpty(listBean.get(i))) {
                    mTitleList.add(listBean.get(i));
                }
            }
        }
        LinearLayoutManager gridlayoutmanager = new LinearLayoutManager(this);
        gridlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        tag_flow_recly.setLayoutManager(gridlayoutmanager);
        tagFlowAdapter = new TagFlowAdapter(this);
        tag_flow_recly.setAdapter(tagFlowAdapter);

        // The intent extra "data" is an initial keyword. When present, the screen opens straight
        // on results instead of history.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("data"))) {
            String keyword = getIntent().getStringExtra("data");
            edSearch.setText(keyword);
            edSearch.setSelection(keyword.length());
            his_ll.setVisibility(View.GONE);
            data_ll.setVisibility(View.VISIBLE);
            // With no stored history, the keyword is added without a duplicate check, because the
            // list is empty at that point.
            if (!TextUtils.isEmpty(historyData) && mTitleList != null && mTitleList.size() > 0) {
                if (!mTitleList.contains(keyword)) {
                    mTitleList.add(keyword);
                }
            } else {
                mTitleList.add(keyword);
            }
            tagFlowAdapter.notifyDataSetChanged();
            // The intent extra "flag" chooses the starting tab: "tb", "jd" or "pdd". Any other
            // value, or none, opens the JDSearchFrg tab.
            String flag = getIntent().getStringExtra("flag");
            if (!StringUtils.isEmpty(flag) && flag.equals("tb")) {
                showTbFrg(keyword);
            } else if (!StringUtils.isEmpty(flag) && flag.equals("jd")) {
                showJdFrg(keyword);
            } else if (!StringUtils.isEmpty(flag) && flag.equals("pdd")) {
                showPddFrg(keyword);
            } else {
                showJdFrg(edSearch.getText().toString());
            }
        }
        // Touching the box returns to the history view and re-enables both suggestion fetching and
        // keyword hand-off to existing fragments. Returning false lets the EditText still handle
        // the touch for focus and cursor placement.
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                his_ll.setVisibility(View.VISIBLE);
                associated_words_recly.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);
                firstType = true;
                isClickNewSearch = true;
                return false;
            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard action button reports a null event, while a hardware Enter key
                // reports key events. Searching only on null keeps a hardware Enter from starting
                // a search here. Returning false leaves the default action handling in place.
                if (event == null) {
                    keySortStar();
                }
                return false;
            }
        });
        // Runs last, after the views used by the watcher and suggestion list are available.
        associatedWords();
    }


    @Override
    public void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        clear_iv = (ImageView) findViewById(R.id.clear_iv);
        search_tv = (TextView) findViewById(R.id.search_tv);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        edSearch = (EditText) findViewById(R.id.ed);
        his_ll = (LinearLayout) findViewById(R.id.his_ll);
        data_ll = (LinearLayout) findViewById(R.id.data_ll);
        associated_words_recly = (RecyclerView) findViewById(R.id.associated_words_recly);
        tag_flow_recly = (RecyclerView) findViewById(R.id.tag_flow_recly);
        zonghe_tv = (TextView) findViewById(R.id.zonghe_tv);
        quanhj_tv = (TextView) findViewById(R.id.quanhj_tv);
        qunaje_tv = (TextView) findViewById(R.id.qunaje_tv);
        pdd_title_tv = (TextView) findViewById(R.id.pdd_title_tv);
        jd_title_tv = (TextView) findViewById(R.id.jd_title_tv);
        tb_title_tv = (TextView) findViewById(R.id.tb_title_tv);
        show_round_one_iv = (ImageView) findViewById(R.id.show_round_one_iv);
        show_round_two_iv = (ImageView) findViewById(R.id.show_round_two_iv);
        show_round_three_iv = (ImageView) findViewById(R.id.show_round_three_iv);
        tb_rly = (RelativeLayout) findViewById(R.id.tb_rly);
        jd_rly = (RelativeLayout) findViewById(R.id.jd_rly);
        pdd_rly = (RelativeLayout) findViewById(R.id.pdd_rly);
        edSearch.requestFocus();

        back_iv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        clear_iv.setOnClickListener(this);
        tb_rly.setOnClickListener(this);
        jd_rly.setOnClickListener(this);
        pdd_rly.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimmed text, used only by the tab switches below. Switching tabs searches with the
        // current text but does not add it to history.
        String data = edSearch.getText().toString().trim();
        switch (view.getId()) {
            case R.id.back_iv:
                AllSearchAc.this.finish();
                break;
            case R.id.search_tv:
                keySortStar();
                break;
            case R.id.clear_iv:
                // Clearing empties the in-memory list and overwrites the stored history at once,
                // rather than waiting for onDestroy.
                historyData = "";
                if (mTitleList != null) {
                    mTitleList.clear();
                }
                SPUtils.getInstance().put("searchHistory", historyData);
                tagFlowAdapter.notifyDataSetChanged();
                associated_words_recly.setVisibility(View.GONE);
                break;
            case R.id.jd_rly:
                showJdFrg(data);
                break;
            case R.id.tb_rly:
                showTbFrg(data);
                break;
            case R.id.pdd_rly:
                showPddFrg(data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Saves history by joining mTitleList with commas under "searchHistory", overwriting the
        // old value, then releases both lists.
        super.onDestroy();
        if (mTitleList != null || mTitleList.size() > 0) {
            // No comma follows the last item, so [a, b, c] is stored as "a,b,c", which initData
            // splits back into the same three entries.
            for (int index = 0; index < mTitleList.size(); index++) {
                sb.append(mTitleList.get(index));
                if (index != mTitleList.size() - 1) {
                    sb.append(",");
                }
            }
            SPUtils.getInstance().put("searchHistory", sb.toString());
            sb.delete(0, sb.length());
        }
        if (mTitleList != null) mTitleList.clear();
        if (stringList != null) stringList.clear();
    }


    /**
     * Shows mTitleList directly from the activity rather than a copy, so every change to that list
     * must be followed by a notify call.
     */
    private class TagFlowAdapter extends RecyclerView.Adapter<TagFlowAdapter.MyViewHolder> {
        private Context context;

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title_tv, delet_tv;
            private RelativeLayout show_rly;

            public MyViewHolder(View view) {
                super(view);
                title_tv = view.findViewById(R.id.title_tv);
                delet_tv = view.findViewById(R.id.delet_tv);
                show_rly = view.findViewById(R.id.show_rly);
            }
        }

        public TagFlowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return mTitleList == null ? 0 : mTitleList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            String datasource = mTitleList.get(position);
            holder.title_tv.setText(datasource);
            // The delete handler captures the bound position. notifyItemRangeChanged rebinds the
            // rows after it so their handlers capture their new positions. Deleting index 1 from
            // [a, b, c, d] removes b and rebinds the 2 rows from index 1. The removal is written
            // to storage only in onDestroy.
            holder.delet_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTitleList != null && mTitleList.size() > 0 && position != mTitleList.size()) {
                        mTitleList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, (mTitleList.size() - position));
                    }
                }
            });
            // Tapping a history row puts its keyword in the box, hides the keyboard and shows the
            // JDSearchFrg tab. The keyword is not re-added because it is already in the history.
            holder.show_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edSearch.setText(mTitleList.get(position));
                    edSearch.setSelection(mTitleList.get(position).length());
                    his_ll.setVisibility(View.GONE);
                    associated_words_recly.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (m.isActive()) {
                        m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Only a completely empty string is rejected here. The text passed to the
                    // fragment is trimmed.
                    if (edSearch.getText().toString().equals("")) {
                        JDKUtils.showShort(AllSearchAc.this, "请输入搜索内容");
                    } else {
                        his_ll.setVisibility(View.GONE);
                        associated_words_recly.setVisibility(View.GONE);
                        data_ll.setVisibility(View.VISIBLE);
                        showJdFrg(edSearch.getText().toString().trim());
                    }
                }
            });
        }

        @NonNull
        @Override
        public TagFlowAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(context).inflate(R.layout.tag_flow_item, null);
            TagFlowAdapter.MyViewHolder holder = new TagFlowAdapter.MyViewHolder(itemview);
            return holder;
        }
    }

    /**
     * Sends a POST whose keyword is URI-encoded into the query string, tagged with this activity.
     * A successful reply replaces the suggestion list. The response is expected as
     * {"return":0,"result":[{"kw":"x"},{"kw":"y"}]}, which yields ["x","y"].
     */
    public void getAssociatedWords(String data) {
        PostRequest<String> postRequest = OkGo.<String>post("http://japi.jingtuitui.com/api/assoc_word?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&word="
                + Uri.encode(data))
                .tag(this);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                try {
                    // An empty body shows Config.ErrorText. Malformed JSON, or a missing "return"
                    // or "result" key, throws JSONException, which is only printed.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("return");
                        JSONArray jsonResult = jsonObject.getJSONArray("result");
                        // A non-zero status or an empty result array leaves the previous
                        // suggestions in place.
                        if (status == 0) {
                            if (status == 0 && jsonResult.length() > 0) {
                                if (stringList == null) {
                                    stringList = new ArrayList<>();
                                } else {
                                    stringList.clear();
                                }
                                for (int index = 0; index < jsonResult.length(); index++)
                                    stringList.add("" + ((JSONObject) jsonResult.get(index)).getString("kw"));
                                // The adapter is given the same list object, not a copy. Setting
                                // the adapter again on every response attaches it the first time
                                // and rebinds all rows after that.
                                associatedWordsAdapter.setData(stringList);
                                associated_words_recly.setAdapter(associatedWordsAdapter);
                            }
                        }
                    } else {
                        JDKUtils.showShort(AllSearchAc.this, Config.ErrorText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Failures are left to the base callback. No suggestions are shown and nothing is
                // reported to the user.
                super.onError(response);
            }
        });
    }

    /**
     * Lists suggestion words using the history row layout with its delete button hidden. It reads
     * the list it was last given through setData.
     */
    private class AssociatedWordsAdapter extends RecyclerView.Adapter<AssociatedWordsAdapter.MyViewHolder> {
        private Context context;
        private List<String> strings;

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView title_tv, delet_tv;
            private RelativeLayout show_rly;

            public MyViewHolder(View view) {
                super(view);
                title_tv = view.findViewById(R.id.title_tv);
                delet_tv = view.findViewById(R.id.delet_tv);
                show_rly = view.findViewById(R.id.show_rly);
            }
        }

        public AssociatedWordsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the reference as given. Later clears and refills of stringList in
         * getAssociatedWords change what this adapter shows.
         */
        private void setData(List<String> strings) {
            this.strings = strings;
        }

        @Override
        public int getItemCount() {
            return strings == null ? 0 : strings.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            String datasource = strings.get(position);
            holder.title_tv.setText(datasource);
            // INVISIBLE rather than GONE keeps the delete button's space, so suggestion rows line
            // up with history rows.
            holder.delet_tv.setVisibility(View.INVISIBLE);
            holder.show_rly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setText runs before firstType is cleared, so the watcher still sees
                    // firstType as true for this one change. Only edits after the tap skip
                    // fetching.
                    edSearch.setText(strings.get(position));
                    edSearch.setSelection(strings.get(position).length());
                    his_ll.setVisibility(View.GONE);
                    associated_words_recly.setVisibility(View.GONE);
                    data_ll.setVisibility(View.VISIBLE);
                    firstType = false;
                    InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (m.isActive()) {
                        m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    String data = edSearch.getText().toString();
                    if (StringUtils.isEmpty(data)) {
                        JDKUtils.showShort(AllSearchAc.this, "请输入搜索内容");
                    } else {
                        // Same add-if-absent rule as keySortStar, but the untrimmed text is
                        // stored. A suggestion with surrounding spaces is therefore kept as-is in
                        // history.
                        if (!TextUtils.isEmpty(historyData)) {
                            if (mTitleList != null) {
                                if (!mTitleList.contains(data)) {
                                    mTitleList.add(data);
                                }
                            }
                        } else if (!mTitleList.contains(data)) {
                            mTitleList.add(data);
                        }
                        tagFlowAdapter.notifyDataSetChanged();

                        showJdFrg(edSearch.getText().toString());
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(context).inflate(R.layout.tag_flow_item, null);
            MyViewHolder holder = new MyViewHolder(itemview);
            return holder;
        }
    }


}
