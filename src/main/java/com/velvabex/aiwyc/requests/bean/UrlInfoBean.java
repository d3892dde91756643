/*
 * Response holder with a code, message and results string, where data nests another UrlInfoBean,
 * so the same class serves as both envelope and payload. The payload's fields are reached through
 * getData(), which returns null when no data was set.
 */
package com.velvabex.aiwyc.requests.bean;

public class UrlInfoBean {

  private int code;
  private UrlInfoBean data;

  public void setCode(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public void setData(UrlInfoBean data) {
    this.data = data;
  }

  public UrlInfoBean getData() {
    return data;
  }

  private String message;


  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  private String results;

  public void setResults(String results) {
    this.results = results;
  }

  public String getResults() {
    return results;
  }

}
