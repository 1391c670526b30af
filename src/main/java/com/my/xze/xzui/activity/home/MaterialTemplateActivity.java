/*
 * Puts a new MaterialFragment2 into fragment_container under the office templates title; the
 * fragment supplies all the page's content.
 */
package com.my.xze.xzui.activity.home;

import com.my.app.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.MaterialFragment2;

/** The office templates page (home "PPT模板"): MaterialFragment2's kinds, pages and search. */
public class MaterialTemplateActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_template;
    }

    @Override
    protected void initView() {
        setTitleBarText(getString(R.string.works_office_templates));
        // replace instead of add leaves exactly one fragment in the container; commit runs
        // asynchronously after initView.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new MaterialFragment2()).commit();
    }
}
