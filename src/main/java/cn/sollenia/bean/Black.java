/*
 * Plain holder with a single public field, name, which is null until set.
 */
package cn.sollenia.bean;

/**
 * A city on the blacklist.
 */
public class Black {
    public String name;
}
