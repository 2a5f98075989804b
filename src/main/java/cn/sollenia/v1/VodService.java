package cn.sollenia.v1;

/**
 * The video API; the first commit makes no calls on it.
 */
public interface VodService {
}
