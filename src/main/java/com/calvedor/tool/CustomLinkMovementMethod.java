/*
 * Opens links tapped in article text. When a finger lifts over a URLSpan, it asks the current
 * article's portal for an in-app URL. If the portal returns one, it launches ContentActivity with
 * a new NewsEntity built from that URL. Otherwise it hands the raw URL to any app that can view
 * it. All other touches, and taps outside links, go to ArrowKeyMovementMethod. getInstance must
 * supply the Context and setNewsEntity must be called before the first link tap, because
 * onTouchEvent reads both.
 */
package com.calvedor.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.Util;
import com.calvedor.ContentActivity;
import com.calvedor.SubCategoryActivity;

public class CustomLinkMovementMethod extends ArrowKeyMovementMethod {

    private static  CustomLinkMovementMethod linkMovementMethod = new CustomLinkMovementMethod();
    /**
     * Used to start both kinds of activity. It is set only through getInstance.
     */
    private Context movementContext;
    /**
     * The article whose text holds the links. It supplies the source id for the portal lookup and
     * the category id copied into the opened entity.
     */
    private NewsEntity newsEntity;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view to layout coordinates by removing padding and
            // adding scroll. For example, x=50 with 16 px left padding and 100 px horizontal
            // scroll maps to layout x=134.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // Finds the text line under the vertical position, then the character offset on that
            // line nearest the horizontal position.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The zero-width range off..off returns the spans covering that character. When spans
            // overlap, only the first is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    String url = link[0].getURL();
                    // An empty result means the portal has no in-app form for this URL, and the
                    // browser branch is taken instead.
                    String externalUrl = NewsFactory.getInstance().getPortal(newsEntity.getNewsSourceId())
                            .getExternalUrl(url, newsEntity.getLink());

                    Intent newsIntent;
                    if(!TextUtils.isEmpty(externalUrl)){
                        // The new entity starts unread, not favorite and without pictures. It
                        // copies the source and category ids from the article holding the link.
                        NewsEntity linkNews = NewsFactory.getInstance().getNewEntity();
                        linkNews.setLink(externalUrl);
                        linkNews.setNewsSourceId(newsEntity.getNewsSourceId());
                        linkNews.setNewsCategoryId(newsEntity.getNewsCategoryId());
                        linkNews.setReadStatus(false);
                        linkNews.setFavoriteStatus(false);
                        linkNews.setPicList(null);
                        newsIntent = new Intent(movementContext, ContentActivity.class);
                        newsIntent.putExtra(SubCategoryActivity.WEBVIEW_MESSAGE, false);
                        newsIntent.putExtra(Util.NEWS_ENTITY, linkNews);
                        newsIntent.putExtra(Util.FAVORITE_NEWS, false);
                        newsIntent.putExtra(Util.EXTERNAL_LINK, true);
                        newsIntent.putExtra(Util.PUSH_NEWS, false);
                        movementContext.startActivity(newsIntent);
                    }else {
                        // Falls back to the system viewer. If no installed app handles the URI,
                        // the exception is only logged and the tap is still consumed.
                        newsIntent = new Intent(Intent.ACTION_VIEW);
                        newsIntent.setData(Uri.parse(url));
                        try {
                            movementContext.startActivity(newsIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning true consumes the lift over a link, so the base method does not also
                // act on it.
                return true;
            } else {
                return super.onTouchEvent(widget, buffer, event);
            }
        }
        // Down, move and cancel events always reach the base method, so scrolling and selection
        // keep working.
        return super.onTouchEvent(widget, buffer, event);
    }

    /** Each call gets its own instance, so each text view keeps its own activity and article. */
    public static MovementMethod getInstance(Context context) {
        linkMovementMethod = new CustomLinkMovementMethod();
        linkMovementMethod.movementContext = context;
        return linkMovementMethod;
    }

    /**
     * Must be called before a link is tapped, because onTouchEvent reads the source and category
     * ids from this entity.
     */
    public void setNewsEntity(NewsEntity newsEntity) {
        this.newsEntity = newsEntity;
    }
}
