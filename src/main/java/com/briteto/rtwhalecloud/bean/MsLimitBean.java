/*
 * Groups three parts of a limit record: the user and device it applies to, an ms URL, and limit
 * grades for pixels, frame rate and bit rate. All values are plain fields with no defaults or
 * checks, and each nested part is null until set.
 */
package com.briteto.rtwhalecloud.bean;

public class MsLimitBean {

    private UserInfoBean user_info;
    private MsBean ms;
    private LimitBean limit;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public MsBean getMs() {
        return ms;
    }

    public void setMs(MsBean ms) {
        this.ms = ms;
    }

    public LimitBean getLimit() {
        return limit;
    }

    public void setLimit(LimitBean limit) {
        this.limit = limit;
    }

    /**
     * Both ids are ints and read as 0 when never set.
     */
    public static class UserInfoBean {

        private int sn_user_id;
        private int device_id;

        public int getSn_user_id() {
            return sn_user_id;
        }

        public void setSn_user_id(int sn_user_id) {
            this.sn_user_id = sn_user_id;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }
    }

    /**
     * Holds only the URL string, which is neither validated nor parsed here.
     */
    public static class MsBean {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Grades are kept as strings, not numbers, so any comparison or conversion is left to callers.
     */
    public static class LimitBean {

        private String pixel_grade;
        private String fps_grade;
        private String bit_rate_grade;

        public String getPixel_grade() {
            return pixel_grade;
        }

        public void setPixel_grade(String pixel_grade) {
            this.pixel_grade = pixel_grade;
        }

        public String getFps_grade() {
            return fps_grade;
        }

        public void setFps_grade(String fps_grade) {
            this.fps_grade = fps_grade;
        }

        public String getBit_rate_grade() {
            return bit_rate_grade;
        }

        public void setBit_rate_grade(String bit_rate_grade) {
            this.bit_rate_grade = bit_rate_grade;
        }
    }
}
