/*
 * Public-field holder for a task id, a total frame count, a list of server URIs and several audio
 * and raw file URLs.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

public class SynInfos {
  public int totalFrames;

  public List<String> serverUri;

  public String ossMp3Url;

  public String intactRawUrl;

  public String intactOssUrl;

  public String taskId;

  public String rawMp3Url;
}
