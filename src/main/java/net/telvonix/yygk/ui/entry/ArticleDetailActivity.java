/*
 * Shows one agreement article full-screen: the article's title goes in the header bar and its body
 * in a text view. The article arrives as a Serializable extra that is put there by
 * jumpArticleDetailActivity.
 */
package net.telvonix.yygk.ui.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class ArticleDetailActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private TextView content;
    private GetArticleResp.RowsBean item;

    /**
     * Packs the row under the "item" key, which is the same key that initIntent reads back, and
     * then starts the activity from the caller's context.
     */
    public static void jumpArticleDetailActivity(Context context, GetArticleResp.RowsBean item) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // initIntent must run first, because initView and initData both dereference item.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        item = (GetArticleResp.RowsBean) getIntent().getSerializableExtra("item");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);

        headerLayout.showLeftBackButton();
        headerLayout.showTitle(item.getName());
        content = (TextView) findViewById(R.id.content);
    }

    private void initData() {
        content.setText(item.getContent());
    }

}
