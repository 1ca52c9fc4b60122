/*
 * Shows the sub-categories of the source and category passed in the launching intent as a drag
 * grid, and saves their order. The night-mode preference picks the theme, layout and toolbar
 * background. Loader 0 reads the items through a DBItemLoader over the shared
 * NewsSubCategoryManage, which onCreateLoader points at sourceId and categoryId. onLoadFinished
 * then wraps the items in a DragCategoryAdapter. saveChannel writes that adapter's list back on
 * pause and on back. The reset button restores the default sources and runs loader 0 again.
 */
package com.calvedor.addsource;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.addsource.adapter.DragCategoryAdapter;
import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsDBManage;
import com.calvedor.addsource.bean.NewsSubCategoryManage;
import com.calvedor.addsource.view.DragGrid;
import com.calvedor.app.AppApplication;

import java.util.List;

public class EditSubCategoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<NewsDBItem>> {


    private Integer sourceId;
    private Integer categoryId;
    boolean isMove = false;
    /** 顶部频道列表 */
    List<NewsDBItem> userCategoryList;
    /** 频道列表栏 */
    private DragGrid userGridView;
    /** 编辑按钮 */
    private Button btnEdit;
    /** 用户频道adapter */
    DragCategoryAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preference is read before super.onCreate because setTheme has to run before any view
        // is inflated for the theme to apply.
        boolean bNightMode = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(Util.NIGHT_MODE, false);
        if(bNightMode) {
            this.setTheme(R.style.AppThemeDark);
        }else{
            this.setTheme(R.style.AppThemeLight);
        }

        super.onCreate(savedInstanceState);
        if(bNightMode) {
            setContentView(R.layout.subscribe_category_activity_night);
        }else{
            setContentView(R.layout.subscribe_category_activity);
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv=(TextView)findViewById(R.id.title);
        if(tv!=null) tv.setText("");
        if(bNightMode){
            getSupportActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_titlebar_night)
            );
        }else{
            getSupportActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_titlebar)
            );
        }

        // initView assigns userGridView, which onLoadFinished needs when the loader delivers its
        // items.
        initView();
        initData();

        Button btn_reset = (Button) findViewById(R.id.btn_reset);
        if(btn_reset != null){
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // initDefaultSource runs first, then loader 0 is destroyed and created again.
                    // Without the destroy, initLoader would reuse any existing loader with id 0
                    // instead of calling onCreateLoader again, and forceLoad starts the load at
                    // once.
                    NewsSubCategoryManage.getManage(AppApplication.getApp().getSQLHelper()).initDefaultSource();
                    getSupportLoaderManager().destroyLoader(0);
                    getSupportLoaderManager().initLoader(0, null, EditSubCategoryActivity.this)
                            .forceLoad();

                }
            });
        }

    }

    /** 初始化数据 */
    private void initData() {
        // A missing extra defaults to 0 for both ids.
        sourceId = getIntent().getIntExtra("sourceId", 0);
        categoryId = getIntent().getIntExtra("categoryId", 0);

        Log.d("Source Id", sourceId.toString());

        getSupportLoaderManager().initLoader(0, null, this).forceLoad();
    }

    /** 初始化频道列表 */
    private void initView() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);
    }

    /** 退出时候保存频道列表至数据库 */
    private void saveChannel() {
       // Nothing is written until a load has finished, because userAdapter stays null until then.
       // The saved list is the one the adapter reorders in place.
       NewsSubCategoryManage manage = (NewsSubCategoryManage) NewsSubCategoryManage.getManage(AppApplication.getApp().getSQLHelper());
        if (manage != null && userAdapter != null) {
            manage.saveUserCategory(userAdapter.getItemList());
        }
    }

    @Override
    public void onBackPressed() {
        // The list is saved before super.onBackPressed finishes the activity. onPause saves it
        // again afterwards.
        saveChannel();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void onPause(){
       saveChannel();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the activity adds no menu items of its own.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public Loader<List<NewsDBItem>> onCreateLoader(int id, Bundle args) {

        // getManage hands back a shared manager, and its source and category ids are set here so
        // that the new loader queries that pair.
        NewsDBManage manage = NewsSubCategoryManage.getManage(AppApplication.getApp().getSQLHelper());
        ((NewsSubCategoryManage) manage).setSourceId(sourceId);
        ((NewsSubCategoryManage) manage).setCategoryId(categoryId);

        DBItemLoader itemLoader = new DBItemLoader(EditSubCategoryActivity.this, manage);

        return itemLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<NewsDBItem>> loader, List<NewsDBItem> data) {

        // A new adapter is built on every delivery. It edits this same list object in place, so
        // saveChannel persists whatever order the user dragged.
        userCategoryList = data;

        userAdapter = new DragCategoryAdapter(this, userCategoryList);
        userGridView.setAdapter(userAdapter);
        userGridView.setOnItemClickListener(this);

        // Loader 0 is destroyed once its data arrives, so a later initLoader creates a fresh
        // loader instead of reusing this one.
        getSupportLoaderManager().destroyLoader(0);

    }

    @Override
    public void onLoaderReset(Loader<List<NewsDBItem>> loader) {

    }
}
