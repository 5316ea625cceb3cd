/*
 * Holds one membership product's id, name, description and price, all as text; checked is the only
 * field with a setter, so the pay screen can mark its choice.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A membership product; checked marks the one chosen on the pay screen.
 */
public class ProductVO {
    private String id;
    private String name;
    private String description;
    private String price;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
