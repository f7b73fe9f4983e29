/*
 * Carries a list of entries, each holding an id, URL, user and password, and renders itself as
 * JSON through JsonUtil.
 */
package com.briteto.rtwhalecloud.bean.info;

import com.briteto.rtwhalecloud.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Extending ForwardMsgInfo lets this object go wherever that serializable base type is accepted.
 */
public class TurnsInfo extends ForwardMsgInfo{
    /**
     * Stays null until setTurns is called, and the setter stores the list reference it is given.
     */
    private List<TurnsBean> turns;

    public List<TurnsBean> getTurns() {
        return turns;
    }

    public void setTurns(List<TurnsBean> turns) {
        this.turns = turns;
    }

    @Override
    public String toString() {
        // Delegates to JsonUtil, so logging or concatenating this object produces JSON rather than
        // the default Object text.
        return JsonUtil.toJson(this);
    }

    /**
     * Must itself be Serializable, since Java serialization of the outer object fails if any list
     * element is not.
     */
    public static class TurnsBean implements Serializable {
        private int turn_id;
        private String turn_url;
        private String turn_user;
        private String turn_password;

        public int getTurn_id() {
            return turn_id;
        }

        public void setTurn_id(int turn_id) {
            this.turn_id = turn_id;
        }

        public String getTurn_url() {
            return turn_url;
        }

        public void setTurn_url(String turn_url) {
            this.turn_url = turn_url;
        }

        public String getTurn_user() {
            return turn_user;
        }

        public void setTurn_user(String turn_user) {
            this.turn_user = turn_user;
        }

        public String getTurn_password() {
            return turn_password;
        }

        public void setTurn_password(String turn_password) {
            this.turn_password = turn_password;
        }
    }
}
