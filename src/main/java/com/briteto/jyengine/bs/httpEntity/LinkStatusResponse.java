/*
 * Holds a status reply made of an int status, a message string and a LinkStatus whose single
 * has_gl string is read through getData().
 */
package com.briteto.jyengine.bs.httpEntity;

import java.io.Serializable;

public class LinkStatusResponse implements Serializable {
    /**
     * Inner (non-static) class, so each LinkStatus instance belongs to an enclosing
     * LinkStatusResponse instance.
     */
    public class LinkStatus{
        public String has_gl;

        public String getHas_gl() {
            return has_gl;
        }

        public void setHas_gl(String has_gl) {
            this.has_gl = has_gl;
        }

    }

    public String msg;
    public int status;
    public LinkStatus data;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public LinkStatus getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(LinkStatus data) {
        this.data = data;
    }

    /**
     * True only when status is exactly 200, so 0 (unset) or 201 both give false.
     */
    public boolean isSuccess() {
        return status == 200 ? true : false;
    }
}
