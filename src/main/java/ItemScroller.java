/*
 * Lays out enabled child nodes as a scrolling list in one of three layouts chosen by
 * HudController.orientation. It keeps a window of visibleCount+1 items around the selected one,
 * draws a scroll bar and an eased highlight box, and slides the items in and out. enter sets the
 * listener, counts and places the items and starts the entering slide. draw runs each frame to lay
 * out, ease and animate. exit starts the leaving slide, which later draw calls finish by calling
 * onListLeft on the listener from enter. All drawing goes to the Graphics given to the
 * constructor.
 */
import javax.microedition.lcdui.Graphics;

public class ItemScroller extends UiNode
{
    private int margin;
    private int anchor;
    private int headerSize;
    private int width;
    /**
     * Holds boundBottom until enter runs, then the summed heights of the enabled children;
     * getHeight returns it, and it sets the scale of both slides.
     */
    private int totalSize;
    private int boundRight;
    private int boundBottom;
    /**
     * getX and getY return position and end; which screen axis each means depends on the
     * orientation, as enter shows.
     */
    private int position;
    private int end;
    private Graphics graphics;
    /**
     * 1 draws items in place, 2 slides them out, 3 slides them in; enter sets 3, exit sets 2, and
     * draw returns to 1 when a slide ends.
     */
    private short state;
    /**
     * Slide distance unit: it starts at totalSize and halves while entering, and starts at 1 and
     * doubles while leaving.
     */
    private int step;
    private Callback listener;
    /**
     * The drawn highlight rectangle, which draw moves halfway toward the target rectangle on each
     * call.
     */
    private int boxWidth;
    private int boxHeight;
    private int boxX;
    private int boxY;
    private int targetWidth;
    private int targetHeight;
    private int targetX;
    private int targetY;
    /**
     * Widget index last used to set the target; enter resets it to -1 so the next
     * updateScrollTarget always sets a target.
     */
    private int selectedIndex;
    private int itemCount;
    /**
     * Inclusive range of enabled-child indices that are positioned and drawn.
     */
    private int firstVisible;
    private int lastVisible;
    private int itemSpacing;
    private int thumbSize;
    private int thumbStep;
    /**
     * One less than the number of items in the window.
     */
    private int visibleCount;

    /**
     * Starts at anchor with end set margin above boundBottom; enter recomputes both for the
     * current orientation.
     */
    public ItemScroller(final int margin, final int anchor, final int headerSize, final int end, final int boundRight, final int boundBottom, final int itemSpacing, final Graphics graphics) {
        this.boundRight = boundRight;
        this.width = boundRight;
        this.boundBottom = boundBottom;
        this.totalSize = boundBottom;
        this.margin = margin;
        this.anchor = anchor;
        this.headerSize = headerSize;
        this.position = anchor;
        this.end = boundBottom - margin;
        this.graphics = graphics;
        this.listener = null;
        this.itemSpacing = itemSpacing;
    }

