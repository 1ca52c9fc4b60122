package com.calvedor.addsource;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.addsource.adapter.DragAdapter;
import com.calvedor.addsource.adapter.OtherAdapter;
import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsDBManage;
import com.calvedor.addsource.bean.SectionManage;
import com.calvedor.addsource.view.DragGrid;
import com.calvedor.app.AppApplication;

import java.util.List;

/**
 * Edits the sections shown as tabs: the chosen ones, in tab order, in a grid that is reordered by
 * dragging, the others below. A tap moves a section to the other list; leaving saves both lists.
 */
public class EditSectionActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<NewsDBItem>> {
    private static final int LOADER_USER = 0;
    private static final int LOADER_OTHER = 1;

    private DragGrid userGridView;
    private GridView otherGridView;
    private DragAdapter userAdapter;
    private OtherAdapter otherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean bNightMode = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(Util.NIGHT_MODE, false);
        if (bNightMode) {
            this.setTheme(R.style.AppThemeDark);
        } else {
            this.setTheme(R.style.AppThemeLight);
        }

        super.onCreate(savedInstanceState);
        if (bNightMode) {
            setContentView(R.layout.subscribe_category_activity_night);
        } else {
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
        ((TextView) findViewById(R.id.title)).setText(R.string.edit_section_title);
        if (bNightMode) {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_night));
        } else {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
        }

        findViewById(R.id.btn_reset).setVisibility(View.GONE);
        findViewById(R.id.other_title).setVisibility(View.VISIBLE);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (GridView) findViewById(R.id.otherGridView);
        otherGridView.setVisibility(View.VISIBLE);

        getSupportLoaderManager().initLoader(LOADER_USER, null, this).forceLoad();
        getSupportLoaderManager().initLoader(LOADER_OTHER, null, this).forceLoad();
    }

    private NewsDBManage getManage() {
        return SectionManage.getManage(AppApplication.getApp().getSQLHelper());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == userGridView) {
            NewsDBItem item = userAdapter.getItem(position);
            userAdapter.setRemove(position);
            userAdapter.remove();
            otherAdapter.addItem(item);
        } else {
            NewsDBItem item = otherAdapter.getItem(position);
            otherAdapter.setRemove(position);
            otherAdapter.remove();
            userAdapter.addItem(item);
        }
    }

    /** Stores both lists, the chosen one in its order, and tells the tabs to rebuild. */
    private void saveSections() {
        if (userAdapter == null || otherAdapter == null) {
            return;
        }
        SectionManage manage = (SectionManage) getManage();
        manage.deleteAllChannel();
        manage.saveUserSource(userAdapter.getItemList());
        manage.saveOtherSource(otherAdapter.getChannelList());
        setResult(RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        saveSections();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public Loader<List<NewsDBItem>> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_USER) {
            return new DBItemLoader(this, getManage());
        }
        return new OtherItemLoader(this, getManage());
    }

    @Override
    public void onLoadFinished(Loader<List<NewsDBItem>> loader, List<NewsDBItem> data) {
        if (loader.getId() == LOADER_USER) {
            userAdapter = new DragAdapter(this, data);
            userAdapter.setNeedTrans(true);
            userGridView.setAdapter(userAdapter);
            userGridView.setOnItemClickListener(this);
        } else {
            otherAdapter = new OtherAdapter(this, data);
            otherAdapter.setNeedTrans(true);
            otherGridView.setAdapter(otherAdapter);
            otherGridView.setOnItemClickListener(this);
        }
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<List<NewsDBItem>> loader) {
    }
}
