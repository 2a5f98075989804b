/*
 * data is a Page, so items are reached through getData().getList(); either call can return null.
 */
package cn.sollenia.bean;

import java.util.List;

/**
 * A server answer whose data is one page of a list.
 */
public class PageResult<T> extends BaseResult<PageResult.Page<T>> {

    public static class Page<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}
