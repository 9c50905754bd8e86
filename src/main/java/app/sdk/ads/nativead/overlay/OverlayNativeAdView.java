/*
 * Builds a native ad view whose children are placed from a JSON layout string read through
 * assetLoader. updateViews creates a root FrameLayout holding the media container, background view
 * and headline view, in that drawing order, gives each an id and hands those ids to a
 * ViewHostProvider.Host stored in viewHost. isLoaded then reads the JSON, sizes this view to the
 * box enclosing the background, text and icon rectangles, places each child relative to that box,
 * attaches the logo container and registers the click targets. updateViews must run before
 * isLoaded, setImageViewParams and setMediaViewParams, since all of them use the fields it
 * creates.
 */
package app.sdk.ads.nativead.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.wtdr.mi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.asset.loader.LogUtils;
import ads.nativead.ViewHostProvider;
import ads.nativead.callback.AdBaseView;
import app.common.text.codec.strings.StringDecoder;
import app.common.text.codec.strings.StringDecoder2;

public class OverlayNativeAdView extends AdBaseView {
    public FrameLayout rootLayout;
    public FrameLayout mediaContainer;
    public TextView headlineView;
    public View backgroundView;
    public LinearLayout logoContainer;

    public OverlayNativeAdView(@androidx.annotation.NonNull Context context, app.sdk.ads.nativead.NativeAdView adView) {
        super(context, adView);

        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 4) + adView);
    }


    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // Each call adds a new ImageView to mediaContainer, so repeated calls stack views.
        // FIT_CENTER scales the bitmap to fit inside the container while keeping its aspect ratio.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.t43);
        imageView.setImageBitmap(bitmap);

        // 添加 imageView 到 mediaContainer
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        mediaContainer.addView(imageView, params);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        // 设置 MediaView 填满 mediaContainer
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mediaParams.gravity = Gravity.CENTER; // 居中显示
        // The media view fills mediaContainer, whose size and offset isLoaded takes from the icon
        // rectangle.
        mediaContainer.addView(mediaView, mediaParams);
    }

    @Override
    public String getAdType() {
        return StringDecoder2.decode(new byte[]{}, 61);
    }

    @Override
    public void updateViews() {
        mediaContainer = new FrameLayout(getContext());

        backgroundView = new View(getContext());
        headlineView = new TextView(getContext());

        rootLayout = new FrameLayout(getContext());
        logoContainer = new LinearLayout(getContext());
        logoContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Children added later draw on top, so the headline sits above the background, which sits
        // above the media.
        rootLayout.addView(mediaContainer);
        rootLayout.addView(backgroundView);
        rootLayout.addView(headlineView);
        addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mediaContainer.setId(R.id.bil);
        backgroundView.setId(R.id.d8e);
        headlineView.setId(R.id.yah);
        // A colour of 0 is fully transparent, so both views stay invisible unless isLoaded finds a
        // usable colour in the JSON.
        backgroundView.setBackgroundColor(0);
        headlineView.setBackgroundColor(0);
        logoContainer.setId(R.id.hu5);


        // The host finds views by these ids under rootLayout. logoContainer only joins that tree
        // once isLoaded adds it to mediaContainer.
        ViewHostProvider.Host host = new ViewHostProvider.Host(rootLayout);
        host.setHeadlineId(R.id.yah);
        host.setMediaContainerId(R.id.bil);
        host.setLogoContainerId(R.id.hu5);
        viewHost = host;


    }

    @Override
    public boolean isLoaded() {

        try {
            // A JSONException from parsing or from the layout data is caught below; the children
            // then keep their default layout params and colours, but the logo and click setup
            // still run.
            String layoutJson = assetLoader.loadString(StringDecoder2.decode(new byte[]{}, 33));
            JSONObject jsonObject = new JSONObject(layoutJson);

            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 203),
                    StringDecoder.decode(new byte[]{}, 167) + layoutJson);


            JSONObject phoneLayout = jsonObject.optJSONObject(StringDecoder2.decode(new byte[]{}, 37));
            JSONArray appsArray = jsonObject.optJSONArray(StringDecoder2.decode(new byte[]{}, 188));

            // 检查JSON数据
            if (appsArray != null && appsArray.length() > 0 && phoneLayout != null) {

                // 获取背景和文字框数据
                JSONObject appTextObject = null;

                JSONObject backgroundObject = appsArray.optJSONObject(0);
                // The second array entry, when present, describes the headline text box. With only
                // one entry, the text rectangle copies the background rectangle, as set up below.
                if (appsArray.length() > 1) {
                    appTextObject = appsArray.optJSONObject(1);

                    if (appTextObject != null) {
                        String appTextColor = appTextObject.optString(StringDecoder2.decode(new byte[]{}, 50));
                        // The colour is applied only when it is non-empty and contains the marker
                        // string decoded by StringDecoder.
                        if (!TextUtils.isEmpty(appTextColor) && appTextColor.contains(StringDecoder.decode(new byte[]{}, 233))) {
                            headlineView.setBackgroundColor(Color.parseColor(appTextColor));
                        }
                    }
                }

                String backgroundColor = backgroundObject.optString(StringDecoder2.decode(new byte[]{}, 54));
                if (!TextUtils.isEmpty(backgroundColor) && backgroundColor.contains(StringDecoder.decode(new byte[]{}, 29))) {
                    backgroundView.setBackgroundColor(Color.parseColor(backgroundColor));
                }


                int backgroundX = backgroundObject.optInt(StringDecoder2.decode(new byte[]{}, 163));
                int backgroundY = backgroundObject.optInt(StringDecoder2.decode(new byte[]{}, 203));
                int backgroundWidth = backgroundObject.optInt(StringDecoder2.decode(new byte[]{}, 169));
                int backgroundHeight = backgroundObject.optInt(StringDecoder2.decode(new byte[]{}, 74));
                // Missing numeric keys read as 0 through optInt, so an absent width or height
                // gives a zero-size rectangle.
                int backgroundRight = backgroundX + backgroundWidth;
                int backgroundBottom = backgroundY + backgroundHeight;

                int textX = backgroundX;
                int textY = backgroundY;
                int textWidth = backgroundWidth;
                int textHeight = backgroundHeight;
                int textRight = backgroundRight;
                int textBottom = backgroundBottom;

                if (appTextObject != null) {
                    textX = appTextObject.optInt(StringDecoder.decode(new byte[]{}, 244));
                    textY = appTextObject.optInt(StringDecoder.decode(new byte[]{}, 215));
                    textWidth = appTextObject.optInt(StringDecoder2.decode(new byte[]{}, 129));
                    textHeight = appTextObject.optInt(StringDecoder.decode(new byte[]{}, 91));
                    textRight = textX + textWidth;
                    textBottom = textY + textHeight;
                }

                // 获取图标数据
                int iconX = phoneLayout.optInt(StringDecoder.decode(new byte[]{}, 2));
                int iconY = phoneLayout.optInt(StringDecoder.decode(new byte[]{}, 217));
                int iconWidth = phoneLayout.optInt(StringDecoder2.decode(new byte[]{}, 202));
                int iconHeight = phoneLayout.optInt(StringDecoder.decode(new byte[]{}, 31));

                // 计算三个区域合并后的外接矩形
                int combinedX = Math.min(Math.min(backgroundX, textX), iconX);
                int combinedY = Math.min(Math.min(backgroundY, textY), iconY);
                int combinedRight = Math.max(Math.max(backgroundRight, textRight), iconX + iconWidth);
                int combinedBottom = Math.max(Math.max(backgroundBottom, textBottom), iconY + iconHeight);

                int combinedWidth = combinedRight - combinedX;
                int combinedHeight = combinedBottom - combinedY;

                // These params size and place this view itself in its parent, using the combined
                // box's origin as margins.
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(combinedWidth, combinedHeight);
                containerParams.topMargin = combinedY;
                containerParams.leftMargin = combinedX;
                setLayoutParams(containerParams);

                FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(backgroundWidth, backgroundHeight);
                // Child margins are offsets from the combined origin. In the example the
                // background gets top 0 and left 10, and the media container gets top 10 and left
                // 0.
                backgroundParams.topMargin = backgroundY - combinedY;
                backgroundParams.leftMargin = backgroundX - combinedX;
                backgroundView.setLayoutParams(backgroundParams);

                FrameLayout.LayoutParams appHeadlineParams = new FrameLayout.LayoutParams(textWidth, textHeight);
                appHeadlineParams.topMargin = textY - combinedY;
                appHeadlineParams.leftMargin = textX - combinedX;
                headlineView.setLayoutParams(appHeadlineParams);

                FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
                mediaParams.topMargin = iconY - combinedY;
                mediaParams.leftMargin = iconX - combinedX;
                mediaContainer.setLayoutParams(mediaParams);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The logo sits in the bottom-right corner of mediaContainer, so it moves with the icon
        // rectangle. addAdLabels fills it.
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT; // 设置 bottom 和 right
        mediaContainer.addView(logoContainer, logoParams);
        addAdLabels(logoContainer);


        // All three views are registered as click targets whether or not the JSON layout was
        // applied.
        clickViews.add(backgroundView);
        clickViews.add(mediaContainer);
        clickViews.add(headlineView);
        // The method returns true whenever it completes, including after a caught JSONException.
        return true;
    }

}
