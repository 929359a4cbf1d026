package slides;

/**
 * One page of the home banner: the text it shows.
 */
public final class SlideItem {
    public final String title;

    public SlideItem(String title) {
        this.title = title;
    }
}
