package com.telvozo.components;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.AppVarUtils;

import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

/** A category's button in the kiosk's category list, with its line in the list. */
public class CatalogCatagory extends GridPane {

    private final CategoryInfo category;
    private final Button button;
    private int indexLine;

    public CatalogCatagory(CategoryInfo category, int indexLine) {
        this.category = category;
        this.indexLine = indexLine;
        button = new Button(category.getName());
        button.setWrapText(true);
        button.setPrefSize(AppVarUtils.getScreenDimension().getWidth() * 0.2, 150);
        button.setStyle("-fx-background-color: #ffffff; -fx-text-fill: #000000;");
        add(button, 0, 0);
        // the button's skin consumes its mouse events: the list's cell gets the press, the drag and a click too
        button.addEventFilter(MouseEvent.ANY, event -> {
            if (event.getEventType() == MouseEvent.MOUSE_PRESSED || event.getEventType() == MouseEvent.MOUSE_DRAGGED
                    || (event.getEventType() == MouseEvent.MOUSE_CLICKED && AppLocal.click_list_category)) {
                fireEvent(event.copyFor(this, this));
            }
        });
    }

    public Button getButton() {
        return button;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public int getIndexLine() {
        return indexLine;
    }

    public void setIndexLine(int indexLine) {
        this.indexLine = indexLine;
    }
}
