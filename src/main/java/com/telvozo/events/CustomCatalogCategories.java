/*
 * Renders catalog categories as list cells and turns mouse input into vertical scroll events. A
 * click rotates the index lines of the shared category list so the clicked entry moves toward the
 * middle row, re-sorts that list, then fires a scroll by the distance from the click to
 * AppLocal.new_position_category. The press and drag handlers share lastYposition, so each drag
 * scrolls by the movement since the previous event. Each item update sets the graphic and plays a
 * top transition animation.
 */
package com.telvozo.events;

import com.telvozo.animation.AnimationNode;
import com.telvozo.animation.AnimationPack;
import com.telvozo.animation.AnimationType;
import com.telvozo.animation.AnimationsUtils;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.AppVarUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.scene.control.ListCell;
import javafx.scene.input.MouseEvent;

public class CustomCatalogCategories extends ListCell<CatalogCatagory> {

    /**
     * Scene Y of the previous mouse event; press, drag and click all overwrite it so scroll deltas
     * stay relative.
     */
    private double lastYposition = 0;
    protected AnimationType[] types = new AnimationType[]{AnimationType.TRANSITION_TOP};
    /**
     * Shared with the caller; the click handler rewrites each item's index line and reorders this
     * list in place.
     */
    private List<CatalogCatagory> listItems;
    /**
     * Sixty percent of the screen height divided by 160, truncated to an int; half of it is the
     * target middle row.
     */
    private final int max_line = (int) (AppVarUtils.getScreenDimension().getHeight() * 0.6 / 160);
    protected AnimationNode anim;

    public CustomCatalogCategories(List<CatalogCatagory> items) {
        listItems = items;
        setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                CustomCatalogCategories cellPar = (CustomCatalogCategories) event.getSource();
                CatalogCatagory cellFils = (CatalogCatagory) cellPar.getChildren().get(0);
                int indexCell = cellFils.getIndexLine();
                boolean change = false;
                int step = 0;
                // max_line is an int, so the division already truncates; max_line 5 gives center
                // 2.
                int center = (int) Math.floor(max_line / 2);
                if (center > indexCell + 1) {
                    step = center - indexCell - 1;
                    change = true;
                    for (int i = 0; i < listItems.size() - step; i++) {
                        listItems.get(i).setIndexLine(i + step);
                    }
                    for (int i = listItems.size() - step, j = 0; i < listItems.size(); i++, j++) {
                        listItems.get(i).setIndexLine(j);

                    }
                }
                if (indexCell >= listItems.size() - center) {
                    step = center - (listItems.size() - indexCell - 1);
                    System.out.println("up step : " + step);
                    change = true;

                    for (int i = step; i < listItems.size(); i++) {
                        listItems.get(i).setIndexLine(i - step);
                    }

                    for (int i = 0; i < step; i++) {
                        listItems.get(i).setIndexLine((listItems.size() - step) + i);
                    }
                }
                if (change == true) {
                    // Sorting by index line makes the list order match the rotated lines;
                    // subtraction is enough for small non-negative indices.
                    Collections.sort(listItems, new Comparator<CatalogCatagory>() {
                        @Override
                        public int compare(CatalogCatagory items1, CatalogCatagory items2) {
                            return items1.getIndexLine() - items2.getIndexLine();
                        }
                    });
                }

                // The scroll distance runs from the click position to the stored category
                // position.
                lastYposition = event.getSceneY();
                double newYposition = AppLocal.new_position_category;
                double diff = newYposition - lastYposition;
                lastYposition = newYposition;
                CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
                cse.fireVerticalScroll((int) diff, CustomCatalogCategories.this, (EventTarget) event.getSource());
            }
        });
        setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Gives the first drag event a baseline to measure from.
                lastYposition = event.getSceneY();
            }
        });
        setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Shared flag in AppLocal recording that a drag happened.
                AppLocal.event_drag = true;
                CustomCatalogCategories cellPar = (CustomCatalogCategories) event.getSource();
                CatalogCatagory cellFils = (CatalogCatagory) cellPar.getChildren().get(0);
                int indexCell = cellFils.getIndexLine();
                boolean change = false;

                if (change == true) {
                    Collections.sort(listItems, new Comparator<CatalogCatagory>() {
                        @Override
                        public int compare(CatalogCatagory items1, CatalogCatagory items2) {
                            return items1.getIndexLine() - items2.getIndexLine();
                        }
                    });
                }
                // The int cast below truncates fractional pixel movement.
                double newYposition = event.getSceneY();
                double diff = newYposition - lastYposition;
                lastYposition = newYposition;
                CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
                cse.fireVerticalScroll((int) diff, CustomCatalogCategories.this, (EventTarget) event.getSource());
            }
        });

    }

    @Override
    protected void updateItem(CatalogCatagory item, boolean empty) {

        // Required so ListCell keeps its own item and empty state current.
        super.updateItem(item, empty);
        if (item != null && !empty) {

            setGraphic(item);
        }
        if (empty) {
            setGraphic(null);

        }
        // A new pack is built on every update, so key frames are added only while its list is
        // empty, then it is started.
        anim = new AnimationPack(this);
        if (anim.getKeyFrames().isEmpty()) {
            final KeyFrame[] f = AnimationsUtils.getKeyFrames(types, anim);
            if (f != null) {
                anim.getKeyFrames().addAll(f);
            }
        }
        AnimationsUtils.animate(anim);

    }

}