    /**
     * Counts enabled items up to the first selected widget and uses that count as the selected
     * position. It then centres a window of visibleCount+1 items on it, clamped to [0,
     * itemCount-1].
     */
    private void layoutItems() {
        // If no enabled widget is selected, selected ends as the count of all enabled children.
        int selected = 0;
        for (UiNode uiNode = super.firstChild; uiNode != null; uiNode = uiNode.next) {
            if (uiNode.isEnabled()) {
                if (uiNode instanceof AbstractWidget && ((AbstractWidget)uiNode).selected) {
                    break;
                }
                ++selected;
            }
        }
        // Space along the list axis divided by itemSpacing, minus one: end 200, headerSize 40 and
        // spacing 30 give 160/30 = 5, so visibleCount is 4 and the window holds 5 items. Any other
        // orientation value keeps the previous count.
        switch (HudController.orientation) {
            case 0: {
                this.visibleCount = (this.end - this.headerSize) / this.itemSpacing - 1;
                break;
            }
            case 1: {
                this.visibleCount = (this.boundRight - this.headerSize - this.margin) / this.itemSpacing - 1;
                break;
            }
            case 2: {
                this.visibleCount = (this.boundRight - this.headerSize - this.margin) / this.itemSpacing - 1;
                break;
            }
        }
        // With visibleCount 4, itemCount 10 and selected 9, the window first spans 7 to 11, is
        // clamped to end at 9 and shifted back to 5 to 9 so it stays full; the last clamp matters
        // only when there are fewer items than window slots.
        this.firstVisible = selected - this.visibleCount / 2;
        this.lastVisible = this.firstVisible + this.visibleCount;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
            this.lastVisible = this.visibleCount;
        }
        if (this.lastVisible >= this.itemCount) {
            this.lastVisible = this.itemCount - 1;
            this.firstVisible = this.lastVisible - this.visibleCount;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        int index = 0;
        // The last window item sits at the list's near edge and each earlier item steps back by
        // itemSpacing: upward from end in 0, rightward from margin in 1, leftward from boundRight
        // - margin in 2. Only the list-axis coordinate is set here; items outside the window keep
        // their old coordinates.
        for (UiNode node = super.firstChild; node != null; node = node.next) {
            if (node.isEnabled()) {
                if (index >= this.firstVisible && index <= this.lastVisible) {
                    switch (HudController.orientation) {
                        case 0: {
                            node.setY(this.end - this.itemSpacing * (this.lastVisible - index));
                            break;
                        }
                        case 1: {
                            node.setX(this.margin + this.itemSpacing * (this.lastVisible - index));
                            break;
                        }
                        case 2: {
                            node.setX(this.boundRight - this.margin - this.itemSpacing * (this.lastVisible - index));
                            break;
                        }
                    }
                }
                ++index;
            }
        }
        // draw a scroll bar when not all items fit
        if (this.itemCount > this.visibleCount + 1) {
            // The caller's colour is saved and restored once the bar is drawn.
            final int color = this.graphics.getColor();
            switch (HudController.orientation) {
                case 0: {
                    // The thumb length is the track length divided by the number of window start
                    // positions, and its offset scales with selected over the last index, which
                    // the loop above left in index: 5 slots of 30 and 10 items give thumbSize
                    // 150/6 = 25 and thumbStep 125*selected/9, reaching 125 at the last item.
                    this.thumbSize = (this.visibleCount + 1) * this.itemSpacing / (this.itemCount - this.visibleCount);
                    this.thumbStep = ((this.visibleCount + 1) * this.itemSpacing - this.thumbSize) * selected / (index - 1);
                    this.graphics.setColor(7829367);
                    this.graphics.fillRect(this.position - 9, this.end - this.visibleCount * this.itemSpacing, 5, (this.visibleCount + 1) * this.itemSpacing);
                    this.graphics.setColor(16777215);
                    this.graphics.drawRect(this.position - 9, this.end - this.visibleCount * this.itemSpacing, 5, (this.visibleCount + 1) * this.itemSpacing);
                    this.graphics.setColor(12303291);
                    this.graphics.fillRect(this.position - 7, this.end - this.visibleCount * this.itemSpacing + this.thumbStep, 2, this.thumbSize);
                    break;
                }
                case 1: {
                    this.thumbSize = (this.visibleCount + 1) * this.itemSpacing / (this.itemCount - this.visibleCount);
                    this.thumbStep = ((this.visibleCount + 1) * this.itemSpacing - this.thumbSize) * selected / (index - 1);
                    this.graphics.setColor(7829367);
                    this.graphics.fillRect(this.margin, this.position - 9, (this.visibleCount + 1) * this.itemSpacing, 5);
                    this.graphics.setColor(16777215);
                    this.graphics.drawRect(this.margin, this.position - 9, (this.visibleCount + 1) * this.itemSpacing, 5);
                    this.graphics.setColor(12303291);
                    // Here the thumb is measured back from the far end of the track, matching
                    // items that run from right to left.
                    this.graphics.fillRect(this.margin + (this.visibleCount + 1) * this.itemSpacing - this.thumbStep - this.thumbSize, this.position - 7, this.thumbSize, 2);
                    break;
                }
                case 2: {
                    this.thumbSize = (this.visibleCount + 1) * this.itemSpacing / (this.itemCount - this.visibleCount);
                    this.thumbStep = ((this.visibleCount + 1) * this.itemSpacing - this.thumbSize) * selected / (index - 1);
                    this.graphics.setColor(7829367);
                    this.graphics.fillRect(this.boundRight - this.margin - this.visibleCount * this.itemSpacing, this.boundBottom - 6, (this.visibleCount + 1) * this.itemSpacing, 5);
                    this.graphics.setColor(16777215);
                    this.graphics.drawRect(this.boundRight - this.margin - this.visibleCount * this.itemSpacing, this.boundBottom - 6, (this.visibleCount + 1) * this.itemSpacing, 5);
                    this.graphics.setColor(12303291);
                    this.graphics.fillRect(this.boundRight - this.margin - this.visibleCount * this.itemSpacing + this.thumbStep, this.boundBottom - 4, this.thumbSize, 2);
                    break;
                }
            }
            this.graphics.setColor(color);
        }
    }

