/*
 * Holds ad configuration strings: an app id, mainKaiping and gg1 through gg4, each read through a
 * getter; the class has no setters.
 */
package cn.sollenia.bean;

public class AdConfigObj {

    private String mainKaiping;

    private String appid;

    private String gg1;
    private String gg2;
    private String gg3;
    private String gg4;

    public String getMainKaiping() {
        return mainKaiping;
    }

    public String getGg4() {
        return gg4;
    }

    public String getGg3() {
        return gg3;
    }

    public String getGg2() {
        return gg2;
    }

    public String getGg1() {
        return gg1;
    }

    public String getAppid() {
        return appid;
    }
}
