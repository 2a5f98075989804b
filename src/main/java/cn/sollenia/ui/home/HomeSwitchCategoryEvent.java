/*
 * Immutable message holding one title, fixed at construction; the title is null if null was passed
 * in.
 */
package cn.sollenia.ui.home;

/**
 * Asks the home tab to select the category with this title.
 */
public class HomeSwitchCategoryEvent {
    private final String title;

    public HomeSwitchCategoryEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
