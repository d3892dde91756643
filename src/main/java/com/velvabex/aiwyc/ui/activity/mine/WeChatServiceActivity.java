/*
 * Shows a WeChat QR code that the user can share to WeChat or save to the gallery, and offers an
 * online-service entry. On start it reads the QR data cached in SPUtils under "CreateQyQrCode"
 * plus the user id. If that cache is missing or past its expire time, it requests new data through
 * ChatApi, caches the returned data object and loads its image URL with Glide. Share and save
 * check the storage permission and the expiry again, draw the QR ImageView into a bitmap on a
 * TaskExecutor thread, and then either pass it to a Umeng ShareAction for WeChat or write it with
 * GalleryUtils. qrCodeBean is the state shared by the load path and the share/save path.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.fenvero.common.util.GalleryUtils;
import com.fenvero.common.util.OaidValidator;
import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.login.TaskExecutor;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.WxQrCodeBean;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.utils.GsonUtils;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeChatServiceActivity extends BaseActivity {
  private LinearLayout rootLayout;
  private TextView titleTv;
  private TextView rightTv;
  private TextView wxTv;
  private TextView saveTv;
  private TextView contactTv;
  private ImageView qrImage;
  private View backIv;
  private View rightView;
  private View contactView;
  /**
   * Current QR data, set from the cache or from a successful response; saveOrShareQrCode reads its
   * expire time to choose between capturing the image and requesting a new code.
   */
  WxQrCodeBean qrCodeBean;
  String qrCacheKey;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_wechat_service;
  }

  @Override
  protected void initView() {
    // Must run first, because every view field stays null until bindViews assigns it.
    bindViews(getWindow().getDecorView());
    titleTv.setText("联系我们");
    Utils.setStatusBar(WeChatServiceActivity.this,rootLayout);
    rightTv.setText("在线客服");
    rightTv.setVisibility(View.VISIBLE);
    rightTv.setTextColor(ContextCompat.getColor(WeChatServiceActivity.this,R.color.third_color));
    // May start a network request with a loading dialog, so the views must already be bound.
    loadCachedQrCode();

    List<String> customerServiceList = RemoteConfig.getInstance().getCustomerServiceList();

    // The contact entry shows only when the app channel is in the remote list; a null list hides
    // it. A failed parse in requestQrCode can still make it visible later.
    if (customerServiceList != null && customerServiceList.contains(AppConfig.appChannel)) {
      contactTv.setVisibility(View.VISIBLE);
    } else {
      contactTv.setVisibility(View.GONE);
    }

  }

  private void bindViews(View decorView) {
    rootLayout = decorView.findViewById(R.id.root);
    titleTv = decorView.findViewById(R.id.m_title_tv);
    rightTv = decorView.findViewById(R.id.m_right_tv);
    wxTv = decorView.findViewById(R.id.wx_tv);
    saveTv = decorView.findViewById(R.id.save_tv);
    contactTv = decorView.findViewById(R.id.m_contact_tv);
    qrImage = decorView.findViewById(R.id.qr_iv);
    backIv = decorView.findViewById(R.id.m_back_iv);
    // These use the same ids as rightTv and contactTv, so they return the same view objects and
    // the listeners attach to those views.
    rightView = decorView.findViewById(R.id.m_right_tv);
    contactView = decorView.findViewById(R.id.m_contact_tv);

    backIv.setOnClickListener(this::onBackClick);
    rightView.setOnClickListener(this::onRightClick);
    wxTv.setOnClickListener(this::onWxClick);
    saveTv.setOnClickListener(this::onSaveClick);
    contactView.setOnClickListener(this::onContactClick);
  }

  private void onBackClick(View v) {
    onViewClicked(v);
  }

  private void onRightClick(View v) {
    onViewClicked(v);
  }

  private void onWxClick(View v) {
    onViewClicked(v);
  }

  private void onSaveClick(View v) {
    onViewClicked(v);
  }

  private void onContactClick(View v) {
    onViewClicked(v);
  }

  /**
   * Dispatches on view id: the right text and the contact text both open the service screen with
   * argument 0, wx_tv shares the code and save_tv saves it.
   */
  private void onViewClicked(View view) {
    int id = view.getId();

    if (id == R.id.m_back_iv) {
      finish();
    } else if ((id == R.id.m_right_tv) || (id == R.id.m_contact_tv)) {
      Utils.goService(0, WeChatServiceActivity.this);
    } else if (id == R.id.wx_tv) {
      saveOrShareQrCode(qrImage, true);
    } else if (id == R.id.save_tv) {
      saveOrShareQrCode(qrImage, false);
    }
  }

  /**
   * 加载缓存中的二维码
   */
  private void loadCachedQrCode() {
    UserStore.init();
    String userCode = UserStore.userId;
    // The key is per user; for user id "42" it is "CreateQyQrCode42". The "" default makes a
    // missing entry count as empty.
    String cachedQrJson = (String) SPUtils.get("CreateQyQrCode" + userCode, "");
    boolean isCacheEmpty = OaidValidator.isEmpty(cachedQrJson);
    if (isCacheEmpty) {
      // 缓存为空，重新请求二维码
      requestQrCode();
    } else {
      // 尝试从缓存读取二维码数据
      qrCodeBean = GsonUtils.jsonToBean(cachedQrJson, WxQrCodeBean.class);
      // 校验二维码有效性（带有效期且未过期）
      boolean hasValidQrCode = qrCodeBean != null && qrCodeBean.getExpire_time() > System.currentTimeMillis();
      if (hasValidQrCode) {
        // 使用缓存的二维码
        loadQrImage(qrCodeBean);
      } else {
        // 缓存无效，重新请求
        requestQrCode();
      }
    }
  }

  /**
   * 请求二维码数据
   */
  private void requestQrCode() {
    showLoading("请稍后...");
    Map<String, String> map = new HashMap<>();
    UserStore.init();
    String userCode = UserStore.userId;
    String txt = "AI伪原创";
    // For user id "42" the remark sent is "AI伪原创_安卓_42".
    map.put("remarkState", txt + "_安卓_" + userCode);
    ChatApi.sendChat(WeChatServiceActivity.this, "1186", GsonUtils.beanToJson(map),
    new StringCallback() {
      @Override
      public void onFailed(String error) {
        // On failure only the dialog closes; qrCodeBean and the shown image stay as they were.
        dismissLoading();
      }

      @Override
      public void onSuccess(String jsonStr) {
        dismissLoading();
        WxQrCodeBean wxQrCodeBean = GsonUtils.buildGson().fromJson(jsonStr, WxQrCodeBean.class);
        if (wxQrCodeBean != null && wxQrCodeBean.getData() != null) {
          qrCodeBean = wxQrCodeBean.getData();
          // qrCodeBean points to this same object, so both the cached JSON written next and later
          // expiry checks include the expire time set here; it must be set before serialising.
          wxQrCodeBean.getData().initExpireTime();
          UserStore.init();
          String userCode = UserStore.userId;
          SPUtils.put("CreateQyQrCode" + userCode, GsonUtils.beanToJson(wxQrCodeBean.getData()));
          loadQrImage(wxQrCodeBean.getData());
        } else {
          // When the response cannot be parsed into a bean or carries no data object, the
          // online-service entry is shown so
          // the user still has a way to make contact.
          contactTv.setVisibility(View.VISIBLE);
        }
      }

        // List and pair results are not handled here but forwarded to CallbackHelper.
        @Override
        public void onListReady(String action, List list) {
            CallbackHelper.notifyList(this, action, list);
        }

        @Override
        public void onPairReady(String action, String value) {
            CallbackHelper.notifyPair(this, action, value);
        }

        });
  }

  /**
   * 加载二维码图片
   */
  private void loadQrImage(WxQrCodeBean qrData) {
    // Glide ties the load to this activity's lifecycle and fetches the image from the bean's QR
    // URL.
    Glide.with(WeChatServiceActivity.this)
        .load(qrData.getQr_code())
        .into(qrImage);
  }

  @NonNull
  private Bitmap drawViewToBitmap(View viewPro) {
    logging.core.log.Logger.d("width2="+viewPro.getWidth()+",height2="+viewPro.getHeight());
    // Uses the measured size instead of the layout width and height logged above.
    // Bitmap.createBitmap throws if either value is 0, and captureAndShareOrSave catches that.
    int width2 = viewPro.getMeasuredWidth(); // measure 后的宽高
    int height2 = viewPro.getMeasuredHeight();
    logging.core.log.Logger.d("width2="+width2+",height2="+height2);
    // 按测量尺寸创建 Bitmap，并把 View 绘制上去
    Bitmap bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    viewPro.draw(canvas);
    return bitmap;
  }

  /**
   * 调用微信分享或者保存二维码到相册
   *
   * @param view  要截图的二维码 View
   * @param share true 分享到微信，false 保存到相册
   */
  private void saveOrShareQrCode(View view, boolean share) {
    // Without the permission, only the permission screen opens; the user has to tap again after
    // granting it.
    if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
      ArrayList<String> titleArray = new ArrayList<>();
      titleArray.add("存储权限用于保存图片!");
      ArrayList<String> permissions = new ArrayList<>();
      permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
      Utils.goPermission(this, titleArray, permissions);
    } else {
      // 检查二维码是否有效
      boolean isQrValid = qrCodeBean != null && qrCodeBean.getExpire_time() > System
          .currentTimeMillis();

      if (isQrValid) {
        showLoading("请稍后...");
        // 在子线程中执行截图和保存/分享操作
        TaskExecutor.getInstance().execute(() -> {
          captureAndShareOrSave(view, share);
        });
      } else {
        requestQrCode();
        showToast("二维码已失效");
      }
    }
  }

  private void captureAndShareOrSave(View view, boolean share) {
    try {
      final Bitmap qrBitmap = drawViewToBitmap(view);

      if (qrBitmap != null) {
        if (share) {
          // The share is started on the UI thread; the listener closes the dialog on result, error
          // or cancel, but not on start.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              UMImage image = new UMImage(WeChatServiceActivity.this, qrBitmap);
              new ShareAction(WeChatServiceActivity.this)
                  .setPlatform(SHARE_MEDIA.WEIXIN)
                  .withMedia(image)
                  .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                      dismissLoading();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                      dismissLoading();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                      dismissLoading();
                    }
                  })
                  .share();
            }
          });
        } else {
          GalleryUtils.saveBitmap(WeChatServiceActivity.this, qrBitmap);
          showToast("成功保存到相册");
        }
      }

      // Posted on both branches. When sharing, it is queued after the share runnable, so the
      // dialog closes once the share is launched, whatever the listener does later.
      runOnUiThread(this::dismissLoading);
    } catch (Exception e) {
      // Any exception, such as a zero-size bitmap, leads only to this toast.
      showToast("保存失败");
    }
  }
}
