package cn.sollenia.base;

/**
 * A fragment to which the main screen hands the Back press first.
 */
public interface BackMainFragment {
    /**
     * @return true when the fragment used up the press
     */
    boolean onBackPressedSupport();
}
