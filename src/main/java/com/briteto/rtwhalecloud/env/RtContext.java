/*
 * Bundles per-client state. The constructor always creates an RtSession, while userToken and
 * msLimitBean start null until assigned.
 */
package com.briteto.rtwhalecloud.env;

import com.briteto.rtwhalecloud.bean.MsLimitBean;

public class RtContext {

    //会话相关信息
    public RtSession session;
    //用户token信息
    public String userToken;
    public MsLimitBean msLimitBean;


    public RtContext() {
        session = new RtSession();
    }

}