    /**
     * Lays out the items and paints the scroll bar, updates the target, eases the highlight and
     * draws it before the items so they cover it, then draws the window according to state. It
     * relies on enter having set listener, itemCount and the slide.
     */
    public final void draw() {
        this.layoutItems();
        this.updateScrollTarget();
        // Each call halves the remaining gap with truncating division: from 100 toward 40 the box
        // goes 70, 55, 47, 43, 41, 40 and then stays.
        this.boxX = this.targetX + (this.boxX - this.targetX) / 2;
        this.boxY = this.targetY + (this.boxY - this.targetY) / 2;
        this.boxWidth = this.targetWidth + (this.boxWidth - this.targetWidth) / 2;
        this.boxHeight = this.targetHeight + (this.boxHeight - this.targetHeight) / 2;
        this.graphics.setColor(16497664);
        this.graphics.drawRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, 2, 2);
        int index = 0;
        switch (this.state) {
            case 1: {
                UiNode uiNode = super.firstChild;
                while (uiNode != null) {
                    if (uiNode.isEnabled()) {
                        if (index >= this.firstVisible && index <= this.lastVisible) {
                            uiNode.draw();
                        }
                        ++index;
                    }
                    uiNode = uiNode.next;
                }
                break;
            }
            case 2: {
                // Leaving adds step times the item's rank in the window to its cross-axis
                // coordinate, so the nth item moves n times as far. The offsets pile up over
                // frames because layoutItems resets only the list-axis coordinate.
                int multiplier = 1;
                switch (HudController.orientation) {
                    case 0: {
                        for (UiNode node = super.firstChild; node != null; node = node.next) {
                            if (node.isEnabled()) {
                                if (index >= this.firstVisible && index <= this.lastVisible) {
                                    node.setX(node.getX() + this.step * multiplier++);
                                    node.draw();
                                }
                                ++index;
                            }
                        }
                        break;
                    }
                    case 1: {
                        for (UiNode node = super.firstChild; node != null; node = node.next) {
                            if (node.isEnabled()) {
                                if (index >= this.firstVisible && index <= this.lastVisible) {
                                    node.setY(node.getY() + this.step * multiplier++);
                                    node.draw();
                                }
                                ++index;
                            }
                        }
                        break;
                    }
                    case 2: {
                        for (UiNode node = super.firstChild; node != null; node = node.next) {
                            if (node.isEnabled()) {
                                if (index >= this.firstVisible && index <= this.lastVisible) {
                                    node.setY(node.getY() - this.step * multiplier++);
                                    node.draw();
                                }
                                ++index;
                            }
                        }
                        break;
                    }
                }
                // With totalSize 100 the frames use steps 1, 2, 4 up to 64; step then becomes 128
                // and the slide ends after seven frames. The listener stored by enter receives
                // onListLeft, not the callback passed to exit.
                this.step <<= 1;
                if (this.step > this.totalSize) {
                    this.state = 1;
                    this.listener.onListLeft();
                    break;
                }
                break;
            }
            case 3: {
                // Entering sets each cross-axis coordinate absolutely to position plus step times
                // the item's rank, so items start spread out and close in on position as step
                // falls.
                int multiplier = 1;
                switch (HudController.orientation) {
                    case 0: {
                        for (UiNode node = super.firstChild; node != null; node = node.next) {
                            if (node.isEnabled()) {
                                if (index >= this.firstVisible && index <= this.lastVisible) {
                                    node.setX(this.position + this.step * multiplier++);
                                    node.draw();
                                }
                                ++index;
                            }
                        }
                        break;
                    }
                    case 1: {
                        for (UiNode node = super.firstChild; node != null; node = node.next) {
                            if (node.isEnabled()) {
                                if (index >= this.firstVisible && index <= this.lastVisible) {
                                    node.setY(this.position + this.step * multiplier++);
                                    node.draw();
                                }
                                ++index;
                            }
                        }
                        break;
                    }
                    case 2: {
                        for (UiNode node = super.firstChild; node != null; node = node.next) {
                            if (node.isEnabled()) {
                                if (index >= this.firstVisible && index <= this.lastVisible) {
                                    node.setY(this.boundBottom - this.position - this.step * multiplier++);
                                    node.draw();
                                }
                                ++index;
                            }
                        }
                        break;
                    }
                }
                // State returns to 1 only after a frame drawn with step 0; with totalSize 100 the
                // steps are 100, 50, 25, 12, 6, 3, 1, 0, which is eight frames.
                if (this.step == 0) {
                    this.state = 1;
                }
                this.step >>= 1;
                break;
            }
        }
    }

    /**
     * Finds the first selected widget among enabled widgets. If its index has changed, the
     * current target becomes the easing start and the new item bounds become the target.
     */
    private void updateScrollTarget() {
        // Unlike the count in layoutItems, this index counts only enabled AbstractWidget children,
        // so other enabled nodes do not advance it.
        int index = 0;
        for (UiNode uiNode = super.firstChild; uiNode != null; uiNode = uiNode.next) {
            if (uiNode.isEnabled() && uiNode instanceof AbstractWidget) {
                if (((AbstractWidget)uiNode).selected) {
                    // On a new index the box snaps to the old target and then eases from there; if
                    // no widget is selected, nothing changes.
                    if (index != this.selectedIndex) {
                        this.boxWidth = this.targetWidth;
                        this.boxHeight = this.targetHeight;
                        this.boxX = this.targetX;
                        this.boxY = this.targetY;
                        switch (HudController.orientation) {
                            case 0: {
                                // The target pads the item by 2 on each side across its width;
                                // orientations 1 and 2 take the box width from the node's height
                                // and the box height from its width.
                                this.targetWidth = uiNode.getWidth() + 4;
                                this.targetHeight = uiNode.getHeight();
                                this.targetX = uiNode.getX() - 2;
                                this.targetY = uiNode.getY() + 2;
                                break;
                            }
                            case 1: {
                                this.targetWidth = uiNode.getHeight();
                                this.targetHeight = uiNode.getWidth() + 4;
                                this.targetX = uiNode.getX() - 3;
                                this.targetY = uiNode.getY() - 2;
                                break;
                            }
                            case 2: {
                                this.targetWidth = uiNode.getHeight();
                                this.targetHeight = uiNode.getWidth() + 4;
                                this.targetX = uiNode.getX() + 2;
                                this.targetY = uiNode.getY() - uiNode.getWidth() - 3;
                                break;
                            }
                        }
                        this.selectedIndex = index;
                        return;
                    }
                    // Same index as before: the easing in progress is left alone.
                    return;
                }
                else {
                    ++index;
                }
            }
        }
    }

    public final int getHeight() {
        return this.totalSize;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getX() {
        return this.position;
    }

    public final int getY() {
        return this.end;
    }

    public final void setX(final int position) {
        this.position = position;
    }

    public final void setY(final int end) {
        this.end = end;
    }

    /**
     * Enters each enabled child with the listener, sums their heights into totalSize and counts
     * them into itemCount, which layoutItems clamps the window against.
     */
    public final void enter(final Callback listener) {
        this.listener = listener;
        this.totalSize = 0;
        this.itemCount = 0;
        for (UiNode uiNode = super.firstChild; uiNode != null; uiNode = uiNode.next) {
            if (uiNode.isEnabled()) {
                ++this.itemCount;
                uiNode.enter(listener);
                this.totalSize += uiNode.getHeight();
            }
        }
        // Initial placement; layoutItems later resets the list-axis coordinate and the entering
        // slide sets the other. In case 0 the stack ends at end: with end 200 and heights 20 and
        // 30 the items get Y 150 and 170.
        int offset = 0;
        switch (HudController.orientation) {
            case 0: {
                this.position = this.anchor;
                this.end = this.boundBottom - this.margin;
                for (UiNode node = super.firstChild; node != null; node = node.next) {
                    if (node.isEnabled()) {
                        node.setY(this.end - this.totalSize + offset);
                        node.setX(this.position);
                        offset += node.getHeight();
                    }
                }
                break;
            }
            case 1: {
                this.position = this.anchor;
                this.end = this.margin;
                // Walks backward from lastChild, so the last child takes X = margin and earlier
                // ones lie further right.
                for (UiNode node = super.lastChild; node != null; node = node.prev) {
                    if (node.isEnabled()) {
                        node.setY(this.position);
                        node.setX(this.end + offset);
                        offset += node.getHeight();
                    }
                }
                break;
            }
            case 2: {
                this.position = this.anchor;
                this.end = this.boundRight - this.margin;
                for (UiNode node = super.firstChild; node != null; node = node.next) {
                    if (node.isEnabled()) {
                        node.setY(this.boundBottom - this.position);
                        node.setX(this.end - this.totalSize + offset);
                        offset += node.getHeight();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        // The highlight starts as a zero-size box at the list's starting point, so it grows into
        // the first target.
        this.targetHeight = 0;
        this.targetWidth = 0;
        this.boxHeight = 0;
        this.boxWidth = 0;
        switch (HudController.orientation) {
            case 0: {
                this.boxX = (this.targetX = this.position);
                this.boxY = (this.targetY = this.end);
                break;
            }
            case 1:
            case 2: {
                this.boxX = (this.targetX = this.end);
                this.boxY = (this.targetY = this.position);
                break;
            }
        }
        // selectedIndex -1 forces updateScrollTarget below to set a target, and step = totalSize
        // gives the entering slide its initial spread.
        this.selectedIndex = -1;
        this.step = this.totalSize;
        // onListEntered fires when the entering slide starts, not when it finishes.
        this.listener.onListEntered();
        this.state = 3;
        // Run once now so the window and target are ready before the first draw; layoutItems also
        // paints the scroll bar here.
        this.layoutItems();
        this.updateScrollTarget();
    }

    /**
     * Exits the enabled children with callback and starts the leaving slide at step 1.
     */
    public final void exit(final Callback callback) {
        for (UiNode uiNode = super.firstChild; uiNode != null; uiNode = uiNode.next) {
            if (uiNode.isEnabled()) {
                uiNode.exit(callback);
            }
        }
        this.step = 1;
        this.state = 2;
    }

    /**
     * Reports enabled regardless of its children.
     */
    public final boolean isEnabled() {
        return true;
    }
}
