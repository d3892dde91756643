/*
 * Holds a QR code string with its lifetime in seconds and an absolute expiry time; data nests
 * another instance as the payload.
 */
package com.velvabex.aiwyc.requests.bean;

public class WxQrCodeBean {

  private String qr_code;

  private int expire_in;

  private long expire_time;

  public WxQrCodeBean data;
  public WxQrCodeBean getData() {
    return data;
  }


  public void setData(WxQrCodeBean data) {
    this.data = data;
  }

  public void setQr_code(String qr_code) {
    this.qr_code = qr_code;
  }

  public void setExpire_in(int expire_in) {
    this.expire_in = expire_in;
  }

  public void setExpire_time(long expire_time) {
    this.expire_time = expire_time;
  }

  public String getQr_code() {
    return qr_code;
  }

  public int getExpire_in() {
    return expire_in;
  }

  public long getExpire_time() {
    return expire_time;
  }

  /**
   * Turns expire_in seconds into an epoch-millisecond deadline, e.g. expire_in 300 at time T gives
   * T + 300000; it must run after expire_in is set, since nothing else computes expire_time.
   */
  public void initExpireTime() {
    expire_time = System.currentTimeMillis() + expire_in * 1000;
  }
}
