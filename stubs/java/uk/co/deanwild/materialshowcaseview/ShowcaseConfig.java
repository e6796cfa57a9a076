/* Stand-in for MaterialShowcaseView (not served by any registry): called members only. */
package uk.co.deanwild.materialshowcaseview;

/** Settings shared by the items of a sequence: the pause before each item is shown. */
public class ShowcaseConfig {
    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
    }
}
