/*
 * Shows an about screen whose title and body text the caller can pass as the "title" and "data"
 * string extras. When an extra is missing, it falls back to a built-in title and a built-in text
 * shown with an image. initView looks up the views and makes the back arrow finish the activity.
 * initData uses those views, so it must run after initView, and fills them from the launching
 * intent.
 */
package com.welrilix.jingdaka.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.base.BaseActivity;

public class AboutUsAc extends BaseActivity {
    private TextView top_title_tv;
    private ImageView back_iv;
    private ImageView image_iv;
    private TextView context_tv;
    private TextView ceshi_tv;

    @Override
    public int getLayout() {
        return R.layout.ac_about_us;
    }

    @Override
    public void initView() {
        back_iv = findViewById(R.id.back_iv);
        image_iv = findViewById(R.id.image_iv);
        context_tv = findViewById(R.id.context_tv);
        top_title_tv = findViewById(R.id.top_title_tv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ceshi_tv = findViewById(R.id.ceshi_tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // A null intent and an empty "title" extra both fall through to the default title, which
        // reads "About us".
        if(getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("title"))){
            top_title_tv.setText(getIntent().getStringExtra("title"));
        }else{
            top_title_tv.setText("关于我们");
        }

        // Text from the caller replaces the built-in description and hides the image; for example,
        // an intent with data "Terms" shows only "Terms", with image_iv set to GONE.
        if(getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("data"))){
            image_iv.setVisibility(View.GONE);
            context_tv.setText(getIntent().getStringExtra("data"));
        }else{
            image_iv.setVisibility(View.VISIBLE);
            context_tv.setText("     京大咖app是一款购物优惠应用，京大咖app为用户提供大量京东的购物优惠券，让用户可以享受超实惠的购物体验，购物更省钱。\n" +
                    "\n" +
                    "1、内部、隐藏优惠券：京大咖与商家合作发布，折扣力度非常大，甚至低至仅运费价。\n" +
                    "\n" +
                    "2、大品牌优惠券：不定期发布家电、服饰、鞋包等大品牌的推广优惠券。肯定比日常购买更便宜。\n" +
                    "\n" +
                    "3、白菜价：每日淘选 小于6.66块的超值商品。让您直叫“666”!\n" +
                    "\n" +
                    "4、领红包发红包：邀请好友成功加入，您和好友都能“无限”拿到各种不同金额的红包。免单红包、58元，28元…… 红包，它根本停不下来!\n" +
                    "\n" +
                    "5、心愿单，本地生活优惠券等各自您想要的优惠券将会持续发布……!");
        }

        ceshi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
