/**
 * The action of a buddy in the Bluetooth list: it makes the buddy, its slot, name and address,
 * the one chosen, shows the name on the button given and opens the buddy's page (16).
 */
public final class SearchResultItem implements ButtonAction {
    private int index;
    private String name;
    private String key;
    private ImageButton nameButton;
    private HudController menu;

    public SearchResultItem(int index, String name, String key, ImageButton nameButton, HudController menu) {
        this.index = index;
        this.name = name;
        this.key = key;
        this.nameButton = nameButton;
        this.menu = menu;
    }

    public final void run() {
        Game.buddyIndex = index;
        Game.buddyName = name;
        Game.linkAddress = key;
        nameButton.setLabel(name);
        menu.showPage(16);
    }

    public final boolean isEnabled() {
        return true;
    }
}
