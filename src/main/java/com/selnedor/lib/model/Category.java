package com.selnedor.lib.model;

/** One page of the category store: the category, its title and its header image. */
public class Category {
    private final String category;
    private final String imageUrl;

    public Category(String category, String imageUrl) {
        this.category = category;
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
