package com.velvabex.baseutils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velvabex.baseutils.R;
import com.velvabex.baseutils.toast.BitmapUtils;
import com.velvabex.baseutils.widget.CircleCropTransformation;
import com.velvabex.baseutils.widget.RoundedCornersTransformation;

/**
 * 集中管理 Glide 加载逻辑的建造者类，简化在 Activity 中加载图片的调用。
 *
 * <p>你可以通过 {@link #with(Activity)} 获取实例，然后链式配置图像来源、占位符与形状，再通过 {@link #into(ImageView)} 或
 * {@link #loadIntoWithTransition(Context, Target)} 发起请求。</p>
 */
public class ImageLoader {
    Activity activity;
    private Object model;
    private RequestOptions requestOptions;

    BitmapDrawable resourceDrawable;
    BitmapDrawable transformedDrawable;
    BitmapDrawable fallbackDrawable;
    BitmapDrawable placeholderDrawable;
    BitmapDrawable errorDrawable;
    BitmapDrawable roundPlaceholderDrawable;
    BitmapDrawable roundErrorDrawable;
    BitmapDrawable defaultDrawable;
    BitmapDrawable squareDrawable;
    BitmapDrawable cropDrawable;
    BitmapDrawable squarePlaceholderDrawable;
    BitmapDrawable squareErrorDrawable;

    Bitmap circlePlaceholderBitmap;
    Bitmap circleErrorBitmap;
    Bitmap roundPlaceholderBitmap;
    Bitmap roundErrorBitmap;

    Bitmap transformation;
    Bitmap defaultBitmap;
    Bitmap squareBitmap;
    Bitmap squareErrorBitmap;
    Bitmap transformedBitmap;
    Bitmap cachedBitmap;
    Bitmap fallbackBitmap;
    Bitmap cropBitmap;

    private ImageLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 创建针对指定 Activity 的 {@link ImageLoader}。
     *
     * @param activity 发起加载的 Activity。
     * @return 可继续链式配置的 ImageLoader 实例。
     */
    public static ImageLoader with(Activity activity) {
        return new ImageLoader(activity);
    }

    /**
     * 应用当前加载所使用的变换转换。
     *
     * @param transformation 负责裁剪或处理图片的变换。
     * @return 当前 ImageLoader，便于链式调用。
     */
    public ImageLoader transformation(Transformation<Bitmap> transformation) {
        // Replaces the whole request options, so placeholders from an earlier configure are
        // dropped; call configure first only if it is not needed afterwards.
        this.setRequestOptions(RequestOptions.bitmapTransform(transformation));
        return this;
    }

