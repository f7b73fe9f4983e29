/*
 * Deserialization target whose field names match the JSON keys. getRender_strategy returns null
 * when that key is absent, and render_type stays 0 when missing.
 */
package com.briteto.rtwhalecloud.bean;

/**
 * api/init 应答中的渲染策略
 */
public class InitLoadBean {
    private RenderStrategyBean render_strategy;

    public RenderStrategyBean getRender_strategy() {
        return render_strategy;
    }

    public static class RenderStrategyBean {
        private int render_type;

        public int getRender_type() {
            return render_type;
        }
    }
}
