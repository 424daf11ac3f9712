/*
 * Fills the "title" extra from "pgmNam" and the "module" extra with an empty string when they are
 * absent, then defers to ApprovalDetailActivity.
 */
package net.telvonix.yygk.ui.approval;

import android.content.Intent;
import android.os.Bundle;

/**
 * 推送打开的流程详情：推送带的是pgmNam，详情页的标题用title
 */
public class ApprovalDetailActivity_new extends ApprovalDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Only fills missing values, so an explicit title from the caller wins; a null pgmNam
        // becomes an empty title.
        if (intent.getStringExtra("title") == null) {
            String pgmNam = intent.getStringExtra("pgmNam");
            intent.putExtra("title", pgmNam == null ? "" : pgmNam);
        }
        if (intent.getStringExtra("module") == null) {
            intent.putExtra("module", "");
        }
        // The extras are written to the intent before super.onCreate, so they are already present
        // when the parent's creation runs.
        super.onCreate(savedInstanceState);
    }
}
