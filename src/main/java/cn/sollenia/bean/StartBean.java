/*
 * Serializable holder for start data. ads groups eleven named slots, and each slot is an Ad with a
 * status and a description. A slot or list that was never set stays null, so callers must check
 * each getter's result. Only some slots have setters; the others can only be read.
 */
package cn.sollenia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Start data: the ad slots and the hot search words.
 */
public class StartBean implements Serializable {
    /**
     * Null until set or filled in; every slot lookup goes through it.
     */
    private Ads ads;
    /**
     * The hot search words, in the order given; the field is null when none were provided.
     */
    private List<String> search_hot;

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }

    public List<String> getSearch_hot() {
        return search_hot;
    }

    /**
     * The ad slots, each an Ad.
     */
    public static class Ads implements Serializable {
        /**
         * Each slot is independent and may be null when that slot is absent.
         */
        private Ad index;
        private Ad cartoon;
        private Ad sitcom;
        private Ad vod;
        private Ad searcher;
        private Ad variety;
        private Ad startup_adv;
        private Ad xunfei_appid;
        private Ad define_account;
        private Ad home_logo;
        private Ad home_backg;

        public Ad getIndex() {
            return index;
        }

        public void setIndex(Ad index) {
            this.index = index;
        }

        public Ad getCartoon() {
            return cartoon;
        }

        public void setCartoon(Ad cartoon) {
            this.cartoon = cartoon;
        }

        public Ad getSitcom() {
            return sitcom;
        }

        public void setSitcom(Ad sitcom) {
            this.sitcom = sitcom;
        }

        public Ad getVod() {
            return vod;
        }

        public void setVod(Ad vod) {
            this.vod = vod;
        }

        public Ad getSearcher() {
            return searcher;
        }

        public void setSearcher(Ad searcher) {
            this.searcher = searcher;
        }

        public Ad getVariety() {
            return variety;
        }

        public void setVariety(Ad variety) {
            this.variety = variety;
        }

        /**
         * The slots from here on have getters only.
         */
        public Ad getStartup_adv() {
            return startup_adv;
        }

        public Ad getXunfei_appid() {
            return xunfei_appid;
        }

        public Ad getDefine_account() {
            return define_account;
        }

        public Ad getHome_logo() {
            return home_logo;
        }

        public Ad getHome_backg() {
            return home_backg;
        }
    }

    /**
     * One slot: its status (1 on) and its description (an ID, a URL or a text).
     */
    public static class Ad implements Serializable {
        /**
         * Defaults to 0, which is not 1 and so counts as off.
         */
        private int status;
        private String description;

        public int getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Lets a caller replace a slot's description after the slot has been built.
         */
        public void setDescription(String description) {
            this.description = description;
        }
    }
}