    /**
     * 配置占位符与错误资源及形状。
     *
     * @param placeholderId   占位资源 ID，0 时使用默认。
     * @param errorId         错误资源 ID，0 时使用默认。
     * @param ShapeOptions    目标形状（circle/round）。
     * @return 当前 ImageLoader，便于链式调用。
     */
    public ImageLoader configure(int placeholderId, int errorId, String ShapeOptions) {
        // Every call builds a new RequestOptions, so any transformation or options set before
        // configure are replaced.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 磁盘缓存策略
                .skipMemoryCache(true)
                .dontAnimate();

        // ShapeOptions must not be null, or equals throws; "" selects the plain branch.
        if (ShapeOptions.equals("circle")) {
            requestOptions.transform(new CircleCropTransformation());
            if (placeholderId == 0) {
                // The circular placeholder is decoded once per loader and reused on later calls;
                // when activity is null it stays null and a null drawable is passed on.
                if (circlePlaceholderBitmap == null) {
                    if (activity != null) {
                        circlePlaceholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_defult_pic);
                        circlePlaceholderBitmap = BitmapUtils.toCircleBitmap(circlePlaceholderBitmap);
                        placeholderDrawable = new BitmapDrawable(activity.getResources(), circlePlaceholderBitmap);
                    }
                }
                requestOptions.placeholder(placeholderDrawable);
            }
            if (errorId == 0) {
                if (errorDrawable == null) {
                    // Unlike the placeholder branch, activity is not checked here, so a null
                    // activity throws.
                    circleErrorBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_defult_pic);
                    circleErrorBitmap = BitmapUtils.toCircleBitmap(circleErrorBitmap);
                    errorDrawable = new BitmapDrawable(activity.getResources(), circleErrorBitmap);
                }
                requestOptions.error(errorDrawable);
            }

        } else if (ShapeOptions.equals("round")) {
            // The radius 5 here matches the 5.0F used for the default round bitmaps, so
            // placeholders and loaded images have the same corners.
            requestOptions.transform(new RoundedCornersTransformation(5)); // Apply rounded corners with a radius of 5
            if (placeholderId == 0) {
                if (roundPlaceholderDrawable == null) {
                    roundPlaceholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_defult_pic);
                    roundPlaceholderBitmap = BitmapUtils.toRoundCornerBitmap(5.0F, roundPlaceholderBitmap);
                    roundPlaceholderDrawable = new BitmapDrawable(activity.getResources(), roundPlaceholderBitmap);
                }
                requestOptions.placeholder(roundPlaceholderDrawable);
            }
            if (errorId == 0) {
                if (roundErrorDrawable == null) {
                    roundErrorBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_defult_pic);
                    roundErrorBitmap = BitmapUtils.toRoundCornerBitmap(5.0F, roundErrorBitmap);
                    roundErrorDrawable = new BitmapDrawable(activity.getResources(), roundErrorBitmap);
                }
                requestOptions.error(roundErrorDrawable);
            }
        } else {
            // 正常逻辑
            if (placeholderId != 0) {
                requestOptions.placeholder(placeholderId);
            } else {
                requestOptions.placeholder(R.mipmap.icon_defult_pic);
            }
            if (errorId != 0) {
                requestOptions.error(errorId);
            } else {
                requestOptions.error(R.mipmap.icon_defult_pic);
            }
        }
        return this;
    }

    /**
     * 仅设置错误图资源。
     *
     * @param errorId 错误展示的资源
     */
    public ImageLoader error(int errorId){
        // Passing 0 for the placeholder and "" for the shape also resets options to the plain
        // default placeholder.
        return configure(0, errorId, "");
    }

    /**
     * Builds a request for the current model and options with the given request listener attached.
     *
     * @param context  The context used by Glide.
     * @param listener The listener for the request.
     * @return The request builder.
     */
    public RequestBuilder<Drawable> loadInto(Context context, RequestListener<Drawable> listener) {
        // Uses the given context, not the stored activity, so it works when the loader was created
        // with a null activity.
        return Glide.with(context)
                .load(model)
                .apply(requestOptions)
                .listener(listener);
    }

    /**
     * 将图片加载到指定的 {@link ImageView}。
     *
     * @param imageView 目标展示控件
     * @return Glide 的加载目标。
     */
    public Target<Drawable> into(ImageView imageView) {
        if(imageView==null){
            return null;
        }

        // With no activity nothing is loaded and null is returned, the same as for a null
        // ImageView.
        if(activity!=null){
            return Glide.with(activity)
            .load(model)
            .apply(requestOptions)
            .into(imageView); // Use with(activity) here
        }
        return null;
    }

    /**
     * 重置配置到默认值。
     */
    public ImageLoader reset() {
        return configure(0, 0, "");
    }

    /**
     * 使用外部提供的 {@link RequestOptions}，用于完全控制请求参数。
     *
     * @param requestOptions 包含变换、过渡等的请求配置。
     * @return 当前 ImageLoader，便于链式调用。
     */
    public ImageLoader setRequestOptions(@NonNull RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    /**
     * 根据形状字符串（circle/round）重新配置资源。
     *
     * @param ShapeOptions 形状标识
     * @return 当前 ImageLoader。
     */
    public ImageLoader shape(String ShapeOptions){
        // Placeholder and error always use the default resource for the chosen shape.
        return configure(0,0,ShapeOptions);
    }

    /**
     * 设置需要加载的模型，可为 URL、资源 ID、Uri 或 Bitmap。
     *
     * @param model 要加载的对象
     * @return 当前 ImageLoader。
     */
    public ImageLoader setModel(@Nullable Object model) {
        this.model = model;
        return this;
    }

    /**
     * 将图片加载到给定的 {@link Target}。
     *
     * @param context 执行加载的 Context（推荐 Activity）
     * @param target  加载目标
     * @return 传入的加载目标
     */
    public Target<Drawable> loadIntoWithTransition(Context context, Target<Drawable> target) {
        return Glide.with(context).load(model).apply(requestOptions).into(target);
    }
}
