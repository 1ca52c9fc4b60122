package com.calvedor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.calvedor.ContentActivity;
import com.calvedor.R;
import com.calvedor.SubCategoryActivity;
import com.calvedor.domain.VolleyUtil;
import com.facebook.ads.NativeAd;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.selvitec.bean.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * The rows of a news list: title, abstract, time, picture and read state. The list is read from
 * the category at every call, since its owner replaces it. A tap opens the article.
 */
public class NewsArrayAdapter extends BaseAdapter {
    private static ImageLoader imageLoader;

    private final Context context;
    private final NewsClassify classify;
    private final boolean favorite;
    private List<NativeAd> adList;

    public NewsArrayAdapter(Context context, NewsClassify classify, boolean favorite) {
        this.context = context;
        this.classify = classify;
        this.favorite = favorite;
    }

    public void setAdList(List<NativeAd> adList) {
        this.adList = adList;
    }

    @Override
    public int getCount() {
        List<NewsEntity> list = classify.getNewsList();
        return list == null ? 0 : list.size();
    }

    @Override
    public NewsEntity getItem(int position) {
        return classify.getNewsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
        final NewsEntity news = getItem(position);
        boolean nightMode = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean(Util.NIGHT_MODE, false);

        TextView title = (TextView) view.findViewById(R.id.news_title);
        title.setText(news.getTitle());
        title.setTextColor(ContextCompat.getColor(context, news.getReadStatus() ? R.color.gray
                : nightMode ? R.color.default_text_night : R.color.default_text));
        ((TextView) view.findViewById(R.id.news_abstract)).setText(news.getNewsAbstract());
        ((TextView) view.findViewById(R.id.publish_time)).setText(news.getPublishTime());

        NetworkImageView picture = (NetworkImageView) view.findViewById(R.id.news_image0);
        String pictureUrl = pictureUrl(news);
        boolean noImage = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean(Util.DISABLE_IMAGE_LOADING, false);
        if (pictureUrl == null || noImage) {
            picture.setVisibility(View.GONE);
            picture.setImageUrl(null, getImageLoader());
        } else {
            picture.setVisibility(View.VISIBLE);
            picture.setImageUrl(pictureUrl, getImageLoader());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news.getAdId() != 0) {
                    return;
                }
                // The article screen stores the read flag in the cache; the row shows it now.
                news.setReadStatus(true);
                notifyDataSetChanged();
                Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra(Util.NEWS_ENTITY, news);
                // A portal that is not native is read in the web view.
                intent.putExtra(SubCategoryActivity.WEBVIEW_MESSAGE,
                        !NewsFactory.getInstance().getPortal(news.getNewsSourceId()).isNative());
                intent.putExtra(Util.EXTERNAL_LINK, false);
                intent.putExtra(Util.FAVORITE_NEWS, favorite);
                intent.putExtra(Util.PUSH_NEWS, false);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /** picOne, resolved against its portal's link when it is relative. */
    private static String pictureUrl(NewsEntity news) {
        if (news.getPicOne() == null || news.getPicOne().isEmpty()) {
            return null;
        }
        if (news.getIsPicFullUrl()) {
            return news.getPicOne();
        }
        NewsPortal portal = NewsFactory.getInstance().getPortal(news.getNewsSourceId());
        try {
            return portal == null ? news.getPicOne()
                    : new URL(new URL(portal.getPortalLink()), news.getPicOne()).toString();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(40);
            imageLoader = new ImageLoader(VolleyUtil.getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
