/**
 * A button action that opens page index of a menu.
 */
public final class HudButtonAction implements ButtonAction {
    private HudController menu;
    private int index;

    public HudButtonAction(HudController menu, int index) {
        this.menu = menu;
        this.index = index;
    }

    public final void run() {
        menu.showPage(index);
    }

    public final boolean isEnabled() {
        return true;
    }
}
