/*
 * Text-check result whose Response field nests another instance, so one type holds both the outer
 * retcode and retmsg and the inner result fields.
 */
package com.velvabex.aiwyc.requests.bean;

import java.util.List;

public class TxCheckText {

    public int retcode;

    public String retmsg;

    public TxCheckText Response;

    public String RequestId;

    public String DataId;

    public String Label;

    public String SubLabel;

    public String BizType;

    public String Suggestion;

    public int Score;

    public List<String> Keywords;
}
